/*
 * Holds a channel and goods id fixed at Builder.build, the only way to create one. It also holds
 * an extras Bundle that starts empty and is filled after building through getExtra.
 */
package com.dordeno.xiaoying.vivaiap.payment;

import android.os.Bundle;

/**
 * A pay request: the channel, the goods to buy, and the channel's own extras.
 */
public class PayParam {
    private final String channel;
    private final String goodsId;
    private final Bundle extra = new Bundle();

    private PayParam(String channel, String goodsId) {
        this.channel = channel;
        this.goodsId = goodsId;
    }

    public String getChannel() {
        return channel;
    }

    public String getGoodsId() {
        return goodsId;
    }

    public Bundle getExtra() {
        return extra;
    }

    public static class Builder {
        private final String channel;
        private final String goodsId;

        public Builder(String channel, String goodsId) {
            this.channel = channel;
            this.goodsId = goodsId;
        }

        /**
         * Each build makes a new PayParam with its own empty extras, so two builds never share a
         * Bundle.
         */
        public PayParam build() {
            return new PayParam(channel, goodsId);
        }
    }
}
