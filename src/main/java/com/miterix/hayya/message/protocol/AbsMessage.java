/*
 * Frames an outgoing socket message: a subclass supplies a command code and a raw body, and parse
 * wraps that body into one byte array. The body is TEA-encrypted with the shared key unless the
 * code is the auth code, then laid out as a 15-byte header, the body and a 2-byte CRC. The header
 * carries a sequence number from a counter shared by all instances, so every parse call consumes
 * one number.
 */
package com.miterix.hayya.message.protocol;

import com.miterix.hayya.message.security.CRC16Util;
import com.miterix.hayya.message.security.TeaUtil;
import com.miterix.live.up.socket.core.iocore.interfaces.ISendable;
import com.miterix.live.up.socket.core.utils.ByteUtils;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;

public abstract class AbsMessage implements ISendable {

    /**
     * Shared by every message; it starts as ProtocolConstants.ENCRYPT_KEY, and reassigning it
     * changes the key for all later parse calls.
     */
    public static String sEncryKey = ProtocolConstants.ENCRYPT_KEY;

    public abstract int getCode();

    /**
     * parse message body into bytes,implemented by message class
     * @return message body
     */
    public abstract byte[] parseBody();


    /**
     * Order matters: header and body must be in the buffer before writeTail, which checksums the
     * backing array. The total counts header, encrypted body and two CRC bytes, so a 24-byte
     * encrypted body gives 24 + 15 + 2 = 41, and that total is also written into the header.
     */
    @Override
    public final byte[] parse() {
        byte[] body = parseBody();
        byte[] encryptedBody = encryptIfAbsent(body);
        int length = encryptedBody.length + ProtocolConstants.HEADER_LENGTH + 2;
        ByteBuffer byteBuffer = ByteBuffer.allocate(length);
        byteBuffer.order(ByteOrder.BIG_ENDIAN);
        writeHeader(byteBuffer,length);
        byteBuffer.put(encryptedBody);
        writeTail(byteBuffer);
        return byteBuffer.array();
    }

    /**
     * Writes exactly 15 bytes: two magic bytes, four length bytes, one version byte, two code
     * bytes, two sequence bytes and four zero reserved bytes, matching HEADER_LENGTH.
     */
    private void writeHeader(ByteBuffer byteBuffer,int length) {
        //put magic byte
        byteBuffer.put((byte) ProtocolConstants.MAGIC_BYTE);
        byteBuffer.put((byte)ProtocolConstants.MAGIC_BYTE);
        //put length
        byteBuffer.put(ByteUtils.intToBytes(length));
        //put version
        byteBuffer.put((byte) ProtocolConstants.VERSION);
        //put command code
        byteBuffer.put(intTo2Bytes(getCode()));
        //put plus id
        byteBuffer.put(ByteUtils.intTo2Bytes(plusId()));
        //put reserved bytes
        byteBuffer.put((byte)0);
        byteBuffer.put((byte)0);
        byteBuffer.put((byte)0);
        byteBuffer.put((byte)0);
    }

    /**
     * Big-endian low 16 bits, higher bits dropped; 35225 (0x8999) becomes 0x89, 0x99.
     */
    public static byte[] intTo2Bytes(int value) {
        byte[] bytes = new byte[2];
        bytes[0] = (byte) ((value >> 8) & 0xff);
        bytes[1] = (byte) ((value) & 0xff);
        return bytes;
    }

    private byte[] encryptIfAbsent(byte[] buff) {
        // Auth bodies go out in plain form; every other code is encrypted.
        if (getCode() == ProtocolConstants.CODE_AUTH) {
            return buff;
        }
        byte[] result = TeaUtil.encrypt(buff, sEncryKey.getBytes());
        return result;
    }



    /**
     * Checksums the backing array starting after the two magic bytes; the two CRC slots at the end
     * are still zero when it is read.
     */
    private void writeTail(ByteBuffer byteBuffer){
        byte[] temp = byteBuffer.array();
        byte[] crc = CRC16Util.crc16(temp,2,temp.length - 4);
        byteBuffer.put(crc);
    }

    /**
     * Static, so the sequence runs across all message instances and types.
     */
    private static int id = 0;
    private int plusId() {
        id++;
        // Keeps the value in 1..65534: the first call yields 1, and after 65534 the next call
        // yields 1 again, so it fits the two header bytes.
        if (id < 0 || id > 65534) {
            id = 1;
        }
        return id;
    }

}
