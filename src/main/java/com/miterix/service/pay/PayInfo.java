/*
 * Mutable holder for one VIP flag, false unless it is set.
 */
package com.miterix.service.pay;

public class PayInfo {
    // 是否为VIP
    public boolean vip;

    public PayInfo() {

    }

    public PayInfo(boolean vip) {
        this.vip = vip;
    }

}
