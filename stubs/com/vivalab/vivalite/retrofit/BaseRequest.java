/*
 * Stand-in for the maker's request library (com.vivalab.vivalite.retrofit, served by no registry): base of the
 * app's request helpers; Builder.build hands the call to the one runner, RetrofitRequest.
 */
package com.vivalab.vivalite.retrofit;

import com.vidstatus.mobile.common.service.RetrofitCallback;
import com.vivalab.vivalite.retrofit.entity.base.MiddleBaseDataWrapper;

import io.reactivex.Flowable;

public class BaseRequest {

    public static class Builder {
        public static <T> RetrofitRequest<T> build(Flowable<? extends MiddleBaseDataWrapper<T>> flowable,
                                                   RetrofitCallback<T> callback) {
            return RetrofitRequest.Builder.create(flowable, callback);
        }
    }
}
