package com.dordeno.xiaoying.vivaiap.payment;

/**
 * Gets pay results: the one of a request, or (on PaymentClient) those of every request.
 */
public interface PayResultListener extends PayListener {
}
