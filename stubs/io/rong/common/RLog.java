/*
 * Stand-in for RongCloud IMLib's log, io.rong.common.RLog (RongCloud's SDK is served by no registry): to logcat.
 */
package io.rong.common;

import android.util.Log;

public class RLog {
    public static void d(String tag, String msg) {
        Log.d(tag, msg);
    }
}
