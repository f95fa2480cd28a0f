/*
 * Holds the accept push's cname, token, numeric uid and appId, plus the user's head image,
 * nickname, userId and age. All of these are package-private fields read through getters; otherUid
 * alone is public and has no getter.
 */
package com.miterix.hayya.message.pojo;

import java.io.Serializable;

/**
 * 连麦接受 (push 2008): the other side accepted; the channel to join and who is there.
 */
public class AcceptedForLianM implements Serializable {
    String cname;
    String token;
    int uid;
    String appId;
    String headImg;
    String nickname;
    String userId;
    int age;
    public String otherUid;

    public String getCname() {
        return cname;
    }

    public String getToken() {
        return token;
    }

    public int getUid() {
        return uid;
    }

    public String getAppId() {
        return appId;
    }

    public String getHeadImg() {
        return headImg;
    }

    public String getNickname() {
        return nickname;
    }

    public String getUserId() {
        return userId;
    }

    public int getAge() {
        return age;
    }
}
