/*
 * Stores, for each conversation, the wall-clock time in milliseconds when it was last opened,
 * under the prefix plus the target id; a later open overwrites it.
 */
package io.rong.imkit.helper;

import com.dordeno.vivashow.library.commonutils.SpUtils;
import com.dynamicload.framework.util.AppContextHolder;

/**
 * Keeps when each conversation was last opened.
 */
public class SaveHelper {
    private static final String KEY_PREFIX = "im_open_time_";

    public static void recordClickItem(String targetId) {
        SpUtils.putLong(AppContextHolder.getContext(), KEY_PREFIX + targetId, System.currentTimeMillis());
    }
}
