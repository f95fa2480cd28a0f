/*
 * Keeps a static list of recall listeners shared by the whole process. Adding the same listener
 * twice stores it twice, and removal drops only the first match.
 */
package io.rong.imkit.datanotify;

import java.util.ArrayList;
import java.util.List;

/**
 * The listeners of recalled messages.
 */
public class RecallBeanService {
    private static final List<RecallBean> listeners = new ArrayList<>();

    public static void addListener(RecallBean recallBean) {
        listeners.add(recallBean);
    }

    public static void removeListener(RecallBean recallBean) {
        listeners.remove(recallBean);
    }
}
