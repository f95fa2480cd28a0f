package com.miterix.live.up.socket.client.sdk.client.action;

import com.miterix.live.up.socket.client.sdk.client.ConnectionInfo;
import com.miterix.live.up.socket.core.iocore.interfaces.IPulseSendable;
import com.miterix.live.up.socket.core.iocore.interfaces.ISendable;
import com.miterix.live.up.socket.core.pojo.OriginalData;

/**
 * Events of a connection, called one at a time on the connection's callback thread. The exceptions passed are
 * never null: a disconnect asked for by the client comes with one too.
 */
public interface SocketActionListener {
    String ACTION_CONNECTION_SUCCESS = "action_connection_success";
    String ACTION_CONNECTION_FAILED = "action_connection_failed";
    String ACTION_DISCONNECTION = "action_disconnection";
    String ACTION_READ_THREAD_START = "action_read_thread_start";
    String ACTION_READ_THREAD_SHUTDOWN = "action_read_thread_shutdown";
    String ACTION_WRITE_THREAD_START = "action_write_thread_start";
    String ACTION_WRITE_THREAD_SHUTDOWN = "action_write_thread_shutdown";

    void onSocketIOThreadStart(String action);

    void onSocketIOThreadShutdown(String action, Exception e);

    void onSocketReadResponse(ConnectionInfo info, String action, OriginalData data);

    void onSocketWriteResponse(ConnectionInfo info, String action, ISendable data);

    void onPulseSend(ConnectionInfo info, IPulseSendable data);

    void onSocketDisconnection(ConnectionInfo info, String action, Exception e);

    void onSocketConnectionSuccess(ConnectionInfo info, String action);

    void onSocketConnectionFailed(ConnectionInfo info, String action, Exception e);
}
