/*
 * Request on top of BaseAo carrying a user key, a record id, a name, an ID number and an email.
 */
package com.ixronia.pay.requestAo;

import com.miterix.milo.common.user.BaseAo;

public class UserInfoBankcardParamAo extends BaseAo {
    /**
     * 用户Primary Key
     */
    public String userId;
    /**
     * Primary key
     */
    public String id;
    /**
     * 姓名
     */
    public String cname;
    /**
     * 身份证
     */
    public String citizenIdNo;

    /**
     * 邮箱
     */
    public String email;
}
