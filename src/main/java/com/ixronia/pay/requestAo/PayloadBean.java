/*
 * Serializable payload that ties a platform order to a user id and an app id.
 */
package com.ixronia.pay.requestAo;

import java.io.Serializable;

public class PayloadBean implements Serializable {
    public String orderId; //平台订单
    public String userId; // 用户id
    public String appId; // 平台APPid
}
