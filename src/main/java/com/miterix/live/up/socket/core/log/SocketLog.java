package com.miterix.live.up.socket.core.log;

/**
 * The socket library's log, tag "OkSocket"; silent unless debug is switched on.
 */
public class SocketLog {

    private static final String TAG = "OkSocket";
    private static volatile boolean debug;

    public static void setIsDebug(boolean isDebug) {
        debug = isDebug;
    }

    public static boolean isDebug() {
        return debug;
    }

    public static void e(String msg) {
        if (debug) {
            android.util.Log.e(TAG, msg);
        }
    }

    public static void w(String msg) {
        if (debug) {
            android.util.Log.w(TAG, msg);
        }
    }
}
