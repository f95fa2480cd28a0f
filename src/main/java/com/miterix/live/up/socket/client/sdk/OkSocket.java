package com.miterix.live.up.socket.client.sdk;

import com.miterix.live.up.socket.client.sdk.client.ConnectionInfo;
import com.miterix.live.up.socket.client.sdk.client.manager.SocketManager;

/**
 * Entry of the socket library: a connection to an address, not yet connected.
 */
public class OkSocket {

    public static SocketManager open(ConnectionInfo info) {
        return new SocketManager(info);
    }
}
