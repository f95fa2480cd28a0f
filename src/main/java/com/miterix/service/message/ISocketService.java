/*
 * ARouter provider interface with two calls, to connect and to disconnect the socket.
 */
package com.miterix.service.message;

import com.alibaba.android.arouter.facade.template.IProvider;

public interface ISocketService extends IProvider {
    /**
     * 连接socket
     */
    void connectSocket();

    /**
     * 断开socket连接
     */
    void disconnectSocket();
}
