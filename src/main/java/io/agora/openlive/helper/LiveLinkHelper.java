package io.agora.openlive.helper;

import com.dynamicload.framework.context.AppContextHolder;
import com.miterix.milo.common.user.UserInfoBean;
import com.miterix.milo.common.user.UserManager;
import com.miterix.milo.common.user.UserSession;
import com.vidstatus.mobile.common.service.RetrofitCallback;

import io.agora.openlive.api.LiveApiCalls;
import io.agora.openlive.data.AppCallBackAo;
import io.agora.openlive.data.LinkRequestAo;
import io.agora.openlive.data.LinkSuccessBean;
import io.agora.openlive.data.RequestLinkBean;
import io.agora.openlive.data.RobotUserBean;

/**
 * The server side of a call between the signed-in user and another user (userId, appId): asking for, accepting,
 * refusing and cancelling the link, and reporting joining and leaving the channel. A link that is granted comes
 * back as (token, channel, liveId).
 */
public class LiveLinkHelper {

    /** Calls the user. */
    public static void startLinkByTask(String userId, String appId, final ResultCallback callback) {
        LinkRequestAo ao = linkRequest(userId, appId);
        ao.taskSign = 1;
        LiveApiCalls.requestLink(ao, new RetrofitCallback<RequestLinkBean>() {
            @Override
            public void onSuccess(RequestLinkBean bean) {
                callback.onResult(bean.token, bean.cname, bean.liveId);
            }
        });
    }

    /** Answers the user's call on the pending channel. */
    public static void startLink(String userId, String appId, final ResultCallback callback) {
        LinkRequestAo ao = linkRequest(userId, appId);
        ao.cname = UserSession.deviceToken;
        LiveApiCalls.acceptLink(ao, new RetrofitCallback<LinkSuccessBean>() {
            @Override
            public void onSuccess(LinkSuccessBean bean) {
                callback.onResult(bean.token, bean.cname, bean.liveId);
            }
        });
    }

    /** Declines the user's call. */
    public static void reportLinkFrom(String userId, String appId, String from) {
        LinkRequestAo ao = linkRequest(userId, appId);
        ao.cname = UserSession.deviceToken;
        LiveApiCalls.refuseLink(ao, new RetrofitCallback<Object>() {
            @Override
            public void onSuccess(Object o) {
            }
        });
    }

    /** Ends the link with the user. */
    public static void stopLink(String userId, String appId) {
        LiveApiCalls.cancelLink(linkRequest(userId, appId), new RetrofitCallback<Object>() {
            @Override
            public void onSuccess(Object o) {
            }
        });
    }

    /** Tells the server the robot call was declined, so that the robot may call again. */
    public static void inviteRobot(String userId, String appId) {
        UserInfoBean me = me();
        RobotUserBean bean = new RobotUserBean();
        bean.appId = me.appId;
        bean.userId = me.userId;
        bean.robotAppId = appId;
        bean.robotUserId = userId;
        LiveApiCalls.userRefuseVideoWithRobot(bean, new RetrofitCallback<Object>() {
            @Override
            public void onSuccess(Object o) {
            }
        });
    }

    /** Reports the channel event of uid: 1 joined, 2 left. */
    public static void reportCallEvent(String channel, String uid, int eventType) {
        AppCallBackAo ao = new AppCallBackAo();
        ao.userId = me().userId;
        ao.cname = channel;
        ao.uid = uid;
        ao.eventType = String.valueOf(eventType);
        LiveApiCalls.appCallBackOneToOne(ao, new RetrofitCallback<Object>() {
            @Override
            public void onSuccess(Object o) {
            }
        });
    }

    private static LinkRequestAo linkRequest(String userId, String appId) {
        LinkRequestAo ao = new LinkRequestAo();
        ao.userId = me().userId;
        ao.linkUserId = userId;
        ao.linkAppId = appId;
        return ao;
    }

    private static UserInfoBean me() {
        return UserManager.loadRegisterBean(AppContextHolder.getContext()).userInfo;
    }
}
