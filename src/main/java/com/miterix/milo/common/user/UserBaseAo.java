package com.miterix.milo.common.user;

/**
 * The common user request (lists, checks, match): unset fields stay out of the JSON.
 */
public class UserBaseAo extends BaseAo {
    public String userId;
    public String device;
    public String lang;
    public Integer flag;
    public Integer pageNo;
    public Integer pageSize;
    public Integer querySign;
    public Integer scene;
}
