/*
 * Stand-in for the maker's request library (com.vivalab.vivalite.retrofit, served by no registry): the one
 * request runner behind every builder name (BaseApiProxy.RequestBuilder / Request, BaseRequest.Builder,
 * BaseRetrofitApi.CallTask). execute() sends the call off the main thread and unwraps the reply on it:
 * success -> onSuccess(data), business error -> onError(code, message) and the global listener,
 * transport or parse failure -> onException, no connectivity -> onNoNetWork without sending; then onFinish.
 */
package com.vivalab.vivalite.retrofit;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.util.Log;

import com.dynamicload.framework.util.AppContextHolder;
import com.google.gson.Gson;
import com.vidstatus.mobile.common.service.RetrofitCallback;
import com.vivalab.vivalite.retrofit.config.RetrofitConfig;
import com.vivalab.vivalite.retrofit.entity.base.MiddleBaseDataWrapper;

import io.reactivex.Flowable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

public class RetrofitRequest<T> {

    private static final String TAG = "RetrofitRequest";
    private static final Gson GSON = new Gson();

    private final Flowable<? extends MiddleBaseDataWrapper<T>> flowable;
    private final RetrofitCallback<T> callback;

    RetrofitRequest(Flowable<? extends MiddleBaseDataWrapper<T>> flowable, RetrofitCallback<T> callback) {
        this.flowable = flowable;
        this.callback = callback;
    }

    public static class Builder {
        public static <T> RetrofitRequest<T> create(Flowable<? extends MiddleBaseDataWrapper<T>> flowable,
                                                    RetrofitCallback<T> callback) {
            return new RetrofitRequest<>(flowable, callback);
        }
    }

    public void execute() {
        if (!isOnline()) {
            AndroidSchedulers.mainThread().scheduleDirect(() -> {
                callback.onNoNetWork();
                callback.onFinish();
            });
            return;
        }
        flowable.subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(this::deliver, error -> {
                    callback.onException(error);
                    callback.onFinish();
                });
    }

    private void deliver(MiddleBaseDataWrapper<T> reply) {
        RetrofitConfig config = RetrofitClient.config();
        ApiCallback.Listener listener = config == null ? null : config.getErrorListener();
        if (config != null && config.isDebugMode()) {
            Log.d(TAG, GSON.toJson(reply));
        }
        if (listener != null) {
            listener.onResult(GSON.toJson(reply));
        }
        if (reply.isSuccess()) {
            callback.onSuccess(reply.getData());
        } else {
            callback.onError(reply.getCode(), reply.getMessage());
            if (listener != null) {
                listener.onError(reply.getCode(), reply.getMessage());
            }
        }
        callback.onFinish();
    }

    private static boolean isOnline() {
        Context context = AppContextHolder.getContext();
        if (context == null) {
            return true;
        }
        ConnectivityManager manager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo network = manager == null ? null : manager.getActiveNetworkInfo();
        return network != null && network.isConnected();
    }
}
