package com.miterix.milo.milo.util;

import java.util.Collection;
import java.util.List;

public class CollectionUtils {

    public static boolean isEmpty(Collection<?> collection) {
        return collection == null || collection.isEmpty();
    }

    /**
     * Same elements in the same order; null equals only null.
     */
    public static boolean isEqual(List<?> first, List<?> second) {
        return first == null ? second == null : first.equals(second);
    }
}
