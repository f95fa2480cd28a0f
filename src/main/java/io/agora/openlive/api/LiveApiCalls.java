/*
 * Static entry points for the live-link backend calls. Each method wraps the caller's payload in a
 * new BusinessAo by setting its business field, then gets the LiveApi proxy from getApi and builds
 * the matching Flowable. It hands that Flowable, with the callback, to Request.create, and execute
 * starts the call. The methods return nothing, so results and errors reach the caller only through
 * the RetrofitCallback. The class declares no fields of its own, so the calls share no state here.
 */
package io.agora.openlive.api;

import com.miterix.milo.common.user.BusinessAo;
import com.miterix.milo.common.user.UserBaseAo;
import com.miterix.milo.common.user.UserInfoBean;
import com.vidstatus.mobile.common.service.RetrofitCallback;
import com.vivalab.vivalite.retrofit.BaseApiProxy;
import com.vivalab.vivalite.retrofit.RetrofitClient;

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

/**
 * 直播连线相关接口调用
 *
 */
public class LiveApiCalls extends BaseApiProxy {

    /**
     * Creates the LiveApi proxy through RetrofitClient on every call instead of holding one in a
     * field.
     */
    private static LiveApi getApi(){
        return RetrofitClient.createService(LiveApi.class);
    }

    /**
     * vsuser换取userid
     * @param callback
     */
    public static void queryUserVsid(VsUserAo business, RetrofitCallback<UserInfoBean> callback){
        // The payload goes into the business field, matching the @Body type that LiveApi declares
        // for queryUserVsid.
        BusinessAo<VsUserAo>  businessAo = new BusinessAo<>();
        businessAo.business = business;
        Request.create(getApi().queryUserVsid(businessAo),callback).execute();
    }

    /**
     * 拒绝机器人视频
     * @param callback
     */
    public static void userRefuseVideoWithRobot(RobotUserBean business, RetrofitCallback<Object> callback){
        BusinessAo<RobotUserBean>  businessAo = new BusinessAo<>();
        businessAo.business = business;
        Request.create(getApi().userRefuseVideoWithRobot(businessAo),callback).execute();
    }

    /**
     * 请求连线
     * @param business
     * @param callback
     */
    public static void requestLink(LinkRequestAo business, RetrofitCallback<RequestLinkBean> callback){
        // The wrapper's generic type must match the parameter of the LiveApi method, here
        // BusinessAo<LinkRequestAo>; the same payload type also serves acceptLink, refuseLink,
        // cancelLink and getLinkPrice.
        BusinessAo<LinkRequestAo>  businessAo = new BusinessAo<>();
        businessAo.business = business;
        Request.create(getApi().requestLink(businessAo),callback).execute();
    }

    /**
     * 接受连线
     * @param business
     * @param callback
     */
    public static void acceptLink(LinkRequestAo business, RetrofitCallback<LinkSuccessBean> callback){
        BusinessAo<LinkRequestAo>  businessAo = new BusinessAo<>();
        businessAo.business = business;
        Request.create(getApi().acceptLink(businessAo),callback).execute();
    }

    /**
     * 拒绝连线
     * @param business
     * @param callback
     */
    public static void refuseLink(LinkRequestAo business, RetrofitCallback<Object> callback){
        BusinessAo<LinkRequestAo>  businessAo = new BusinessAo<>();
        businessAo.business = business;
        Request.create(getApi().refuseLink(businessAo),callback).execute();
    }

    /**
     * 取消连线
     * @param business
     * @param callback
     */
    public static void cancelLink(LinkRequestAo business, RetrofitCallback<Object> callback){
        BusinessAo<LinkRequestAo>  businessAo = new BusinessAo<>();
        businessAo.business = business;
        Request.create(getApi().cancelLink(businessAo),callback).execute();
    }

    /**
     * 获取连线价格
     * @param callback
     */
    public static void getLinkPrice(LinkRequestAo business,RetrofitCallback<PriceBean> callback){
        // Uses the same LinkRequestAo payload as the link calls, but LiveApi routes it to the
        // vivalive-anchor module rather than vivalive-room.
        BusinessAo<LinkRequestAo>  businessAo = new BusinessAo<>();
        businessAo.business = business;
        Request.create(getApi().getLinkPrice(businessAo),callback).execute();
    }

    /**
     * 1v1视频通话结束调用
     * @param callback
     */
    public static void appCallBackOneToOne(AppCallBackAo business, RetrofitCallback<Object> callback){
        BusinessAo<AppCallBackAo>  businessAo = new BusinessAo<>();
        businessAo.business = business;
        Request.create(getApi().appCallBackOneToOne(businessAo),callback).execute();
    }

    /**
     * 用户猎艳1v1余额不足时调用
     * @param callback
     */
    public static void huntCallRechargeRemind(HuntCallRechargeRemindAo business, RetrofitCallback<Object> callback){
        // Also routed to vivalive-anchor; the callback receives an untyped Object result.
        BusinessAo<HuntCallRechargeRemindAo>  businessAo = new BusinessAo<>();
        businessAo.business = business;
        Request.create(getApi().huntCallRechargeRemind(businessAo),callback).execute();
    }

    /**
     * 匹配主播
     * @param callback
     */
    public static void matchAnchor(UserBaseAo business, RetrofitCallback<MatchAnchorBean> callback){
        // Sends a UserBaseAo, the one payload type here that comes from the shared user package
        // rather than this module's data package.
        BusinessAo<UserBaseAo>  businessAo = new BusinessAo<>();
        businessAo.business = business;
        Request.create(getApi().matchAnchor(businessAo),callback).execute();
    }

    /**
     * Follows the same pattern as the documented calls: it wraps the FainLinkAo and posts it to
     * the fainLink operation, with an Object result.
     */
    public static void fainLink(FainLinkAo business,RetrofitCallback<Object> callback){
        BusinessAo<FainLinkAo>  businessAo = new BusinessAo<>();
        businessAo.business = business;
        Request.create(getApi().fainLink(businessAo),callback).execute();
    }
}
