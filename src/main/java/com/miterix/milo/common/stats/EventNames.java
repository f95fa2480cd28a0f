/*
 * String constants naming analytics events, grouped under short screen comments. The value, not
 * the field name, is the event name that gets reported. Because the fields are static final
 * compile-time constants, Java copies each value into the classes that use it, so a changed value
 * only takes effect in code recompiled afterwards.
 */
package com.miterix.milo.common.stats;

public class EventNames {
    //login
    public static final String loginGoogleClick = "Milo_login_login_google_click";
    public static final String loginFacebookClick = "Milo_login_login_facebook_click";
    public static final String loginPhoneClick = "Milo_login_login_phone_click";
    public static final String loginLoginSuccess = "Milo_login_login_success";
    public static final String loginLoginFailure = "Milo_login_login_failure";
    public static final String inputInformationSuccess = "Milo_login_inputinformation_success";
    public static final String loginPageVisit ="Milo_loginpage_visit";
    public static final String quickLoginClick ="Milo_login_quicklogin_click";
    /**
     * This differs from loginLoginSuccess above, whose value contains login twice.
     */
    public static final String loginSuccess ="Milo_login_success";

    //home
    public static final String homePageViewError ="Milo_home_pageview_error";
    public static final String homePageView ="Milo_home_pageview";
    public static final String homeAnchorClick ="Milo_home_anchor_click";
    public static final String homeAnchorChatClick ="Milo_home_anchor_chat_click";
    public static final String homeAnchorVideoClick ="Milo_home_anchor_video_click";
    public static final String homeWindowView ="Milo_home_window_view";
    public static final String homeWindowClick ="Milo_home_window_click";
    public static final String homeAnchorAlbumPhotoClick ="Milo_home_anchor_album_photo_click";
    /**
     * The value says secrets while the field says Secret; the four unlock names below follow the
     * same secrets_ pattern.
     */
    public static final String homeAnchorSecretPhotoClick ="Milo_home_anchor_secrets_photo_click";
    public static final String homeAnchorSecretVideoClick ="Milo_home_anchor_secrets_video_click";
    public static final String homeAnchorSecretPhotoUnlockClick ="Milo_home_anchor_secrets_photounlock_click";
    public static final String homeAnchorSecretPhotoUnlockSuccess ="Milo_home_anchor_secrets_photounlock_success";
    public static final String homeAnchorSecretVideoUnlockClick ="Milo_home_anchor_secrets_videounlock_click";
    public static final String homeAnchorSecretVideoUnlockSuccess ="Milo_home_anchor_secrets_videounlock_success";

    //vip
    public static final String membersPageOpenSuccess = "Milo_memberspage_open_success";
    public static final String membersPaySuccess = "Milo_members_pay_success";
    public static final String membersPayFailed = "Milo_members_pay_failed";
    public static final String guideBodyContinueClick = "Milo_guide_body_continue_click";
    public static final String guideStartTalkingClick = "Milo_guide_start_talking_click";
    public static final String anchorProfileOpenSuccess = "Milo_anchor_profile_open_success";
    //IM
    public static final String imChatPageView = "Milo_IM_chatpage_view";
    public static final String homeAnchorScreenView = "Milo_home_anchor_screenview";
    public static final String robotImSendSuccess = "Milo_robot_im_send_success";
    /**
     * This sits in the IM group although its value starts with Milo_login_.
     */
    public static final String loginHomeMembersOpenSuccess = "Milo_login_homemembers_open_success";

    public static final String imChatPagePhotoClick = "Milo_IM_chatpage_photo_click";
    public static final String imChatPageVoiceClick = "Milo_IM_chatpage_voice_click";
    /**
     * Its value, Milo_IM_videocall_click, differs only in case from imVideoCallClick's
     * Milo_im_videocall_click, so the two are separate event names.
     */
    public static final String imVideoCallTapped = "Milo_IM_videocall_click";
    public static final String homeAnchorLikeClick = "Milo_home_anchor_like_click";
    public static final String imVipWindowView = "Milo_IM_vipwindow_view";
    public static final String imVipWindowCancelClick = "Milo_IM_vipwindow_cancel_click";
    public static final String imVipWindowSubscribeClick = "Milo_IM_vipwindow_subscribe_click";
    //call
    public static final String permissionView = "Milo_permission_view";
    public static final String imMessageClick = "Milo_im_message_click";
    public static final String imReplyClick = "Milo_im_reply_click";
    public static final String imVideoCallAcceptClick = "Milo_im_videocall_accept_click";
    public static final String imVideoCallClick = "Milo_im_videocall_click";
    public static final String imMessageReceive = "Milo_im_message_receive";
    public static final String videoCallSuccess = "Milo_videocall_success";
    public static final String videoCallDelay = "Milo_videocall_delay";
    public static final String videoCallEnd = "Milo_videocall_end";
    public static final String videoHangupClick = "Milo_video_hangup_click";
    // home
    public static final String homeStartTalkingClick = "Milo_home_starttalking_click";
    public static final String homeAnchorView="Milo_home_anchor_view";
    //vip
    public static final String membersPageOutSuccess = "Milo_memberspage_out_success";
    public static final String membersPaymentMethodCancel = "Milo_members_payment_method_cancel";
    public static final String membersContinueClick = "Milo_members_continue_click";
    public static final String membersPayClick = "Milo_members_pay_click";
    //diamond
    public static final String diamondsContinueClick = "Milo_Diamonds_continue_click";
    public static final String diamondsPayClick = "Milo_Diamonds_pay_click";
    public static final String diamondsPaymentMethodCancel = "Milo_Diamonds_payment_method_cancel";
    public static final String diamondsOpenSuccess = "Milo_Diamonds_open_success";
    public static final String diamondsPaySuccess = "Milo_Diamonds_pay_success";
    public static final String diamondsPayFailed = "Milo_Diamonds_pay_failed";
    public static final String diamondsOutSuccess = "Milo_Diamonds_out_success";
    public static final String payDockyFinish = "Milo_pay_dockyFinish";
    public static final String imMessageView = "Milo_im_message_view";
    /**
     * The robot variants add robot_ after the prefix, so Milo_robot_im_reply_click sits beside
     * imReplyClick's Milo_im_reply_click.
     */
    public static final String robotImMessageClick = "Milo_robot_im_message_click";
    public static final String robotImReplyClick = "Milo_robot_im_reply_click";
    public static final String robotVideoCallView = "Milo_robot_videocall_view";
    public static final String robotVideoCallAcceptClick = "Milo_robot_videocall_accept_click";
    public static final String robotVideoCallDeclineClick = "Milo_robot_videocall_decline_click";
    /**
     * The Zrobot values keep a capital Z after the prefix.
     */
    public static final String zRobotView = "Milo_Zrobot_view";
    public static final String zRobotSpinClick = "Milo_Zrobot_spin_click";
    public static final String zRobotCallClick = "Milo_Zrobot_call_click";
    public static final String zRobotCallSuccess = "Milo_Zrobot_call_success";
    public static final String imClick = "Milo_IM_click";
    public static final String imAvatarClick = "Milo_IM_avatar_click";
    /**
     * guideAge and guideRelationship share the Milo_guide_ prefix with guideBodyContinueClick in
     * the earlier vip group.
     */
    public static final String guideAgeContinueClick = "Milo_guide_age_continue_click";
    public static final String guideRelationshipContinueClick = "Milo_guide_relationship_continue_click";
    public static final String giftPageSendClick = "Milo_giftpage_send_click";
    public static final String imChatPageGiftClick = "Milo_im_chatpage_gift_click";
    public static final String giftPageRechargeClick = "Milo_giftpage_recharge_click";
    public static final String videoCallGiftClick = "Milo_videocall_gift_click";

    /**
     * The values here carry neither Diamonds nor members, so payVipSuccess and payDiamondSuccess
     * are separate names from membersPaySuccess and diamondsPaySuccess.
     */
    public static final String allPay = "Milo_all_pay";
    public static final String createrOrder = "Milo_creater_order";
    public static final String payVipSuccess = "Milo_pay_vip_success";
    public static final String payDiamondSuccess = "Milo_pay_diamond_success";
    public static final String networkError = "Milo_network_error";



    /**
     * Mixed-case values such as Milo_Login_HadThreeApp differ from the lower-case Milo_login_
     * names above.
     */
    public static final String loginHadThreeApp = "Milo_Login_HadThreeApp";
    /**
     * isBlackUser and notIsBlackUser are two separate names rather than one event carrying a
     * value.
     */
    public static final String isBlackUser = "Milo_IsBlackUser";
    public static final String notIsBlackUser = "Milo_NotIsBlackUser";
    public static final String rechargeError = "Milo_recharge_Error";

    /**
     * These three drop the Milo_ prefix: two start with waga_ and one with lower-case milo_.
     */
    public static final String wagaLikeRandom = "waga_like_random";
    public static final String wagaSkipRandom = "waga_skip_random";
    public static final String miloClickRandom = "milo_click_random";
}
