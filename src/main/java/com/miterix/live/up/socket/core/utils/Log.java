package com.miterix.live.up.socket.core.utils;

import com.miterix.live.up.socket.core.log.SocketLog;

/**
 * The same log as SocketLog, under the name the message classes use.
 */
public class Log {

    public static void e(String msg) {
        SocketLog.e(msg);
    }

    public static void w(String msg) {
        SocketLog.w(msg);
    }
}
