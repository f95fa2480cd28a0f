/*
 * Stand-in for the maker's request library (com.vidstatus.mobile.common.service, served by no registry): what a
 * request tells its caller, on the main thread. onFinish follows every outcome.
 */
package com.vidstatus.mobile.common.service;

import android.util.Log;

public abstract class RetrofitCallback<T> {

    public abstract void onSuccess(T data);

    public void onError(int code, String msg) {
        Log.w("RetrofitCallback", "error " + code + ": " + msg);
    }

    public void onException(Throwable throwable) {
        Log.w("RetrofitCallback", "request failed", throwable);
    }

    public void onNoNetWork() {
    }

    public void onFinish() {
    }
}
