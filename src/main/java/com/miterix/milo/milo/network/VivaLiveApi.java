/*
 * Declares the Retrofit calls for the user, anchor, message and activity backends. Every call
 * posts to the root path "/", and the target operation is chosen only by three static headers:
 * appId, method and module. Each request body is a BusinessAo wrapping a call-specific object.
 * Each response is a Flowable of MiddleBaseDataWrapper around the result type. VivaLiveRequests
 * wraps these calls and runs them.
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
import com.vivalab.vivalite.retrofit.entity.base.MiddleBaseDataWrapper;

import io.reactivex.Flowable;

import retrofit2.http.Body;
import retrofit2.http.POST;
import retrofit2.http.Headers;

/**
 * Description: Retrofit service definitions for user, anchor, message and activity modules
 */
public interface VivaLiveApi {
    /**
     * The user module looks up a user's info from a VsUserAo.
     */
    @Headers({"appId:v.u.queryUserVsid", "method:queryUserVsid", "module:user"})
    @POST("/")
    Flowable<MiddleBaseDataWrapper<UserInfoBean>> queryUserVsid(@Body BusinessAo<VsUserAo> data);

    /**
     * The anchor module uses the same root path and tells its calls apart only by these headers.
     */
    @Headers({"appId:v.a.getLinkPrice", "method:getLinkPrice", "module:vivalive-anchor"})
    @POST("/")
    Flowable<MiddleBaseDataWrapper<LinkPriceBean>> getLinkPrice(@Body BusinessAo<LinkPriceAo> data);

    @Headers({"appId:v.video.message.MessageService.addImUser", "method:addImUser", "module:vivalive-message"})
    @POST("/")
    Flowable<MiddleBaseDataWrapper<IMUserTokenBean>> addImUser(@Body BusinessAo<IMUserAo> data);

    @Headers({"appId:v.acti.queryDailySignIn", "method:queryDailySignIn", "module:vivalive-activity"})
    @POST("/")
    Flowable<MiddleBaseDataWrapper<QueryDailySignInBean>> queryDailySignIn(@Body BusinessAo<QueryDailySignInAo> data);

    /**
     * Takes the same request object as queryDailySignIn but gives back an untyped Object result.
     */
    @Headers({"appId:v.acti.joinActivity", "method:joinActivity", "module:vivalive-activity"})
    @POST("/")
    Flowable<MiddleBaseDataWrapper<Object>> joinActivity(@Body BusinessAo<QueryDailySignInAo> data);

    /**
     * The user module returns level details for a QueryLevelAo.
     */
    @Headers({"appId:v.u.queryUserLevelDetail", "method:queryUserLevelDetail", "module:user"})
    @POST("/")
    Flowable<MiddleBaseDataWrapper<UserLevelBean>> queryUserLevelDetail(@Body BusinessAo<QueryLevelAo> data);

}
