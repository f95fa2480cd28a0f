/*
 * Request body that reports a user's app event, such as opening the home page, plus extra data.
 */
package com.miterix.milo.milo.mine.data;

import com.miterix.milo.common.user.BaseAo;

public class MiloAppEventInformAo extends BaseAo {
    public String userId;
    /**
     * 事件类型：（0：打开首页，1：进入个人中心）
     */
    public String event;

    /**
     * 额外参数
     */
    public String extra;
}
