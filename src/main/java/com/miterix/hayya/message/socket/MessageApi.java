package com.miterix.hayya.message.socket;

import com.miterix.hayya.message.codec.MessageProvider;
import com.miterix.hayya.message.connection.ConnectParams;
import com.miterix.service.message.ITokenCallback;
import com.miterix.service.message.SocketStateListener;

/**
 * Socket client contract, generic over T, which is the message type sendMessage accepts.
 * createChannelAdapter and post both take a MessageProvider.
 */
public interface MessageApi<T> {

    /**
     * 初始化
     *
     * @param connectParams 连接参数
     */
    void init(ConnectParams connectParams);

    /**
     * 创建回调接口
     *
     * @param provider 消息接收类
     */
    void createChannelAdapter(MessageProvider provider);

    /**
     * 设置验证回调
     *
     * @param tokenCallback 验证回调
     */
    void setTokenCallback(ITokenCallback tokenCallback);
    /**
     * 设置socket状态回调
     *
     * @param statusCallback 状态回调
     */
    void setStatusCallback(SocketStateListener statusCallback);

    /**
     * 断开链接
     */
    void disconnect();

    /**
     * 消息传递
     *
     * @param provider 消息接收类
     */
    void post(MessageProvider provider);

    /**
     * 移除消息接收类
     *
     * @param provider 消息接收类
     */
    void removeProvider(MessageProvider provider);

    /**
     * 发送消息
     *
     * @param message 即将发送的消息体
     */
    void sendMessage(T message);

    /**
     * 连接socket
     */
    void connect();

    /**
     * True while the socket connection is up.
     */
    boolean isConnected();
}
