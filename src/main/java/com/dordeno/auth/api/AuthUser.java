/*
 * Holds a user's auth profile as public string fields, with UserFields giving lowercase string
 * keys for the same values.
 */
package com.dordeno.auth.api;

public class AuthUser {
    public String uid;
    public String accessToken;
    public String expiredTime;
    public String updateTime;
    public String nickname;
    public String mName;
    public String gender;
    public String avatar;
    public String location;

    /**
     * UserFields also has keys for "phoneNumber", "unionid" and "description", which have no
     * matching field; KEY_NAME pairs with the field mName.
     */
    public static class UserFields {
        public static final String KEY_UID = "uid";
        public static final String KEY_ACCESS_TOKEN = "accesstoken";
        public static final String KEY_EXPIRED_TIME = "expiredtime";
        public static final String KEY_UPDATE_TIME = "updatetime";
        public static final String KEY_NICKNAME = "nickname";
        public static final String KEY_PHONE_NUMBER = "phoneNumber";
        public static final String KEY_NAME = "name";
        public static final String KEY_UNION_ID = "unionid";
        public static final String KEY_GENDER = "gender";
        public static final String KEY_AVATAR = "avatar";
        public static final String KEY_LOCATION = "location";
        public static final String KEY_DESCRIPTION = "description";
    }
}
