/*
 * Holds string labels naming where a payment flow started, plus static fields that any code can
 * overwrite: the current pay source and a robot nickname and uid, all empty by default.
 */
package com.miterix.service.pay;

public class PayConstants {

    // 来自 Mine 金币页面
    public final static String FROM_MINE_BUY_COINS = "FromMineFragment_Buy_Coins";

    public final static String FROM_IM_BUY_COINS = "FromIMFragment_Buy_Coins";

    public final static String FROM_UNLOCK_PRIVATE_IMAGE_VIDEO = "From_Unlock_PrivateImageVideo";

    // 用户在 IM 页送礼
    public final static String FROM_IM_SEND_GIFT = "FromIMActivity_SendGift";

    public final static String FROM_VIP_CLUB = "FromVipClubActivity";

    public final static String FROM_IM_SEND_MESSAGE = "FromIMActivity_SendMessage";

    public final static String FROM_NEW_ROOM_LIST_VIDEO_TO_PIC = "FromNewRoomListAdapter_VediotoPic";

    public final static String FROM_NEW_ROOM_LIST_CARD_VIEW = "FromNewRoomListAdapter_ClickmCardView";

    public final static String FROM_ROOM_LIST_TV_DISCOVER = "FromRoomListFragmentFromTvDiscover";

    /**
     * Every LIVE_FROM_ label starts with "LiveActivity"; match case exactly, since
     * "LiveActivityfromMatch" uses a lowercase "from".
     */
    public final static String LIVE_FROM_ROBOT = "LiveActivityFromRobot";

    public final static String LIVE_FROM_LIAN_MAI = "LiveActivityFromLianMai";

    public final static String LIVE_FROM_MESSAGE_VIDEO = "LiveActivityFromClickMessageVedio";

    public final static String LIVE_FROM_PERSON = "LiveActivityFromPerson";

    public final static String LIVE_FROM_MATCH = "LiveActivityfromMatch";

    public final static String FROM_MEMBERSHIP_CENTER = "From_Membership_Center";

    /**
     * 跳转支付的来源
     */
    public static String payFrom = "";

    /**
     * These are plain static fields with no synchronization, so a value written by one flow stays
     * until something overwrites it.
     */
    public static String robotNickName = "";
    public static String robotUid = "";
}
