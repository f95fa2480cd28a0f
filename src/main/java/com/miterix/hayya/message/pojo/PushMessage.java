package com.miterix.hayya.message.pojo;

import java.io.Serializable;

/**
 * 推送消息 (command 0x0999): the sub-type and its payload, a JSON text.
 */
public class PushMessage implements Serializable {
    int msgType;
    String content;

    public int getMsgType() {
        return msgType;
    }

    public String getContent() {
        return content;
    }
}
