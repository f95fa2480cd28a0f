package com.miterix.milo.common.user;

import java.io.Serializable;

/**
 * The login result (thirdAuth): the session token and the user's profile. Stored by UserManager.
 */
public class RegisterBean implements Serializable {
    public String token;
    public UserInfoBean userInfo;
}
