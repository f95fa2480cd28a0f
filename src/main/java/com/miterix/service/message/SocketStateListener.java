/*
 * Callbacks for socket state: connected, disconnected, reconnecting and kicked.
 */
package com.miterix.service.message;

public interface SocketStateListener {
    void onConnected();

    void onDisconnected();

    void onReconnecting();

    void onKicked();
}
