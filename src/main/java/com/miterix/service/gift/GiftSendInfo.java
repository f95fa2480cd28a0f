/*
 * Plain holder for the sender, receiver and product identifiers used to send a gift.
 */
package com.miterix.service.gift;

public class GiftSendInfo {
    public String appId;
    public String userId;
    public String receiverUserId;
    public String productId;


    /**
     * 主播展示的appid
     */
    public String receiverAppId;
    /**
     * im通道标识
     */
    public String cname;
    public String receiverNickName;
}
