/*
 * Request data that adds a version, user ids and a key to BaseAo's fields.
 */
package com.ixronia.pay.requestAo;

import com.miterix.milo.common.user.BaseAo;

public class ConfigAo extends BaseAo {
    //版本
    public Integer biz;
    public String userId;
    //平台用户Iid
    public String uId;
    //秘钥
    public String key;
}
