/*
 * Serializable third-party order details; thirdAmount and subUpGrade are primitives, so they
 * default to 0 rather than null.
 */
package com.ixronia.pay.response;

import java.io.Serializable;

public class OrderResponseExtra  implements Serializable{

    public String txnToken;
    public String mid;
    public String thirdOrderId;
    public double thirdAmount;
    public String thirdPayUrl;
    public int subUpGrade;

}
