/*
 * Reads length-prefixed frames from a blocking input stream. read() supplies the stream and
 * listener and handle() the options, and both must come before start(), which uses all three
 * fields. Each start() reads a header of options.getHeadLength() bytes and asks the reader
 * protocol how long the body is. It then checks that length, reads the body, and passes header and
 * body to the frame options' parse before reporting the result. Stream failures and bad lengths
 * surface as a RuntimeException that wraps the IOException.
 */
package com.miterix.live.up.socket.client.sdk.client.manager;

import com.miterix.live.up.socket.client.sdk.client.OkSocketOptions;
import com.miterix.live.up.socket.core.iocore.interfaces.DataListener;
import com.miterix.live.up.socket.core.iocore.interfaces.SocketActions;
import com.miterix.live.up.socket.core.iocore.interfaces.SocketReader;
import com.miterix.live.up.socket.core.pojo.OriginalData;

import java.io.EOFException;
import java.io.IOException;
import java.io.InputStream;

/**
 * Reads one frame per start(): the header, then as many bytes as the reader protocol measures in it. The
 * frame options check the frame; a frame they refuse is reported through onError and not handed on.
 */
class SocketReaderImpl implements SocketReader<OkSocketOptions> {

    private InputStream in;
    private DataListener listener;
    private OkSocketOptions options;

    @Override
    public void read(InputStream inputStream, DataListener listener) {
        this.in = inputStream;
        this.listener = listener;
    }

    @Override
    public void handle(OkSocketOptions socketConfig) {
        this.options = socketConfig;
    }

    @Override
    public void start() throws RuntimeException {
        try {
            byte[] head = readFully(options.getHeadLength());
            int bodyLength = options.getReaderProtocol().getFrameLength(head, options.getHeadByteOrder());
            // A negative length, or one above getMaxBodyLength, fails the read before any body
            // byte is taken, so a corrupt header cannot make it allocate an oversized array.
            if (bodyLength < 0 || bodyLength > options.getMaxBodyLength()) {
                throw new IOException("frame body length " + bodyLength + " out of range");
            }
            byte[] body = options.getOptions().parse(head, readFully(bodyLength));
            if (body == null) {
                listener.onError("frame dropped");
                return;
            }
            OriginalData data = new OriginalData();
            data.setHeadBytes(head);
            data.setBodyBytes(body);
            listener.onDataReceived(SocketActions.ACTION_READ_COMPLETE, data);
        } catch (IOException e) {
            throw new RuntimeException(e);
        }
    }

    /**
     * InputStream.read may return fewer bytes than asked, so this loops: for length 10, reads of 4
     * and then 6 fill the array. Length 0 returns an empty array without reading, and a -1 before
     * the array is full throws EOFException.
     */
    private byte[] readFully(int length) throws IOException {
        byte[] bytes = new byte[length];
        int read = 0;
        while (read < length) {
            int n = in.read(bytes, read, length - read);
            if (n < 0) {
                throw new EOFException("the server closed the connection");
            }
            read += n;
        }
        return bytes;
    }

    @Override
    public void close() {
        try {
            in.close();
        } catch (IOException ignored) {
            // closing anyway
        }
    }
}
