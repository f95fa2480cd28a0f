/*
 * Serializable order result; extra alone is reached through a getter and setter.
 */
package com.ixronia.pay.response;

import java.io.Serializable;

public class Order implements Serializable{

    //平台订单
    public String orderId;

    //三方订单
    public String thirdOrderId;

    //支付金额
    public Double thirdAmount;
    //txnToken
    public String txnToken;
    //mid
    public String mid;
    //三方地址
    public String thirdPayUrl;
    /**
     * Private, unlike the other fields, so code reads and writes it through getExtra and setExtra.
     */
    private String extra;
    public String oldPayProductId;
    public Integer subUpGrade;

    public String getExtra() {
        return extra;
    }

    public void setExtra(String extra) {
        this.extra = extra;
    }

}
