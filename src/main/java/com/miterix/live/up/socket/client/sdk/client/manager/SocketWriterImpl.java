/*
 * A single-consumer send queue. send() enqueues from any thread, and a writing loop calls start()
 * repeatedly; each call blocks for the next item, writes it in chunks and reports it. close()
 * drops everything still pending and enqueues a sentinel, so the blocked or next start() returns
 * false.
 */
package com.miterix.live.up.socket.client.sdk.client.manager;

import com.miterix.live.up.socket.client.sdk.client.OkSocketOptions;
import com.miterix.live.up.socket.core.iocore.interfaces.DataListener;
import com.miterix.live.up.socket.core.iocore.interfaces.IPulseSendable;
import com.miterix.live.up.socket.core.iocore.interfaces.ISendable;
import com.miterix.live.up.socket.core.iocore.interfaces.SocketActions;
import com.miterix.live.up.socket.core.iocore.interfaces.SocketWriter;

import java.io.IOException;
import java.io.OutputStream;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;

/**
 * Queues what send() gets; each start() writes the next one (waiting for it) and reports it as written, a
 * pulse as a pulse request. start() returns false once the writer is closed.
 */
class SocketWriterImpl implements SocketWriter<OkSocketOptions> {

    /**
     * Sentinel that start() recognises by identity; its empty bytes are never written.
     */
    private static final ISendable CLOSED = () -> new byte[0];

    private final BlockingQueue<ISendable> queue = new LinkedBlockingQueue<>();
    private OutputStream out;
    private DataListener listener;
    private OkSocketOptions options;

    @Override
    public void write(OutputStream outputStream, DataListener listener) {
        this.out = outputStream;
        this.listener = listener;
    }

    @Override
    public void handle(OkSocketOptions socketConfig) {
        this.options = socketConfig;
    }

    @Override
    public boolean start() throws RuntimeException {
        ISendable sendable;
        try {
            sendable = queue.take();
        } catch (InterruptedException e) {
            // An interrupted wait ends writing the same way close() does, by returning false.
            return false;
        }
        if (sendable == CLOSED) {
            return false;
        }
        byte[] bytes = sendable.parse();
        try {
            // Writes in pieces of at most getBodyLength bytes, so 10 bytes with a body length of 4
            // go out as 4, 4 and 2. An empty payload writes nothing but is still flushed and
            // reported.
            for (int i = 0; i < bytes.length; i += options.getBodyLength()) {
                out.write(bytes, i, Math.min(options.getBodyLength(), bytes.length - i));
            }
            out.flush();
        } catch (IOException e) {
            throw new RuntimeException(e);
        }
        listener.onDataReceived(sendable instanceof IPulseSendable
                ? SocketActions.ACTION_PULSE_REQUEST : SocketActions.ACTION_WRITE_COMPLETE, sendable);
        return true;
    }

    @Override
    public void send(ISendable sendable) {
        queue.offer(sendable);
    }

    @Override
    public void close() {
        // Clearing first puts the sentinel at the head, so items queued before close() are never
        // written.
        queue.clear();
        queue.offer(CLOSED);
    }
}
