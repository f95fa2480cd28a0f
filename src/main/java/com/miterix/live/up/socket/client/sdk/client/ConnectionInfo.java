/*
 * Immutable ip and port of one server, read by SocketManager when it connects. toString joins them
 * with a colon, so an ip of host and a port of 9000 give host:9000.
 */
package com.miterix.live.up.socket.client.sdk.client;

import java.io.Serializable;

/**
 * The address of a socket server.
 */
public final class ConnectionInfo implements Serializable {
    private final String ip;
    private final int port;

    public ConnectionInfo(String ip, int port) {
        this.ip = ip;
        this.port = port;
    }

    public String getIp() {
        return ip;
    }

    public int getPort() {
        return port;
    }

    @Override
    public String toString() {
        return ip + ":" + port;
    }
}
