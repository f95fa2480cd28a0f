package com.miterix.hayya.message.pojo;

import java.io.Serializable;

/**
 * 退出频道 (push 2005): the other side left the call's channel.
 */
public class ExitChannelMessage implements Serializable {
    String cname;

    public String getCname() {
        return cname;
    }
}
