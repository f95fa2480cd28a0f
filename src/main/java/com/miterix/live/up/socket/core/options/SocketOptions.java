package com.miterix.live.up.socket.core.options;

/**
 * What the reader does with each whole frame it has read: gives the body to hand on, or null to drop the frame.
 */
public interface SocketOptions {
    byte[] parse(byte[] header, byte[] body);
}
