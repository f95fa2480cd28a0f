/*
 * Holds the gift push's fields, read only through getters: the sender's head image, nickname and
 * user id, the receiver's nickname, and the goods name, count and id. The count is an int and the
 * id a long.
 */
package com.miterix.hayya.message.pojo;

import java.io.Serializable;

/**
 * 特效礼物 (push 2003): a gift sent in a call, shown with its effect.
 */
public class SpecialEffectGift implements Serializable {
    String senderHeadImage;
    String senderNickName;
    String senderUserId;
    String receiverNickName;
    String goodsName;
    int goodsNum;
    long goodsId;

    public String getSenderHeadImage() {
        return senderHeadImage;
    }

    public String getSenderNickName() {
        return senderNickName;
    }

    public String getSenderUserId() {
        return senderUserId;
    }

    public String getReceiverNickName() {
        return receiverNickName;
    }

    public String getGoodsName() {
        return goodsName;
    }

    public int getGoodsNum() {
        return goodsNum;
    }

    public long getGoodsId() {
        return goodsId;
    }
}
