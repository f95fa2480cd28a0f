/*
 * Contract for reading an InputStream and reporting to a DataListener, configured through handle
 * with a SocketConfig subtype.
 */
package com.miterix.live.up.socket.core.iocore.interfaces;

import java.io.InputStream;

public interface SocketReader<T extends SocketConfig> {
    void read(InputStream inputStream, DataListener listener);

    void start() throws RuntimeException;

    void handle(T socketConfig);

    void close();
}
