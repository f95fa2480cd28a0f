package com.dordeno.xiaoying.vivaiap.payment;

/**
 * Makes the Payment that carries out a pay request of the given channel (PayParam's channel).
 */
public interface PaymentFactory {
    Payment create(String channel);
}
