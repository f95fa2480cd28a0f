package com.miterix.hayya.message.security;

/**
 * Reads fields of the 15-byte frame header.
 */
public class HeaderUtil {

    /**
     * The command code: the unsigned big-endian 16 bits at offsets 7 and 8.
     */
    public static int parseCode(byte[] head) {
        return ((head[7] & 0xFF) << 8) | (head[8] & 0xFF);
    }
}
