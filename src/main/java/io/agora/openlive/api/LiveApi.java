/*
 * Retrofit declaration of the backend calls for live linking, invoked through LiveApiCalls. Every
 * method POSTs to the root path and selects the backend operation only through three headers:
 * appId, method and module. The module names the backend area: user, vivalive-anchor,
 * vivalive-activity or vivalive-room. The request body is always a BusinessAo wrapping the
 * operation's payload, and each call returns a Flowable of MiddleBaseDataWrapper around the typed
 * result. Adding an operation means declaring a new header set here and a matching wrapper in
 * LiveApiCalls.
 */
package io.agora.openlive.api;

import com.miterix.milo.common.user.BusinessAo;
import com.miterix.milo.common.user.UserBaseAo;
import com.miterix.milo.common.user.UserInfoBean;
import com.vivalab.vivalite.retrofit.entity.base.MiddleBaseDataWrapper;

import io.agora.openlive.data.AppCallBackAo;
import io.agora.openlive.data.FainLinkAo;
import io.agora.openlive.data.HuntCallRechargeRemindAo;
import io.agora.openlive.data.LinkRequestAo;
import io.agora.openlive.data.LinkSuccessBean;
import io.agora.openlive.data.MatchAnchorBean;
import io.agora.openlive.data.PriceBean;
import io.agora.openlive.data.RequestLinkBean;
import io.agora.openlive.data.RobotUserBean;
import io.agora.openlive.data.VsUserAo;
import io.reactivex.Flowable;

import retrofit2.http.Body;
import retrofit2.http.Headers;
import retrofit2.http.POST;

/**
 * 直播连线相关接口
 *
 */
public interface LiveApi {

    /**
     * vsuser换取userid
     * @param business
     * @return
     */
    @Headers({
            "appId:v.u.queryUserVsid",
            "method:queryUserVsid",
            "module:user"
    })
    @POST("/")
    Flowable<MiddleBaseDataWrapper<UserInfoBean>> queryUserVsid(@Body BusinessAo<VsUserAo> business);

    /**
     * 获取连线价格
     * @param business
     * @return
     */
    @Headers({
            "appId:v.a.getLinkPrice",
            "method:getLinkPrice",
            "module:vivalive-anchor"
    })
    @POST("/")
    Flowable<MiddleBaseDataWrapper<PriceBean>> getLinkPrice(@Body BusinessAo<LinkRequestAo> business);

    /**
     * 拒绝机器人视频
     * @param business
     * @return
     */
    @Headers({
            "appId:v.acti.userRefuseVideoWithRobot",
            "method:userRefuseVideoWithRobot",
            "module:vivalive-activity"
    })
    @POST("/")
    Flowable<MiddleBaseDataWrapper<Object>> userRefuseVideoWithRobot(@Body BusinessAo<RobotUserBean> business);

    /**
     * 请求连线
     * @param business
     * @return
     */
    @Headers({
            "appId:v.r.requestLink",
            "method:requestLink",
            "module:vivalive-room"
    })
    @POST("/")
    Flowable<MiddleBaseDataWrapper<RequestLinkBean>> requestLink(@Body BusinessAo<LinkRequestAo> business);

    /**
     * 接受连线
     * @param business
     * @return
     */
    @Headers({
            "appId:v.r.acceptLink",
            "method:acceptLink",
            "module:vivalive-room"
    })
    @POST("/")
    Flowable<MiddleBaseDataWrapper<LinkSuccessBean>> acceptLink(@Body BusinessAo<LinkRequestAo> business);

    /**
     * 拒绝连线
     * @param business
     * @return
     */
    @Headers({
            "appId:v.r.refuseLink",
            "method:refuseLink",
            "module:vivalive-room"
    })
    @POST("/")
    Flowable<MiddleBaseDataWrapper<Object>> refuseLink(@Body BusinessAo<LinkRequestAo> business);

    /**
     * 取消连线
     * @param business
     * @return
     */
    @Headers({
            "appId:v.r.cancelLink",
            "method:cancelLink",
            "module:vivalive-room"
    })
    @POST("/")
    Flowable<MiddleBaseDataWrapper<Object>> cancelLink(@Body BusinessAo<LinkRequestAo> business);

    /**
     * 1v1视频结束调用
     * @param business
     * @return
     */
    @Headers({
            "appId:v.r.appCallBackOneToOne",
            "method:appCallBackOneToOne",
            "module:vivalive-room"
    })
    @POST("/")
    Flowable<MiddleBaseDataWrapper<Object>> appCallBackOneToOne(@Body BusinessAo<AppCallBackAo> business);

    /**
     * 用户猎艳1v1余额不足时调用
     * @param business
     * @return
     */
    @Headers({
            "appId:v.a.huntCallRechargeRemind",
            "method:huntCallRechargeRemind",
            "module:vivalive-anchor"
    })
    @POST("/")
    Flowable<MiddleBaseDataWrapper<Object>> huntCallRechargeRemind(@Body BusinessAo<HuntCallRechargeRemindAo> business);

    /**
     * 匹配主播
     * @param business
     * @return
     */
    @Headers({
            "appId:v.r.matchAnchor",
            "method:matchAnchor",
            "module:vivalive-room"
    })
    @POST("/")
    Flowable<MiddleBaseDataWrapper<MatchAnchorBean>> matchAnchor(@Body BusinessAo<UserBaseAo> business);

    /**
     * Posts a FainLinkAo payload to the vivalive-room module under the fainLink operation. Like
     * refuseLink and cancelLink, it declares Object as its result type, so no typed data reaches
     * the caller's callback.
     */
    @Headers({
            "appId:v.r.fainLink",
            "method:fainLink",
            "module:vivalive-room"
    })
    @POST("/")
    Flowable<MiddleBaseDataWrapper<Object>> fainLink(@Body BusinessAo<FainLinkAo> business);

}
