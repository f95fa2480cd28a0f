package com.miterix.milo.service;

import android.content.Context;
import android.util.Log;

import com.alibaba.android.arouter.facade.annotation.Route;
import com.miterix.service.message.AuthStatusCallback;
import com.miterix.service.message.ITokenCallback;

/**
 * The app's side of the socket's token events, registered under ServiceRouter.TOKEN_CALLBACK: the message
 * client relays the outcome of each socket authentication here, and it is logged.
 */
@Route(path = "/milo/TokenCallbackImpl")
public class TokenCallbackImpl implements ITokenCallback {
    private static final String TAG = "TokenCallback";

    @Override
    public void init(Context context) {
    }

    @Override
    public void onCancel() {
        Log.i(TAG, "socket authentication cancelled");
    }

    @Override
    public void onSuccess(String token) {
        Log.i(TAG, "socket authenticated");
    }

    @Override
    public void onClose() {
        Log.i(TAG, "socket authentication closed");
    }

    @Override
    public void onError(AuthStatusCallback.ErrorCode errorCode) {
        Log.w(TAG, "socket authentication failed: " + errorCode);
    }
}
