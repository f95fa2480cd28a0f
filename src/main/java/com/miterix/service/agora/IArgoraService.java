package com.miterix.service.agora;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.view.SurfaceView;

import com.alibaba.android.arouter.facade.template.IProvider;

/**
 * ARouter provider for video rooms and calls, obtained through
 * ServiceRouter.getService(IArgoraService.class).
 */
public interface IArgoraService extends IProvider {
    /**
     * These tags are matched as exact strings. Some values are spelled differently from their
     * constant names, e.g. FROM_NORMAL is "FromNomal", so always compare against the constants
     * rather than typed literals.
     */
    String FROM_ROBOT = "FromRobot";
    String FROM_NORMAL = "FromNomal";
    String FROM_LIAN_MAI = "FromLianMai";
    String FROM_CLICK_MESSAGE_VIDEO = "FromClickMessageVedio";
    String FROM_PERSON = "FromPerson";
    String FROM_MATCH = "FromMatch";
    String FROM_MY_PREVIEW = "FromMyPrevivew";
    String FROM_RANDOM = "FromRandom";
    String FROM_RECOMMEND = "FromRecommend";
    String FROM_NEW = "FromNew";
    String FROM_IM = "FromIM";
    String FROM_USER_CENTER = "FromUserCenter";
    String FROM_SLIDE_CARD = "FromSlideCard";

    /**
     * 打开直播间
     * @param context
     * @param nickname
     * @param picUrl
     * @param extraMessage
     */
    void openVideoRoom(Context context, String nickname, String picUrl, String extraMessage);

    /**
     * 出入到直播间
     * @param context
     * @param id
     * @param nickName
     * @param userName
     */
    void joinVideoRoom(Activity context, String id, String nickName, String userName);

    /**
     *
     * @param activity
     * @param id
     * @param userName
     */
    void openVideoPage(Activity activity, String id, String userName);

    /**
     *
     * @param activity
     * @param userId
     * @param userName
     * @param userPic
     */
    void startVideoCall(Activity activity, String userId, String userName, String userPic);

    /**
     * 开始聊天
     * @param activity
     * @param chatType
     * @param senderName
     * @param senderPic
     * @param userIdName
     * @param nickName
     * @param from
     */
    void startVideoRoom(Context activity, String chatType, String senderName, String senderPic, boolean userIdName, String nickName, String from);

    SurfaceView getLocalSurfaceView();

    Dialog createDialog(Activity activity);

    void sendRobotMessage(String userId, String userMsg);

    void destroy();

    void init(Context context, String key);

    /**
     * Callbacks are registered under a caller-chosen string key.
     */
    void registerUserIdCallback(String key, UserIdCallback callback);

    void registerUserInfoCallback(String key, UserInfoCallback callback);
}
