/*
 * Writes error-level log lines under one fixed tag.
 */
package io.rong.imkit.util;

import android.util.Log;

/**
 * IM log.
 */
public class LogUtils {
    private static final String TAG = "IMKit";

    public static void loge(String msg) {
        // String.valueOf turns a null message into the text "null".
        Log.e(TAG, String.valueOf(msg));
    }
}
