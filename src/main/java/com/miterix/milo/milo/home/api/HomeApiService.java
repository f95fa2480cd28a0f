/*
 * Declares the Retrofit endpoints the home screen calls: anchor and room lists, banners, feedback,
 * server config, user checks and appraisal. Every method is a POST to "/", so the appId, method
 * and module headers are what set one call apart from another. The request object travels as the
 * JSON body inside a BusinessAo. Each call returns an RxJava Flowable, and Retrofit sends the
 * request only once that Flowable is subscribed. All but two of them wrap their payload in
 * MiddleBaseDataWrapper. HomeRequests builds these Flowables and passes them, with a callback, to
 * RetrofitRequest.
 */
package com.miterix.milo.milo.home.api;

import com.miterix.milo.common.user.BusinessAo;
import com.miterix.milo.common.user.UserBaseAo;
import com.miterix.milo.milo.buygold.data.AccountAo;
import com.miterix.milo.milo.buygold.data.ConfigAo;
import com.miterix.milo.milo.buygold.data.ConfigBean;
import com.miterix.milo.milo.home.data.FeedbackAo;
import com.miterix.milo.milo.home.data.FindSweetiesBean;
import com.miterix.milo.milo.home.data.MiloBannerAo;
import com.miterix.milo.milo.home.data.MiloBannerInfo;
import com.miterix.milo.milo.home.data.MiloImageBean;
import com.miterix.milo.milo.home.data.MiloMemberAo;
import com.miterix.milo.milo.home.data.MiloRoomBean;
import com.miterix.milo.milo.home.data.MiloRoomDataWrapper;
import com.miterix.milo.milo.home.data.QueryStatusListBean;
import com.miterix.milo.milo.home.data.TabBean;
import com.miterix.milo.milo.home.data.UserCheckBean;
import com.miterix.milo.milo.network.data.AnchorAppraisalAo;
import com.vivalab.vivalite.retrofit.entity.base.MiddleBaseDataWrapper;

import io.reactivex.Flowable;

import java.util.List;

import retrofit2.http.Body;
import retrofit2.http.Headers;
import retrofit2.http.POST;

/**
 * Retrofit generates the implementation at runtime. Because the URL path never changes, a new
 * endpoint here needs its own set of headers to be told apart on the wire.
 */
public interface HomeApiService {
    @Headers({
            "appId:v.a.queryStatusList",
            "method:queryStatusList",
            "module:vivalive-anchor"
    })
    @POST("/")
    Flowable<MiddleBaseDataWrapper<List<QueryStatusListBean>>> queryStatusList(@Body BusinessAo<UserBaseAo> body);

    @Headers({
            "appId:v.a.getAngleListNew",
            "method:getAngleListNew",
            "module:vivalive-anchor"
    })
    @POST("/")
    Flowable<MiddleBaseDataWrapper<MiloRoomDataWrapper<List<MiloRoomBean>>>> getAngleListNew(@Body BusinessAo<UserBaseAo> body);


    @Headers({
            "appId:v.a.queryCpList",
            "method:queryCpList",
            "module:vivalive-anchor"
    })
    @POST("/")
    Flowable<MiddleBaseDataWrapper<List<FindSweetiesBean>>> queryCpList(@Body BusinessAo<UserBaseAo> body);

    @Headers({
            "appId:v.a.queryStarList",
            "method:queryStarList",
            "module:vivalive-anchor"
    })
    @POST("/")
    Flowable<MiddleBaseDataWrapper<List<MiloRoomBean>>> queryStarList(@Body BusinessAo<UserBaseAo> body);


    /**
     * Unlike the anchor calls, this one sends no module header, and its result is a bare
     * MiloRoomDataWrapper rather than one wrapped in MiddleBaseDataWrapper; queryJoinRoomInfoList
     * below has the same shape.
     */
    @Headers({
            "appId:v.v.r.queryPopularRoomInfoList",
            "method:queryPopularRoomInfoList"
    })
    @POST("/")
    Flowable<MiloRoomDataWrapper<List<MiloRoomBean>>> queryPopularRoomInfoList(@Body BusinessAo<MiloMemberAo> body);


    /**
     * Sends exactly the same three headers as getAngleListNew, so on the wire the two differ only
     * in the body. Here the body is a MiloMemberAo with paging fields, not a UserBaseAo.
     * HomeRequests.fetchAngleList uses this one, and AnchorPool pages through it.
     */
    @Headers({
            "appId:v.a.getAngleListNew",
            "method:getAngleListNew",
            "module:vivalive-anchor"
    })
    @POST("/")
    Flowable<MiddleBaseDataWrapper<MiloRoomDataWrapper<List<MiloRoomBean>>>> fetchAngleListForMember(@Body BusinessAo<MiloMemberAo> body);

    @Headers({"appId:v.v.r.queryJoinRoomInfoList",
            "method:queryJoinRoomInfoList",
    })
    @POST("/")
    Flowable<MiloRoomDataWrapper<List<MiloRoomBean>>> queryJoinRoomInfoList(@Body BusinessAo<MiloMemberAo> body);

    @Headers({
            "appId:v.video.vcm.vcmService.Bannerlist",
            "method:init",
            "module:vivalive-vcm"
    })
    @POST("/")
    Flowable<MiddleBaseDataWrapper<List<MiloBannerInfo>>> queryBannerList(@Body BusinessAo<MiloBannerAo> Body);


    /**
     * Typed as Object, so this interface fixes no particular response shape; anchorAppraisal and
     * queryUserRandomRight are typed the same way.
     */
    @Headers({"appId:v.video.vcm.vcmService.feedbackCreate",
            "method:feedbackCreate",
            "module:vivalive-vcm"
    })
    @POST("/")
    Flowable<MiddleBaseDataWrapper<Object>> createFeedback(@Body BusinessAo<FeedbackAo> body);

    @Headers({"appId:v.a.recommendAngle",
            "method:recommendAngle",
            "module:vivalive-anchor"
    })
    @POST("/")
    Flowable<MiddleBaseDataWrapper<List<MiloImageBean>>> recommendAngle(@Body BusinessAo<MiloMemberAo> body);

    @Headers({"appId:v.a.bestMatchAngle",
            "method:bestMatchAngle",
            "module:vivalive-anchor"
    })
    @POST("/")
    Flowable<MiddleBaseDataWrapper<MiloRoomBean>> bestMatchAngle(@Body BusinessAo<MiloMemberAo> body);

    /**
     * HomeRequests.fetchServerConfig always sends this with biz set to 0, and each returned
     * ConfigBean is parameterised with String.
     */
    @Headers({
            "appId:v.ms.config",
            "method:query4ServerMock",
            "module:vivalive-ms"
    })
    @POST("/")
    Flowable<MiddleBaseDataWrapper<List<ConfigBean<String>>>> queryServerConfig(@Body BusinessAo<ConfigAo> body);

    @Headers({"appId:v.u.userCheck",
            "method:userCheck",
            "module:user"
    })
    @POST("/")
    Flowable<MiddleBaseDataWrapper<UserCheckBean>> userCheck(@Body BusinessAo<UserBaseAo> body);

    @Headers({
            "appId:v.a.anchorAppraisal",
            "method:anchorAppraisal",
            "module:vivalive-anchor"
    })
    @POST("/")
    Flowable<MiddleBaseDataWrapper<Object>> anchorAppraisal(@Body BusinessAo<AnchorAppraisalAo> body);

    @Headers({"appId:v.a.queryUserRandomRight",
            "method:queryUserRandomRight",
            "module:vivalive-room"
    })
    @POST("/")
    Flowable<MiddleBaseDataWrapper<Object>> queryUserRandomRight(@Body BusinessAo<UserBaseAo> body);

    /**
     * Takes an AccountAo rather than a UserBaseAo; fetchPageStyle fills only its userId.
     */
    @Headers({
            "appId:v.a.getPageStyle",
            "method:getPageStyle",
            "module:vivalive-anchor"
    })
    @POST("/")
    Flowable<MiddleBaseDataWrapper<List<TabBean>>> getPageStyle(@Body BusinessAo<AccountAo> body);


}
