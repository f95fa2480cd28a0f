/*
 * Request payload describing a chat user by ID, nickname, avatar and token, on top of BaseAo's
 * common fields.
 */
package com.miterix.milo.milo.network.data;

import com.miterix.milo.common.user.BaseAo;

public class IMUserAo extends BaseAo {
    public String userId;
    public String nickName;
    public String headImg;
    public String token;
}
