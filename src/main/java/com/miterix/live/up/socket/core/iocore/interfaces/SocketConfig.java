/*
 * Supplies the settings for socket framing: head and body lengths, the byte order of each part, a
 * maximum body length, socket options and a debug flag.
 */
package com.miterix.live.up.socket.core.iocore.interfaces;

import java.nio.ByteOrder;

import com.miterix.live.up.socket.core.options.SocketOptions;

public interface SocketConfig {
    int getHeadLength();

    int getBodyLength();

    ByteOrder getHeadByteOrder();

    SocketOptions getOptions();

    int getMaxBodyLength();

    ByteOrder getBodyByteOrder();

    boolean isDebug();
}
