/*
 * Order-creation request on top of BaseAo; bizVersion starts at 1, the other int fields at 0, and
 * the object fields at null until set.
 */
package com.ixronia.pay.requestAo;

import com.miterix.milo.common.user.BaseAo;

public class CreateOrderNewAo extends BaseAo {
    public String userId;

    public String channel;

    public String pmId;

    public int payMode;

    public int bizVersion = 1;

    public int buyGoodsType;

    public Float payPrice;

    public String currency;

    public String payChannel;

    public String goodsUniqueCode;

    public String extra;

    public Integer payWay;

    public static final int typeDimond = 0;
    public static final int typeVip = 1;

}
