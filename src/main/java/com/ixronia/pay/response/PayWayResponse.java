/*
 * Serializable pay channel entry with an icon, a selection flag, a bonus rate and a pay type.
 */
package com.ixronia.pay.response;

import java.io.Serializable;

public class PayWayResponse implements Serializable {

    ///渠道名
    public String payChannel;
    ///图标地址
    public String icon;
    //是否选中
    public boolean isSelect;
    //赠送比率
    public float presentRate;
    //支付方式
    public int payType;

}
