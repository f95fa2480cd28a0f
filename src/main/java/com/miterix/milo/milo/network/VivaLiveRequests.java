/*
 * Static helpers that each run one VivaLiveApi call. Each helper puts the caller's object into a
 * new BusinessAo's business field and calls the matching interface method. It then passes the
 * resulting Flowable and the callback to BaseRequest.Builder.build, and execute starts the
 * request. Results and errors reach the caller only through the RetrofitCallback. No helper
 * returns a value or keeps any state between calls.
 */
package com.miterix.milo.milo.network;

import com.miterix.milo.common.user.BusinessAo;
import com.miterix.milo.common.user.UserInfoBean;
import com.miterix.milo.milo.home.data.QueryDailySignInAo;
import com.miterix.milo.milo.home.data.QueryDailySignInBean;
import com.miterix.milo.milo.home.data.QueryLevelAo;
import com.miterix.milo.milo.home.data.UserLevelBean;
import com.miterix.milo.milo.network.data.IMUserAo;
import com.miterix.milo.milo.network.data.IMUserTokenBean;
import com.miterix.milo.milo.network.data.LinkPriceAo;
import com.miterix.milo.milo.network.data.LinkPriceBean;
import com.miterix.milo.milo.network.data.VsUserAo;
import com.vidstatus.mobile.common.service.RetrofitCallback;
import com.vivalab.vivalite.retrofit.BaseRequest;
import com.vivalab.vivalite.retrofit.RetrofitClient;

import io.reactivex.Flowable;

/**
 * Description: request helpers wrapping {@link VivaLiveApi} calls in a business body
 */
public class VivaLiveRequests extends BaseRequest {
    /**
     * Gets the service from RetrofitClient on every call rather than caching it in this class.
     */
    private static VivaLiveApi getApi() {
        return RetrofitClient.getService(VivaLiveApi.class);
    }

    /**
     * Runs the anchor module's getLinkPrice call and delivers a LinkPriceBean to the callback.
     */
    public static void getLinkPrice(LinkPriceAo data, RetrofitCallback<LinkPriceBean> callback) {
        BusinessAo<LinkPriceAo> aoData = new BusinessAo();
        // The server expects the payload under the business field, so the object is wrapped rather
        // than sent directly.
        aoData.business = data;
        Flowable observable = getApi().getLinkPrice(aoData);
        // Nothing is sent until execute runs, and the outcome reaches the caller only through the
        // callback.
        BaseRequest.Builder.build(observable, callback).execute();
    }

    /**
     * Registers an IM user through the message module and delivers the returned token bean.
     */
    public static void addImUser(IMUserAo data, RetrofitCallback<IMUserTokenBean> callback) {
        BusinessAo<IMUserAo> aoData = new BusinessAo();
        aoData.business = data;
        Flowable observable = getApi().addImUser(aoData);
        BaseRequest.Builder.build(observable, callback).execute();
    }

    /**
     * Resolves a user from a VsUserAo and delivers the user info.
     */
    public static void queryUserVsid(VsUserAo data, RetrofitCallback<UserInfoBean> callback) {
        BusinessAo<VsUserAo> aoData = new BusinessAo();
        aoData.business = data;
        Flowable observable = getApi().queryUserVsid(aoData);
        BaseRequest.Builder.build(observable, callback).execute();
    }

    /**
     * Queries daily sign-in status for the given request object.
     */
    public static void queryDailySignIn(QueryDailySignInAo data, RetrofitCallback<QueryDailySignInBean> callback) {
        BusinessAo<QueryDailySignInAo> aoData = new BusinessAo();
        aoData.business = data;
        Flowable observable = getApi().queryDailySignIn(aoData);
        BaseRequest.Builder.build(observable, callback).execute();
    }

    /**
     * Uses the same request type as the daily sign-in query, and the callback gets an untyped
     * Object result.
     */
    public static void joinActivity(QueryDailySignInAo data, RetrofitCallback<Object> callback) {
        BusinessAo<QueryDailySignInAo> aoData = new BusinessAo();
        aoData.business = data;
        Flowable observable = getApi().joinActivity(aoData);
        BaseRequest.Builder.build(observable, callback).execute();
    }


    /**
     * Asks the user module for level details and delivers a UserLevelBean.
     */
    public static void queryUserLevelDetail(QueryLevelAo data, RetrofitCallback<UserLevelBean> callback) {
        BusinessAo<QueryLevelAo> aoData = new BusinessAo();
        aoData.business = data;
        Flowable observable = getApi().queryUserLevelDetail(aoData);
        BaseRequest.Builder.build(observable, callback).execute();
    }
}
