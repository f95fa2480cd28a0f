package com.miterix.hayya.message.connection;

import com.miterix.hayya.message.security.CRC16Util;
import com.miterix.live.up.socket.core.log.SocketLog;
import com.miterix.live.up.socket.core.options.SocketOptions;

/**
 * Checks each frame read before it is decoded: the two magic bytes 0xCC, room for the 2-byte CRC, and the CRC
 * over everything but the magic and the CRC itself (as AbsMessage writes it). Gives the body without its CRC,
 * or null, which drops the frame.
 */
public class FrameParser implements SocketOptions {

    private static final int MAGIC = 0xCC;
    private static final int CRC_LENGTH = 2;

    @Override
    public byte[] parse(byte[] header, byte[] body) {
        if ((header[0] & 0xFF) != MAGIC || (header[1] & 0xFF) != MAGIC) {
            SocketLog.e("frame dropped: bad magic");
            return null;
        }
        if (body.length < CRC_LENGTH) {
            SocketLog.e("frame dropped: too short");
            return null;
        }
        byte[] frame = new byte[header.length + body.length];
        System.arraycopy(header, 0, frame, 0, header.length);
        System.arraycopy(body, 0, frame, header.length, body.length);
        byte[] crc = CRC16Util.crc16(frame, 2, frame.length - 2 - CRC_LENGTH);
        if (crc[0] != frame[frame.length - 2] || crc[1] != frame[frame.length - 1]) {
            SocketLog.e("frame dropped: wrong CRC");
            return null;
        }
        byte[] payload = new byte[body.length - CRC_LENGTH];
        System.arraycopy(body, 0, payload, 0, payload.length);
        return payload;
    }
}
