package com.miterix.hayya.message.security;

/**
 * The frame check of the message protocol: CRC-16/CCITT-FALSE (polynomial 0x1021, initial 0xFFFF), written
 * big-endian into the last two bytes of a frame.
 */
public class CRC16Util {

    /**
     * CRC of length bytes of data from offset, as two bytes, high byte first.
     */
    public static byte[] crc16(byte[] data, int offset, int length) {
        int crc = 0xFFFF;
        for (int i = offset; i < offset + length; i++) {
            crc ^= (data[i] & 0xFF) << 8;
            for (int bit = 0; bit < 8; bit++) {
                crc = (crc & 0x8000) != 0 ? (crc << 1) ^ 0x1021 : crc << 1;
            }
        }
        return new byte[]{(byte) (crc >> 8), (byte) crc};
    }
}
