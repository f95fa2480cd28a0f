/*
 * Only appId has a getter; cname, uid and lianmaiType are public String fields.
 */
package com.miterix.hayya.message.pojo;

import java.io.Serializable;

/**
 * 连麦请求 (push 2007): someone calls this user.
 */
public class RequestForLianM implements Serializable {
    String appId;
    public String cname;
    public String uid;
    public String lianmaiType;

    public String getAppId() {
        return appId;
    }
}
