/*
 * Holds a Paytm transaction result as private String fields behind get and set pairs, so amounts,
 * dates and codes all stay text until a caller parses them. The accessors copy values straight
 * through with no checks, and any field may be null.
 */
package com.ixronia.pay.response;

import java.io.Serializable;

public class PayTMBean implements Serializable{

    private String BANKNAME;//银行名称
    private String BANKTXNID;//银行充值的id（这个字段可以为空）
    /**
     * Only stored here; nothing in this class computes or compares it.
     */
    private String CHECKSUMHASH;
    private String CURRENCY;//支付币种
    private String GATEWAYNAME;//网关名称
    private String MID;//paytm分配给商户的token
    private String ORDERID;//平台订单号
    private String PAYMENTMODE;//支付方式
    /**
     * Response code and message arrive as separate strings; this class has no mapping from a code
     * to its meaning.
     */
    private String RESPCODE;//响应码
    private String RESPMSG;//响应信息
    private String STATUS;//状态
    /**
     * Kept as a String like every other field, so a value such as 10.00 must be parsed before any
     * arithmetic.
     */
    private String TXNAMOUNT;//支付金额
    /**
     * Also a plain String, in whatever format the sender supplied.
     */
    private String TXNDATE;//充值日期
    private String TXNID;//paytm返回的充值订单id

    /**
     * Each getter returns the field as stored, and each setter overwrites it, null included.
     */
    public String getBANKNAME() {
        return BANKNAME;
    }

    public void setBANKNAME(String BANKNAME) {
        this.BANKNAME = BANKNAME;
    }

    public String getBANKTXNID() {
        return BANKTXNID;
    }

    public void setBANKTXNID(String BANKTXNID) {
        this.BANKTXNID = BANKTXNID;
    }

    public String getCHECKSUMHASH() {
        return CHECKSUMHASH;
    }

    public void setCHECKSUMHASH(String CHECKSUMHASH) {
        this.CHECKSUMHASH = CHECKSUMHASH;
    }

    public String getCURRENCY() {
        return CURRENCY;
    }

    public void setCURRENCY(String CURRENCY) {
        this.CURRENCY = CURRENCY;
    }

    public String getGATEWAYNAME() {
        return GATEWAYNAME;
    }

    public void setGATEWAYNAME(String GATEWAYNAME) {
        this.GATEWAYNAME = GATEWAYNAME;
    }

    public String getMID() {
        return MID;
    }

    public void setMID(String MID) {
        this.MID = MID;
    }

    public String getORDERID() {
        return ORDERID;
    }

    public void setORDERID(String ORDERID) {
        this.ORDERID = ORDERID;
    }

    public String getPAYMENTMODE() {
        return PAYMENTMODE;
    }

    public void setPAYMENTMODE(String PAYMENTMODE) {
        this.PAYMENTMODE = PAYMENTMODE;
    }

    public String getRESPCODE() {
        return RESPCODE;
    }

    public void setRESPCODE(String RESPCODE) {
        this.RESPCODE = RESPCODE;
    }

    public String getRESPMSG() {
        return RESPMSG;
    }

    public void setRESPMSG(String RESPMSG) {
        this.RESPMSG = RESPMSG;
    }

    public String getSTATUS() {
        return STATUS;
    }

    public void setSTATUS(String STATUS) {
        this.STATUS = STATUS;
    }

    public String getTXNAMOUNT() {
        return TXNAMOUNT;
    }

    public void setTXNAMOUNT(String TXNAMOUNT) {
        this.TXNAMOUNT = TXNAMOUNT;
    }

    public String getTXNDATE() {
        return TXNDATE;
    }

    public void setTXNDATE(String TXNDATE) {
        this.TXNDATE = TXNDATE;
    }

    public String getTXNID() {
        return TXNID;
    }

    public void setTXNID(String TXNID) {
        this.TXNID = TXNID;
    }
}
