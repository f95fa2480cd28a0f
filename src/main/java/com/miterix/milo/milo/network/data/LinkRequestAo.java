/*
 * Request payload linking two users, where the link app ID is filled from AppConfig when the
 * object is built and the stream type starts as "1" unless overwritten.
 */
package com.miterix.milo.milo.network.data;

import com.miterix.milo.common.user.BaseAo;
import com.miterix.milo.common.user.AppConfig;

public class LinkRequestAo extends BaseAo {
    public String linkAppId = AppConfig.getAppId(); // 连接APP
    public String linkUserId;                       // 连接用户ID
    public String userId;                           // 用户ID
    public String streamType = "1";                 // 直播类型
}
