/*
 * Serializable room participant profile kept in public fields, with two checks derived from sex
 * and role.
 */
package com.miterix.hayya.message.pojo;

import java.io.Serializable;

public class RoomInfo implements Serializable {
    public String userId;

    /**
     * Private role values compared against role; only ROLE_ROBOT is read in this class.
     */
    private static final int ROLE_ANCHOR = 3;
    private static final int ROLE_ROBOT = 4;
    private static final int ROLE_NORMAL = 0;
    private static final int ROLE_TEST = 1;
    private static final int ROLE_ADMIN = 2;
    private static final int ROLE_OPERATOR = 5;
    private static final int ROLE_FAMILY = 6;

    public int role;
    public String city;
    public String headImg;
    public int streamType;
    public String nickname;
    public String token;
    public String resource;
    public String cname;
    public int sex;
    public int uid;
    public int likeNum;
    public long gold;
    public String appId;
    public int age;
    public boolean showLayer;

    public boolean isGirl() {
        // sex 0 counts as a girl, so an unset sex also returns true.
        return sex == 0;
    }

    public boolean isRobot() {
        // True only when role is 4.
        return role == ROLE_ROBOT;
    }
}
