/*
 * Request body that MineApi.sendMessageCode posts to send a message code to the phone given by
 * zone and phone, with a sign.
 */
package com.miterix.milo.milo.mine.data;

import com.miterix.milo.common.user.BaseAo;

public class MiloMessageCodeAo extends BaseAo {

    //    {"zone":"区码","phone":"Phone number","sign":"防盗sign"}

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
}
