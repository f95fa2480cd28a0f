package com.dordeno.xiaoying.vivaiap.payment;

/**
 * Gets the result of one pay request.
 */
public interface PayListener {
    void onPayResult(PayResult result);
}
