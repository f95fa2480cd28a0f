package io.rong.imkit.bean;

/**
 * A finished purchase: order, amount and currency; vip = a VIP subscription (else coins), presents = what came
 * with it.
 */
public class PayBean {
    public String orderId;
    public String currency;
    public double amount;
    public boolean vip;
    public String presents;

    public boolean isVip() {
        return vip;
    }
}
