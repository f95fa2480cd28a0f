package com.miterix.live.up.socket.common.util;

public class StringUtils {

    /**
     * True for null and for the empty string; a blank string is not empty.
     */
    public static boolean isEmpty(String s) {
        return s == null || s.length() == 0;
    }
}
