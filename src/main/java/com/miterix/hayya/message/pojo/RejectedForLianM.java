package com.miterix.hayya.message.pojo;

import java.io.Serializable;

/**
 * 连麦拒绝 (push 2006): the other side declined (reason 1) or cancelled (reason 2).
 */
public class RejectedForLianM implements Serializable {
    int reason;
    String linkUserId;

    public int getReason() {
        return reason;
    }

    public String getLinkUserId() {
        return linkUserId;
    }
}
