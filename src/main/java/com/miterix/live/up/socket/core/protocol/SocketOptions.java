package com.miterix.live.up.socket.core.protocol;

import java.nio.ByteOrder;

/**
 * The reader protocol: how long a frame's header is, and how many bytes follow it.
 */
public interface SocketOptions {
    int getHeaderLength();

    /**
     * The length of what follows header, read from it in byteOrder.
     */
    int getFrameLength(byte[] header, ByteOrder byteOrder);
}
