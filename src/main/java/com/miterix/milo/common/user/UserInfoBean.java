package com.miterix.milo.common.user;

import java.io.Serializable;

/**
 * A user's profile as the server sends it (JSON names = field names).
 */
public class UserInfoBean implements Serializable {
    /** The numeric id (also the IM and call id). */
    public long id;
    public String userId;
    public String appId;
    public String nickname;
    public String headImg;
    /** 0 female, 1 male. */
    public int sex;
    public String birthday;
    public String age;
    public String lang;
    /** The bio. */
    public String extendInfo;
    public int level;
    public long gold;
    /** 1 = VIP. */
    public int vipStatus;
    /** 0 = first login. */
    public int isRegister;
    public String source;
    /** "3" = anchor, "4" = robot. */
    public String role;
    public String privateVideoUrl;
    public String privatePhotoUrl;

    public UserInfoBean() {
    }

    public boolean isVip() {
        return vipStatus == 1;
    }

    public boolean isAnchor() {
        return "3".equals(role);
    }

    public String getAge() {
        return age;
    }
}
