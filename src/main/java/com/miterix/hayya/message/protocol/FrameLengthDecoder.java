/*
 * Tells the socket layer how many bytes follow a received 15-byte header, by reading the total
 * frame length stored after the two magic bytes and subtracting the header size.
 */
package com.miterix.hayya.message.protocol;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;

import com.miterix.live.up.socket.core.protocol.SocketOptions;

public class FrameLengthDecoder implements SocketOptions {
    @Override
    public int getFrameLength(byte[] bytes, ByteOrder byteOrder) {
        int frameLength = 0;
        // A missing or wrong-sized header, or a stored length below 15, yields 0.
        if (bytes == null || bytes.length != getHeaderLength()) {
            return frameLength;
        }
        ByteBuffer byteBuffer = ByteBuffer.wrap(bytes);
        byteBuffer.order(byteOrder);
        //两个magic byte(0xcc)之后，从[2]开始的int是整条消息的长度

        int dataLength = byteBuffer.getInt(2);
        if (dataLength < getHeaderLength()) {
            return frameLength;
        }
        // The stored total includes the CRC, so a 41-byte frame yields 26: a 24-byte body plus 2
        // CRC bytes.
        frameLength = dataLength - getHeaderLength();
        return frameLength;
    }

    @Override
    public int getHeaderLength() {
        return ProtocolConstants.HEADER_LENGTH;
    }
}
