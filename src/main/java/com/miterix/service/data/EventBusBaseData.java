/*
 * Event codes plus a serializable event payload. Each static String is a distinct code value, so
 * comparing a received code against these constants by value identifies one event. An instance
 * carries a KEY string and a map of string pairs. Because the codes are static, they are not part
 * of an instance's serialized form; only map and KEY are.
 */
package com.miterix.service.data;

import java.io.Serializable;
import java.util.HashMap;

public class EventBusBaseData implements Serializable {
    /**
     * Value "2019", kept as it stands.
     */
    public static String message2019 = "2019";

    /**
     * Im未读数
     */
    public static String IMNUMCHANGE = "2";

    /**
     * 机器人未读数
     */
    public static String RobotLinkInsertMessage = "3";


    /**
     * 拒绝连麦    默认普通视频
     */
    public static String RejectedForLianM2006 = "4";

    /**
     * 账号余额不足    去充值中心
     */
    public static String AccountBalanceInsufficient = "5";




    /**
     * 退出频道返回     首页继续轮询
     */
    public static String ExitChannelMessage2005 = "6";


    /**
     * 账户余额改变     更新余额
     */
    public static String AccountBalanceChanged = "7";

    /**
     * 特害礼物特效     播放礼物特效动画
     */
    public static String SpecialEffectGift = "8";

    /**
     * 用户信息改变   更改用户信息
     */
    public static String userInfoChange = "9";


    /**
     * 关闭VIP购买页
     */
    public static String closeVipActivity = "10";

    /**
     * 开始直播
     */
    public static String StartLiveActivity = "11";

    /**
     * 直播回来 首页刷
     */
    public static String clickAnchorListFragment = "12";

    /**
     * 点击身份认证
     */
    public static String clickVIPBox = "13";

    /**
     * 查询房间列表完成通知
     */
    public static String queryRoomListFinish = "14";

    /**
     * 查询权限是否开启
     */
    public static String queryPermissionsGranted = "15";

    /**
     * 个人中心签到成功后刷新
     */
    public static String signSuccess = "16";

    /**
     * Value "17", distinct from every other code here.
     */
    public static String goRecommend = "17";
    /**
     * 开宝箱currency
     */
    public static String getBeanChange = "18";


    /**
     * 入会界面成功回调
     */
    public static String goFriendList = "33";

    /**
     * 视频成功回调
     */
    public static String clickVideo = "39";


    /**
     * 点击banner刷新私聊列表
     */
    public static String RongIMListRefresh = "41";
    /**
     * 热门直播成功回调
     */
    public static String goPopularFragment = "42";

    /**
     * Value "44", distinct from every other code here.
     */
    public static String clickBaoNum = "44";

    /**
     * 语音机器人主界面底部状态栏UI修改
     */
    public static String RobotStateUpDate = "45";
    /**
     * 主播直播间在后台中断直播关闭直播间时首页列表主播状态更新
     */
    public static String anchorStatusUpdate = "26";
    /**
     * 视频通话自动从第一页开始播放
     */
    public static String videoPlayerSetCurrentItem = "35";
    /**
     * 关闭所有除首页外的页面
     */
    public static String CloseAllUnHomeActivity = "24";
    /**
     * 账号异常被T监听
     */
    public static String LINKEVENT2008 = "1";


    /**
     * Free-form string pairs carried with the event; the field may be null unless the sender sets
     * it.
     */
    public HashMap<String, String> map;
    public String KEY;

}
