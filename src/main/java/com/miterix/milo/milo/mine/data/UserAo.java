package com.miterix.milo.milo.mine.data;

import com.miterix.milo.common.user.BaseAo;

/**
 * Login request for MineApi.login. The accountType and device codes are listed on the fields.
 */
public class UserAo extends BaseAo {

    //        {"accessToken":"第三方accessToken",
//        "accountType":"1 facebook | 2 google",
//        "zone":"区码",
//        "phone":"Phone number",
//        "sign":"防盗sign"}

    /**
     * 第三方accessToken
     */
    public String accessToken;
    /**
     * 1 facebook | 2 google
     */
    public Integer accountType;
    /**
     * 区码
     */
    public String zone;
    /**
     * Phone number
     */
    public String phone;
    /**
     * 防盗sign
     */
    public String sign;
    /**
     * 0-> android , 1->ios ; 3->pc
     * */
    public String device;
}
