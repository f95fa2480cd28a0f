package com.miterix.live.up.socket.core.utils;

/**
 * Integers as big-endian bytes, the order the frames are written in.
 */
public class ByteUtils {

    public static byte[] intToBytes(int value) {
        return new byte[]{(byte) (value >>> 24), (byte) (value >>> 16), (byte) (value >>> 8), (byte) value};
    }

    /**
     * The low 16 bits of value.
     */
    public static byte[] intTo2Bytes(int value) {
        return new byte[]{(byte) (value >>> 8), (byte) value};
    }
}
