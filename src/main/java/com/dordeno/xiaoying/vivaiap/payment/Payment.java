package com.dordeno.xiaoying.vivaiap.payment;

import android.content.Context;

/**
 * One way of paying (a pay channel): carries out the request and reports its result once.
 */
public interface Payment {
    void pay(Context context, PayParam param, PayListener listener);
}
