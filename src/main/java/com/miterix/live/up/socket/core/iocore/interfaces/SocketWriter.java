/*
 * Contract for writing to an OutputStream and reporting to a DataListener, with send handing over
 * ISendable items and handle supplying the configuration.
 */
package com.miterix.live.up.socket.core.iocore.interfaces;

import java.io.OutputStream;

public interface SocketWriter<T extends SocketConfig> {
    void write(OutputStream outputStream, DataListener listener);

    boolean start() throws RuntimeException;

    void handle(T socketConfig);

    void close();

    void send(ISendable sendable);
}
