package com.miterix.hayya.message.security;

/**
 * TEA (32 rounds, 64-bit blocks, big-endian words, 16-byte key) over message bodies. The plain text is padded
 * PKCS#7-style to whole blocks, so every plain text gives at least one block and decrypt returns it exactly.
 */
public class TeaUtil {

    private static final int DELTA = 0x9E3779B9;
    private static final int ROUNDS = 32;

    public static byte[] encrypt(byte[] plain, byte[] key) {
        int[] k = toKey(key);
        int pad = 8 - plain.length % 8;
        byte[] data = new byte[plain.length + pad];
        System.arraycopy(plain, 0, data, 0, plain.length);
        for (int i = plain.length; i < data.length; i++) {
            data[i] = (byte) pad;
        }
        for (int i = 0; i < data.length; i += 8) {
            int v0 = readInt(data, i);
            int v1 = readInt(data, i + 4);
            int sum = 0;
            for (int r = 0; r < ROUNDS; r++) {
                sum += DELTA;
                v0 += ((v1 << 4) + k[0]) ^ (v1 + sum) ^ ((v1 >>> 5) + k[1]);
                v1 += ((v0 << 4) + k[2]) ^ (v0 + sum) ^ ((v0 >>> 5) + k[3]);
            }
            writeInt(data, i, v0);
            writeInt(data, i + 4, v1);
        }
        return data;
    }

    /**
     * The plain text of cipher; an empty cipher gives an empty text. A cipher that is not whole blocks or whose
     * padding does not check out (another key, a damaged body) gives an empty text too.
     */
    public static byte[] decrypt(byte[] cipher, byte[] key) {
        if (cipher.length == 0 || cipher.length % 8 != 0) {
            return new byte[0];
        }
        int[] k = toKey(key);
        byte[] data = cipher.clone();
        for (int i = 0; i < data.length; i += 8) {
            int v0 = readInt(data, i);
            int v1 = readInt(data, i + 4);
            int sum = DELTA * ROUNDS;
            for (int r = 0; r < ROUNDS; r++) {
                v1 -= ((v0 << 4) + k[2]) ^ (v0 + sum) ^ ((v0 >>> 5) + k[3]);
                v0 -= ((v1 << 4) + k[0]) ^ (v1 + sum) ^ ((v1 >>> 5) + k[1]);
                sum -= DELTA;
            }
            writeInt(data, i, v0);
            writeInt(data, i + 4, v1);
        }
        int pad = data[data.length - 1];
        if (pad < 1 || pad > 8) {
            return new byte[0];
        }
        for (int i = data.length - pad; i < data.length; i++) {
            if (data[i] != pad) {
                return new byte[0];
            }
        }
        byte[] plain = new byte[data.length - pad];
        System.arraycopy(data, 0, plain, 0, plain.length);
        return plain;
    }

    private static int[] toKey(byte[] key) {
        byte[] k = new byte[16];
        System.arraycopy(key, 0, k, 0, Math.min(16, key.length));
        return new int[]{readInt(k, 0), readInt(k, 4), readInt(k, 8), readInt(k, 12)};
    }

    private static int readInt(byte[] b, int i) {
        return ((b[i] & 0xFF) << 24) | ((b[i + 1] & 0xFF) << 16) | ((b[i + 2] & 0xFF) << 8) | (b[i + 3] & 0xFF);
    }

    private static void writeInt(byte[] b, int i, int v) {
        b[i] = (byte) (v >>> 24);
        b[i + 1] = (byte) (v >>> 16);
        b[i + 2] = (byte) (v >>> 8);
        b[i + 3] = (byte) v;
    }
}
