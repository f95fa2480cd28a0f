/*
 * Runs the one-to-one video call screen inside LiveActivity. It binds the views the activity has
 * already laid out, loads the other party's profile, fetches the call price, and then sets
 * buttons, prompts and a background according to the `from` string given at construction. The
 * start of a call is a chain: requestCall → loadRemoteUser → requestLink → bindCallView →
 * updateMatchView, where each step runs from the previous network success callback. Clicks go
 * through onClick to accept, decline or hang up. Most exits write a link message through the IM
 * service and then finish the activity. The steps share vs, linkInfo, mySelfUserInfo and the
 * delayed posts on the two handlers.
 */
package io.agora.openlive.activities;

import android.app.Dialog;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.text.Html;
import android.text.TextUtils;
import android.util.Log;
import android.view.Gravity;
import android.view.SurfaceView;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.dynamicload.framework.context.AppContextHolder;
import com.facebook.drawee.view.SimpleDraweeView;
import com.google.gson.Gson;
import com.miterix.live.player.api.PlayerFactoryImpl;
import com.miterix.live.player.core.PlayerListener;
import com.miterix.live.player.core.VideoPlayer;
import com.miterix.milo.common.imageloader.ImageLoadUtils;
import com.miterix.milo.common.imageloader.TimeUtils;
import com.miterix.milo.common.prefs.PrefKeys;
import com.miterix.milo.common.stats.BehaviorTracker;
import com.miterix.milo.common.user.UserInfoBean;
import com.miterix.milo.common.user.UserManager;
import com.miterix.milo.common.widget.CamdyImageView;
import com.miterix.service.data.EventBusBaseData;
import com.miterix.service.gift.GiftData;
import com.miterix.service.gift.IGiftService;
import com.miterix.service.milo.MiloService;
import com.miterix.service.pay.PayConstants;
import com.miterix.service.rongim.IRongIMService;
import com.miterix.service.rongim.RobotTypes;
import com.miterix.service.router.ServiceRouter;
import com.dordeno.vivashow.library.commonutils.ClickUtils;
import com.dordeno.vivashow.library.commonutils.SpUtils;
import com.dordeno.vivashow.library.commonutils.ToastUtils;
import com.vidstatus.mobile.common.service.RetrofitCallback;

import io.agora.openlive.R;
import io.agora.openlive.api.LiveApiCalls;
import io.agora.openlive.data.LinkRequestAo;
import io.agora.openlive.data.PriceBean;
import io.agora.openlive.data.VsUserAo;
import io.agora.openlive.dialog.LikeScoreDialog;
import io.agora.openlive.dialog.VipPurchaseHelper;
import io.agora.openlive.helper.AlertPlayer;
import io.agora.openlive.helper.LiveLinkHelper;
import io.agora.openlive.helper.ResultCallback;
import io.agora.openlive.ui.BeautyPopupWindow;

import java.util.HashMap;

/**
 * Serves as the single click listener for the panel's buttons. Its state lives in the fields below
 * and is changed from click handlers, network callbacks, handler posts and player listener
 * callbacks.
 */
public class OneToOneCallPanel implements View.OnClickListener {
    /**
     * Null until queryUserVsid succeeds or onMatchUserFetched builds it from a map. Most actions
     * check it first, and several finish the activity while it is still null; for example, any
     * click before the profile loads closes the screen.
     */
    public UserInfoBean vs;
    /**
     * Sent to queryUserVsid as vsId and used as the IM target of every link message;
     * onMatchUserFetched overwrites it with otherUid.
     */
    public String anchorId;
    /**
     * Set only in requestLink's success callback. Gold checks guard against null, and
     * waitForLinkAccept closes the screen if it is still null.
     */
    public PriceBean linkInfo; //主动请求连麦时的价格
    /**
     * When set, declining a FromRobot call marks this IM message as read for vs.userId.
     */
    private String angleMessageId;
    /**
     * Compared with literal strings (FromRobot, FromLianMai, FromMatch, FromPerson,
     * FromClickMessageVedio) to choose buttons, texts and accept/decline behaviour; any other
     * value leaves those branches untaken.
     */
    private String from = ""; //来源
    /**
     * Read only by notifyRejectIfNeeded, on a FromRobot decline.
     */
    private boolean rejectNotify;
    private View parentView;
    private View cutCenterButton;
    private View acceptButton;
    private View cutButton;
    private TextView contentText1;
    private TextView contentText;
    private TextView beanHintText;
    public ImageView avatarView;
    private RelativeLayout videoParent;
    private TextView cutCenterText;
    private RelativeLayout robotPreviewParent;
    public ImageView videoStateIcon;
    private TextView videoStateText;
    private TextView acceptText;
    private TextView cutText;
    private View reportView;
    public CamdyImageView backgroundView;
    public final View verifiedView;
    /**
     * Created lazily by createVideoViewThenAdd and set back to null by releasePlayer, so a later
     * playback builds a fresh player.
     */
    private VideoPlayer mVideoPlayer;
    private LiveActivity activity;
    private String videoUrl;
    /**
     * Set in onStart; onFinish subtracts it to get the elapsed time that finishCall appends to the
     * end message.
     */
    private long playStartTime;
    /**
     * Latched in finishCall so the end message and the delayed robot text are posted at most once,
     * even if finishCall runs again.
     */
    boolean linkEnded = false;
    public String robotText;
    /**
     * Bound to the looper of the thread that constructs the panel. It carries the 2 s and 3 s
     * delayed steps, which cancelPendingCallbacks removes.
     */
    Handler handler = new Handler();
    /**
     * Switches hangUp between the connected path (leave the channel, show the score dialog) and
     * the not-connected path (IM cancel message, stopLink).
     */
    public boolean hangupClickEnabled = false;
    /**
     * Set by markStartTime; cancelCall measures the duration it reports from this value.
     */
    public long startTime = 0;
    private boolean matchedFromServer = false;
    public SimpleDraweeView waitCameraView;

    /**
     * Assigned only in bindCallView's FromLianMai branch (true when the local user is not an
     * anchor). reportCallSuccess picks its from label and its anchorid source from it, and every
     * other source leaves it false.
     */
    boolean anchorToUser;

    /**
     * Read once at construction from the stored registration bean, so its gold and VIP flags keep
     * their values from that moment. showGiftAndDiamonds and refreshDiamondsNum reload the bean
     * instead of using this field.
     */
    UserInfoBean mySelfUserInfo = UserManager.loadRegisterBean(AppContextHolder.getContext
            ()).userInfo;
    /**
     * Read once from preferences. When true, an outgoing call skips waitForLinkAccept, and the
     * VIP/gold condition no longer blocks starting or accepting a call.
     */
    public boolean isFreeCallMode = SpUtils.getBoolean(AppContextHolder
            .getContext(), PrefKeys.hadOneFreeChatKey, false);
    /**
     * Non-null only after playVideo. Its presence also turns onFinish from replaying the video
     * into ending the call.
     */
    VideoStartListener videoStartListener;

    private static final String DEFAULT_VIDEO_URL = "http://video-qa.example/test/mm.mp4";

    /**
     * Makes the robot accept event log once per panel, even if accept is tapped again.
     */
    private boolean robotAcceptReported = false;

    /**
     * Tied to the main looper and used only for the robot text sent after the call ends;
     * cancelPendingCallbacks does not clear it.
     */
    private Handler mainHandler = new Handler(Looper.getMainLooper());

    /**
     * Looks up every view by id in the activity's current layout, so the activity must already
     * have set a content view that contains these ids.
     */
    public OneToOneCallPanel(LiveActivity activity, String anchorId, String from, boolean rejectNotify) {
        this.activity = activity;
        this.anchorId = anchorId;
        //点开视频，来自个人信息界面的连麦，来自消息页面的连麦
        this.from = from;
        this.rejectNotify = rejectNotify;

        avatarView = (ImageView) activity.findViewById(R.id.iv_avatar);
        robotPreviewParent = (RelativeLayout) activity.findViewById(R.id.rel_robot_preview_parent);
        parentView = activity.findViewById(R.id.parent);
        cutCenterButton = activity.findViewById(R.id.live_onetoone_lianmai_cut_center);
        videoStateIcon = (ImageView) activity.findViewById(R.id.iv_vedio_state);
        acceptButton = activity.findViewById(R.id.live_onetoone_lianmai_accept);
        cutButton = activity.findViewById(R.id.live_onetoone_lianmai_cut);
        //叉断并挂断
        cutCenterText = (TextView) activity.findViewById(R.id.tv_onetoone_lianmai_cut_center);
        videoStateText = (TextView) activity.findViewById(R.id.tv_vedio_state);
        acceptText = (TextView) activity.findViewById(R.id.tv_onetoone_lianmai_accept);
        cutText = (TextView) activity.findViewById(R.id.tv_onetoone_lianmai_cut);
        backgroundView = (CamdyImageView) activity.findViewById(R.id.iv_bg);
        videoParent = (RelativeLayout) activity.findViewById(R.id.video_parent);
        reportView = activity.findViewById(R.id.iv_z_report);
        contentText = (TextView) activity.findViewById(R.id.tv_content);
        contentText1 = (TextView) activity.findViewById(R.id.tv_content1);
        beanHintText = (TextView) activity.findViewById(R.id.tv_content2);
        verifiedView = (View) activity.findViewById(R.id.tv_verified);


        // The overload that takes FROM_HTML_MODE_LEGACY exists from API 24; older releases use the
        // one-argument form, which parses the same way.
        if (Build.VERSION.SDK_INT >= 24) {
            beanHintText.setText(Html.fromHtml(AppContextHolder.getContext().getString(R.string.str_bean_not_enough), Html.FROM_HTML_MODE_LEGACY));
        } else {
            beanHintText.setText(Html.fromHtml(AppContextHolder.getContext().getString(R.string.str_bean_not_enough)));
        }
        // Listeners are attached after every view field is assigned; all six views route to
        // onClick.
        onClickListener();
    }


    private void onClickListener() {
        cutCenterButton.setOnClickListener(this);
        videoStateIcon.setOnClickListener(this);
        acceptButton.setOnClickListener(this);
        cutButton.setOnClickListener(this);
        reportView.setOnClickListener(this);
        beanHintText.setOnClickListener(this);
    }

    /**
     * Entry point for a call. The two URLs are passed down unchanged and are used only after both
     * the profile and the price have arrived.
     */
    public void requestCall(String vedioUrl, String privateImageUrl) {
        loadRemoteUser(vedioUrl, privateImageUrl);
    }

    /**
     * Does nothing without vs. It fetches the price for vs's appId and userId, and only the
     * success callback is overridden here.
     */
    private void requestLink(final String vedioUrl, final String privateImageUrl) {
        if (vs == null) {
            return;
        }
        LinkRequestAo ao = new LinkRequestAo();
        ao.appId = vs.appId;
        ao.userId = vs.userId;
        LiveApiCalls.getLinkPrice(ao, new RetrofitCallback<PriceBean>() {

            @Override
            public void onSuccess(PriceBean objects) {
                linkInfo = objects;

                // The buttons appear as soon as the price is known, before the background is
                // bound.
                updateButtonsVisibility();

                //点开视频，来自个人信息界面的连麦，来自消息页面的连麦
                if (from.equals("FromClickMessageVedio") || from.equals("FromPerson")) {
                    // These two sources ignore the URLs passed in and use vs's private video and
                    // photo instead.
                    bindCallView(vs, vs.privateVideoUrl, vs.privatePhotoUrl);
                } else {
                    bindCallView(vs, vedioUrl, privateImageUrl);
                }

                // reportRobotView calls updateButtonsVisibility again; the second call changes
                // nothing because the result depends only on from.
                reportRobotView();
            }
        });
    }

    /**
     * 小天使接通视频
     */
    private void reportRobotView() {
        //统计通话界面显示量
        if ("FromRobot".equals(from)) {
            // Logged only for FromRobot. anchorname is added only when vs has a non-empty
            // nickname.
            HashMap<String, String> para = new HashMap<>();
            para.put("anchorid", anchorId);
            if (vs != null && !TextUtils.isEmpty(vs.nickname)) {
                para.put("anchorname", vs.nickname);
            }
            BehaviorTracker.getInstance().onKVEvent(AppContextHolder.getContext(), "Milo_robot_videocall_view", para);
        }
        updateButtonsVisibility();
    }

    /**
     * Queries the profile for anchorId. On success it stores the result in vs and in the
     * PayConstants statics, refreshes the IM user cache, and then requests the price.
     */
    private void loadRemoteUser(final String vedioUrl,
                                final String privateImageUrl) {
        final VsUserAo ao = new VsUserAo();
        ao.vsId = anchorId;
        LiveApiCalls.queryUserVsid(ao, new RetrofitCallback<UserInfoBean>() {
            @Override
            public void onSuccess(UserInfoBean objects) {

                // The response can arrive after the screen started closing; the result is dropped
                // then, and no views are bound.
                if (activity.isDestroyed() || activity.isFinishing()) {
                    return;
                }
                vs = objects;
                // These static fields are overwritten on every load, so they hold the most
                // recently loaded profile.
                PayConstants.robotUid = String.valueOf(vs.id);
                PayConstants.robotNickName = vs.nickname;
                PayConstants.payFrom = "LiveActivityFromLianMai";
                // Updates the IM service's cached name and avatar for this id before any link
                // message is written for it.
                ServiceRouter.getService(IRongIMService.class).refreshUserInfo(ao.vsId, vs.nickname, vs.headImg);
                requestLink(vedioUrl, privateImageUrl);
            }
        });
    }

    /**
     * Background order: a non-empty video URL is played; otherwise the private image is blurred
     * into iv_z_bg; otherwise the avatar is. For example, with vedioUrl "" and privateImageUrl "",
     * the blurred headImg is shown.
     */
    private void bindCallView(UserInfoBean value, String vedioUrl, String privateImageUrl) {
        bindRemoteUserInfo();
        CamdyImageView backgroundImageView;

        if (!TextUtils.isEmpty(vedioUrl)) {
            createVideoViewThenAdd(vedioUrl);
        } else if (!TextUtils.isEmpty(privateImageUrl)) {
            backgroundImageView = (CamdyImageView) activity.findViewById(R.id.iv_z_bg);
            backgroundImageView.setVisibility(View.VISIBLE);
            ImageLoadUtils.blurImage(privateImageUrl, backgroundImageView, 3, 10);
        } else {
            backgroundImageView = (CamdyImageView) activity.findViewById(R.id.iv_z_bg);
            backgroundImageView.setVisibility(View.VISIBLE);
            ImageLoadUtils.blurImage(value.headImg, backgroundImageView, 3, 10);
        }

        // Outgoing call from a message or profile. Non-anchors outside free mode get the cost/wait
        // prompt, and the call starts right away for anchors, free mode, or VIPs whose gold covers
        // the price. For example, a VIP with gold 50 and price 30 gets both the prompt and the
        // call, while a non-VIP with gold 500 gets only the prompt.
        if (from.equals("FromClickMessageVedio") || from.equals("FromPerson")) {
            if (mySelfUserInfo == null) {
                // Returning here also skips the verified-badge and match-view updates below.
                return;
            }

            if (!mySelfUserInfo.isAnchor() && !isFreeCallMode) {
                //会有一个弹框的
                waitForLinkAccept(anchorId);
            }
            if ((mySelfUserInfo.isVip() && linkInfo != null && mySelfUserInfo.gold >= linkInfo.price)
                    || mySelfUserInfo.isAnchor() || isFreeCallMode) {
                startAgoraCall();
            }
        } else if (from.equals("FromRobot")) {
            contentText1.setVisibility(View.VISIBLE);
        } else if (from.equals("FromLianMai")) {
            // Incoming link. A non-anchor VIP whose gold covers the price sees the per-call cost;
            // other non-anchors see contentText1 with its current text.
            if (!mySelfUserInfo.isAnchor()) {
                if (mySelfUserInfo.isVip() && linkInfo != null && mySelfUserInfo.gold >= linkInfo.price) {
                    if (linkInfo != null) {
                        contentText1.setVisibility(View.VISIBLE);
                        contentText1.setText(
                                AppContextHolder.getContext().getString(R.string.str_call_cost, String.valueOf(linkInfo.price)));
                    }
                } else {
                    contentText1.setVisibility(View.VISIBLE);
                }
            }

            if (mySelfUserInfo.isAnchor()) {
                anchorToUser = false;
            } else {
                anchorToUser = true;
            }
        }

        // The badge is hidden only for anchors; for everyone else its visibility is left as it
        // was.
        if (mySelfUserInfo != null && mySelfUserInfo.isAnchor()) {
            verifiedView.setVisibility(View.GONE);
        }

        updateMatchView();
    }

    /**
     * FromMatch shows both avatars and the match texts and hides the cost prompts and the video
     * toggle; any other source hides the match container. It reads vs and mySelfUserInfo, so both
     * must be set.
     */
    private void updateMatchView() {
        View view = activity.findViewById(R.id.matchParent);
        if (from.equals("FromMatch")) {
            view.setVisibility(View.VISIBLE);
            ImageLoadUtils.loadGlideUrl((ImageView) activity.findViewById(
                    R.id.iv_left), vs.headImg);
            ImageLoadUtils.loadGlideUrl((ImageView) activity.findViewById(R.id.iv_right),
                    mySelfUserInfo.headImg);
            TextView textView = (TextView) activity.findViewById(R.id.tv_match_content);
            textView.setText(AppContextHolder.getContext().getString(
                    R.string.str_match_content, vs.nickname));
            TextView textView1 = (TextView) activity.findViewById(R.id.tv_match_content_bottom);
            TextView tvMatchName = (TextView) activity.findViewById(R.id.tv_match_name);
            tvMatchName.setText(vs.nickname);
            textView1.setText(AppContextHolder.getContext().getString(
                    R.string.str_match_content_bottom, ""));

            contentText1.setVisibility(View.GONE);
            contentText.setVisibility(View.GONE);
            beanHintText.setVisibility(View.GONE);
            videoStateIcon.setVisibility(View.INVISIBLE);
        } else {
            view.setVisibility(View.GONE);
        }
    }

    /**
     * With anchorToUser false (the default, and every source except FromLianMai), the local user's
     * id is logged as anchorid; with true, vs.id is logged.
     */
    public void reportCallSuccess() {
        HashMap<String, String> params = new HashMap<>();
        if (!anchorToUser) {
            params.put("from", "user to anchor");
            params.put("anchorid", String.valueOf(mySelfUserInfo.id));
        } else {
            params.put("from", "anchor to user");
            params.put("anchorid", String.valueOf(vs.id));
        }
        BehaviorTracker.getInstance().onKVEvent(AppContextHolder.getContext(), "Milo_videocall_success", params);
    }

    /**
     * The listener is set before the view is created, so onStart and onFinish both see it; with it
     * set, the end of the video ends the call.
     */
    public void playVideo(String videoUrl, VideoStartListener l) {
        this.videoStartListener = l;
        createVideoViewThenAdd(videoUrl);
    }

    /**
     * Reuses an existing player but adds a new view to videoParent on each call. videoUrl is
     * stored so onFinish can prepare it again.
     */
    private void createVideoViewThenAdd(String videoUrl) {
        this.videoUrl = videoUrl;
        if (mVideoPlayer == null) {
            createPlayer();
        }
        View view = mVideoPlayer.createView(activity);
        videoParent.addView(view);
        mVideoPlayer.prepare(videoUrl);
    }

    private void createPlayer() {
        mVideoPlayer = new PlayerFactoryImpl().createPlayer(0, 0);
        mVideoPlayer.init(activity);
        // onError releases the player and leaves mVideoPlayer null, so the next
        // createVideoViewThenAdd builds another player.
        mVideoPlayer.setListener(new PlayerListener() {
            @Override
            public void onError(int code, String msg) {
                releasePlayer();
            }

            @Override
            public void onReady() {

            }

            @Override
            public void onStart() {
                playStartTime = System.currentTimeMillis();
                if (videoStartListener != null) {
                    videoStartListener.start();
                }
            }

            @Override
            public void onLoaded() {

            }

            @Override
            public void onFinish() {
                // Without a start listener the video loops; otherwise the call ends
                if (videoStartListener == null) {
                    mVideoPlayer.prepare(videoUrl);
                } else {
                    releasePlayer();
                    // For example, playback that started 95,000 ms earlier gives a duration of
                    // 95000, which TimeUtils.formatElapsed turns into the text for finishCall.
                    long duration = System.currentTimeMillis() - playStartTime;
                    String time = TimeUtils.formatElapsed(duration);
                    finishCall(time);
                }
            }

            @Override
            public void onBuffering() {

            }
        });
    }

    /**
     * Can be called repeatedly; once the field is null, later calls do nothing.
     */
    public void releasePlayer() {
        if (mVideoPlayer != null) {
            mVideoPlayer.release();
            mVideoPlayer = null;
        }
    }

    /**
     * Outgoing sources (FromPerson, FromClickMessageVedio) show only the centre hang-up button and
     * its label; every other source shows accept and decline.
     */
    public void updateButtonsVisibility() {
        //点开视频，来自个人信息界面的连麦
        if (from.equals("FromPerson") || from.equals("FromClickMessageVedio")) {
            acceptButton.setVisibility(View.GONE);
            cutButton.setVisibility(View.GONE);
            acceptText.setVisibility(View.GONE);
            cutText.setVisibility(View.GONE);
            cutCenterButton.setVisibility(View.VISIBLE);
            cutCenterText.setVisibility(View.VISIBLE);

        } else {
            acceptButton.setVisibility(View.VISIBLE);
            cutButton.setVisibility(View.VISIBLE);
            cutCenterButton.setVisibility(View.GONE);

            acceptText.setVisibility(View.VISIBLE);
            cutText.setVisibility(View.VISIBLE);
            cutCenterText.setVisibility(View.GONE);
        }
    }

    @Override
    public void onClick(View v) {
        // A click before vs is loaded closes the screen. After that, ClickUtils drops fast repeat
        // taps, and the rest are dispatched by view identity.
        if (vs == null) {
            activity.finish();
            return;
        }
        if (ClickUtils.isFastDoubleClick()) {
            return;
        }
        if (v.equals(cutCenterButton)) {
            hangUp();
        } else if (v.equals(cutButton)) {
            declineCall();
        } else if (v.equals(acceptButton)) {
            acceptCall();
        } else if (v.equals(reportView)) {
            // Reporting only hides the icon and shows a toast; no request is sent from here.
            reportView.setVisibility(View.GONE);
            ToastUtils.show(R.string.live_onetoone_has_been_report);
        } else if (v.equals(videoStateIcon)) {
            toggleVideo();
        } else if (v.equals(beanHintText)) {
            openUserProfile();
        }
    }

    /**
     * Opened from the bean hint; it passes vs.userId and 11 to MiloService.openChat.
     */
    private void openUserProfile() {
        if (vs != null) {
            ServiceRouter.getService(MiloService.class).openChat(activity, vs.userId, 11);
        }
    }

    /**
     * FromRobot: an optional robot invite, a rejected message, a decline event, marking
     * angleMessageId read, then close. FromLianMai and FromMatch: report the click source, write a
     * rejected message, then close. Any other source leaves the screen open.
     */
    private void declineCall() {
        if (vs == null) {
            activity.finish();
            return;
        }
        if (from.equals("FromRobot")) {
            notifyRejectIfNeeded();
            insertLinkMessage2(false, AppContextHolder.getContext().getString(R.string.Milo_rejected));

            HashMap<String, String> map = new HashMap<>();
            map.put("anchorid", anchorId);
            if (vs != null) {
                map.put("anchorname", vs.nickname);
            }
            BehaviorTracker.getInstance().onKVEvent(AppContextHolder.getContext(), "Milo_robot_videocall_decline_click", map);

            // Marked read only when setAngleMessageId supplied an id.
            if (angleMessageId != null && vs != null && vs.userId != null) {
                ServiceRouter.getService(IRongIMService.class).userReadAngleMessage(angleMessageId, vs.userId);
            }
            activity.finish();
        } else if (from.equals("FromLianMai") || from.equals("FromMatch")) {
            LiveLinkHelper.reportLinkFrom(vs.userId, vs.appId, "click");
            ServiceRouter.getService(IRongIMService.class).setUserInfoProvider(anchorId, vs.nickname,
                    vs.headImg);
            ServiceRouter.getService(IRongIMService.class).insertLinkMessage(false, anchorId,
                    AppContextHolder.getContext().getString(R.string.Milo_rejected));
            activity.finish();
        }
    }

    /**
     * Writes the rejected text with the flag true, where declineCall uses false, then closes.
     */
    public void leaveCall() {
        if (vs == null) {
            activity.finish();
            return;
        }
        ServiceRouter.getService(IRongIMService.class).setUserInfoProvider(anchorId, vs.nickname,
                vs.headImg);
        ServiceRouter.getService(IRongIMService.class).insertLinkMessage(true, anchorId,
                AppContextHolder.getContext().getString(R.string.Milo_rejected));
        activity.finish();
    }

    /**
     * Updates the IM user entry, finishes, and then logs the duration. finish() does not stop this
     * method, so the report still runs.
     */
    public void cancelCall() {
        if (vs == null) {
            activity.finish();
            return;
        }
        ServiceRouter.getService(IRongIMService.class).setUserInfoProvider(anchorId, vs.nickname,
                vs.headImg);
        activity.finish();

        reportCallEnd(startTime);
    }

    /**
     * The duration is cut to whole seconds, and type is 0 below 30 s and 1 otherwise. For example,
     * 29,999 ms gives 29 and type 0, and 30,000 ms gives 30 and type 1.
     */
    private void reportCallEnd(long startTime) {
        HashMap<String, String> callTimeMap = new HashMap<>();
        long duration = System.currentTimeMillis() - startTime;
        long second = duration / 1000;
        if (vs != null) {
            callTimeMap.put("anchorid", String.valueOf(vs.id));
        }
        callTimeMap.put("calltime", String.valueOf(second));
        if (second < 30) {
            callTimeMap.put("type", "0");
        } else {
            callTimeMap.put("type", "1");
        }

        BehaviorTracker.getInstance().onKVEvent(AppContextHolder.getContext(), "Milo_videocall_end", callTimeMap);
    }

    /**
     * Writes a cancel message with the flag false and closes. With no vs, it closes without
     * writing a message.
     */
    public void cancelCallRequest() {

        if (vs == null) {
            activity.finish();
            return;
        }
        ServiceRouter.getService(IRongIMService.class).setUserInfoProvider(anchorId, vs.nickname,
                vs.headImg);
        ServiceRouter.getService(IRongIMService.class).insertLinkMessage(false, anchorId,
                AppContextHolder.getContext().getString(R.string.Milo_cancel));
        activity.finish();
    }

    private void hangUp() {
        if (vs == null) {
            activity.finish();
            return;
        }
        // With hangupClickEnabled (the call is connected), a hang-up logs the click, leaves the
        // channel and asks for a score; the screen closes when the dialog does. No IM message is
        // inserted and stopLink is not called.
        if (hangupClickEnabled) {
            reportHangupClick();
            activity.getRtcEngine().leaveChannel();
            activity.notifyChannelLeft();
            showScoreDialog();
            return;
        } else {
            // Not connected yet: write a cancel message, reopen the chat for message-sourced
            // calls, and stop the pending link before the activity finishes below.
            ServiceRouter.getService(IRongIMService.class).setUserInfoProvider(anchorId, vs.nickname,
                    vs.headImg);
            ServiceRouter.getService(IRongIMService.class).insertLinkMessage(true, anchorId,
                    AppContextHolder.getContext().getString(R.string.Milo_cancel));
            if ("FromClickMessageVedio".equals(from)) {
                openConversation();
            }
            LiveLinkHelper.stopLink(vs.userId, vs.appId);
        }
        activity.finish();
    }

    /**
     * Submit and cancel both dismiss the dialog and close the activity. Submit first reports the
     * chosen count together with both parties' appId and userId.
     */
    private void showScoreDialog() {
        final LikeScoreDialog dialog = new LikeScoreDialog(activity, vs.nickname, vs.headImg);
        dialog.setSubmitListener(new LikeScoreDialog.LikeSubmitListener() {
            @Override
            public void onClick(int count) {
                ServiceRouter.getService(MiloService.class).reportEvent(0, mySelfUserInfo.appId,
                        mySelfUserInfo.userId, vs.appId, vs.userId, count);
                dialog.dismiss();
                activity.finish();
            }
        });
        dialog.setCancelListener(new LikeScoreDialog.LikeCancelListener() {
            @Override
            public void onClick() {
                dialog.dismiss();
                activity.finish();
            }
        });
        dialog.show();
    }

    /**
     * The params are filled only when both profiles exist; otherwise the event is logged with an
     * empty map.
     */
    private void reportHangupClick() {
        HashMap<String, String> para = new HashMap<>();
        if (mySelfUserInfo != null && vs != null) {
            if (mySelfUserInfo.isAnchor()) {
                para.put("from", "anchor");
            } else {
                para.put("from", "user");
            }
            para.put("anchorid", String.valueOf(vs.id));
            para.put("anchorname", String.valueOf(vs.nickname));
        }
        BehaviorTracker.getInstance().onKVEvent(AppContextHolder.getContext(), "Milo_video_hangup_click", para);
    }

    /**
     * The label text serves as the state. If it reads the open string, the label switches to
     * closed and the preview container and its first child are hidden; any other text switches to
     * open. The container must already hold a child, for example one added by addSurfaceView.
     */
    private void toggleVideo() {
        if (videoStateText.getText().equals(AppContextHolder.getContext().getString(R.string.str_open))) {
            videoStateText.setText(AppContextHolder.getContext().getString(R.string.str_close));
            videoStateIcon.setImageResource(R.mipmap.iv_vedio_statue_close);
            robotPreviewParent.getChildAt(0).setVisibility(View.GONE);
            robotPreviewParent.setVisibility(View.GONE);
        } else {
            videoStateText.setText(AppContextHolder.getContext().getString(R.string.str_open));
            videoStateIcon.setImageResource(R.mipmap.iv_vedio_statue_open);
            robotPreviewParent.getChildAt(0).setVisibility(View.VISIBLE);
            robotPreviewParent.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Shows the preview, the gift button and the diamond counter. The gold value is reloaded from
     * storage, not taken from mySelfUserInfo. Tapping the diamonds shows the coin dialog only when
     * the service returns one.
     */
    public void showGiftAndDiamonds() {
        //视频显示
        robotPreviewParent.getChildAt(0).setVisibility(View.VISIBLE);
        robotPreviewParent.setVisibility(View.VISIBLE);

        ImageView imageView = (ImageView) activity.findViewById(R.id.iv_gift);
        imageView.setVisibility(View.VISIBLE);
        imageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                sendGift(vs);
            }
        });

        activity.findViewById(R.id.ll_diamonds).setVisibility(View.VISIBLE);
        TextView tv = (TextView) activity.findViewById(R.id.tv_diamonds_num);
        tv.setText(String.valueOf(UserManager.loadRegisterBean(AppContextHolder.getContext()).userInfo.gold));
        activity.findViewById(R.id.ll_diamonds).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Dialog dialog = ServiceRouter.getService(MiloService.class).createCoinDialog();
                if (dialog != null) {
                    dialog.show();
                }
            }
        });
    }

    /**
     * The parameter is the vs field as read at click time. The method logs the click and then
     * hands the send to IGiftService with the source "videocall".
     */
    private void sendGift(UserInfoBean vs) {
        BehaviorTracker.getInstance().onKVEvent(AppContextHolder.getContext(), "Milo_videocall_gift_click", null);

        ServiceRouter.getService(IGiftService.class).sendGift(vs.nickname, vs.userId, vs.appId, String.valueOf(vs.id), "videocall");
    }

    /**
     * FromRobot: log the accept and show connecting. FromLianMai: if allowed (anchor, free mode,
     * or a VIP with enough gold), switch to the connected button layout and start the link;
     * otherwise show connecting, which leads to the billing check. FromMatch: the connecting path
     * with contentText1 left invisible.
     */
    private void acceptCall() {
        if (from.equals("FromRobot")) {
            reportRobotAccept();
            reportImAccept();
            showConnecting(R.string.str_agora_connecting, R.string.str_agora_connecting, View.VISIBLE);
        } else if (from.equals("FromLianMai")) {
            Log.e("mySelfUserInfo", "mySelfUserInfo   " + new Gson().toJson(mySelfUserInfo));
            if (mySelfUserInfo.isAnchor() || isFreeCallMode || (mySelfUserInfo.isVip() && linkInfo != null && mySelfUserInfo.gold >= linkInfo.price)) {
                contentText1.setVisibility(View.GONE);
                acceptButton.setVisibility(View.GONE);
                cutButton.setVisibility(View.GONE);
                cutCenterButton.setVisibility(View.VISIBLE);

                videoStateText.setVisibility(View.GONE);
                cutCenterText.setVisibility(View.VISIBLE);

                if (vs != null) {
                    // The token, channel and live id from the link request are forwarded to the
                    // activity as an event map.
                    LiveLinkHelper.startLink(vs.userId, vs.appId, new ResultCallback() {
                        @Override
                        public void onResult(String token, String channel, String liveId) {
                            startLiveWithToken(token, channel, liveId);
                        }
                    });
                }
            } else {
                showConnecting(R.string.str_agora_connecting, R.string.str_agora_connecting, View.VISIBLE);
            }
        } else if (from.equals("FromMatch")) {
            showConnecting(R.string.str_agora_connecting, R.string.str_agora_connecting, View.INVISIBLE);
        }
    }

    /**
     * Packs the join data, with the stored uid and messagefrom "http", into an EventBusBaseData;
     * the activity's onLinkRequest acts on it.
     */
    private void startLiveWithToken(String token, String channel, String liveId) {
        EventBusBaseData data = new EventBusBaseData();
        data.map = new HashMap<>();
        data.map.put("token", token);
        data.map.put("uid", String.valueOf(UserManager.loadRegisterBean(AppContextHolder.getContext()).userInfo.id));
        data.map.put("channel", channel);
        data.map.put("messagefrom", "http");
        data.map.put("liveId", liveId);
        activity.onLinkRequest(data);
    }

    /**
     * If contentText1 already shows checkRes, the billing check runs at once; otherwise it runs 2
     * s later on handler, and the text then becomes showRes. Every caller passes the same id
     * twice, so a second accept within 2 s runs the check immediately and the delayed check still
     * runs afterwards.
     */
    private void showConnecting(int checkRes, int showRes, int visibility) {
        if (contentText1.getText().toString().equals(AppContextHolder.getContext().getString(checkRes))) {
            startTimeBilling();
        } else {
            handler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    startTimeBilling();
                }
            }, 2000);
        }
        contentText1.setText(AppContextHolder.getContext().getString(showRes));
        contentText1.setVisibility(visibility);
    }

    /**
     * Skips the check when a profile or the price is missing, or when the activity is closing.
     * Otherwise checkVipAndGold(false, price, …) decides, and either answer hides contentText1.
     * Any exception is caught and ignored.
     */
    private void startTimeBilling() {
        try {
            if (mySelfUserInfo == null || vs == null || linkInfo == null) {
                return;
            }
            if (activity == null || activity.isDestroyed() || activity.isFinishing()) {
                return;
            }

            VipPurchaseHelper.checkVipAndGold(false,
                    linkInfo.price, activity, anchorId, new VipPurchaseHelper.SubscribeCallback() {
                        @Override
                        public void onConfirm() {
                            if (vs
                                    != null) {
                                contentText1.setVisibility(View.GONE);
                            }
                        }

                        @Override
                        public void onCancel() {
                            contentText1.setVisibility(View.GONE);
                        }
                    });
        } catch (Exception e) {

        }
    }

    /**
     * Logged only when both RobotTypes statics are non-empty. messageid is the type prefix
     * followed by extendType.
     */
    private void reportImAccept() {
        HashMap map = new HashMap();
        if (anchorId != null) {
            map.put("anchorid", anchorId);
        }
        if (!TextUtils.isEmpty(RobotTypes.robotType) && !TextUtils.isEmpty(RobotTypes.extendType)) {
            map.put("messageid", RobotTypes.getRobotTypePrefix() + RobotTypes.extendType);
            map.put("messageType", RobotTypes.getRobotLetter());
            if (vs != null) {
                map.put("anchorname", vs.nickname);
            }
            BehaviorTracker.getInstance().onKVEvent(AppContextHolder.getContext(), "Milo_im_videocall_accept_click", map);
        }
    }

    private void reportRobotAccept() {
        HashMap<String, String> para = new HashMap<>();
        para.put("anchorid", anchorId);
        if (vs != null) {
            para.put("anchorname", vs.nickname);
        }
        if (!robotAcceptReported) {
            BehaviorTracker.getInstance().onKVEvent(AppContextHolder.getContext(), "Milo_robot_videocall_accept_click", para);
            robotAcceptReported = true;
        }
    }

    /**
     * Acts only when vs is loaded and rejectNotify is true; it then asks
     * LiveLinkHelper.inviteRobot to invite for vs.
     */
    protected void notifyRejectIfNeeded() {
        if (vs == null || !rejectNotify) {
            return;
        }
        LiveLinkHelper.inviteRobot(vs.userId, vs.appId);
    }

    private void showBeautyPopup() {
        BeautyPopupWindow window = new BeautyPopupWindow(activity);
        window.showAtLocation(parentView, Gravity.BOTTOM, 0, 0);
    }

    /**
     * Hides the blurred background and both prompts, and stops the alert played by AlertPlayer.
     */
    public void resetLiveBackground() {
        CamdyImageView imageView = (CamdyImageView) activity.findViewById(R.id.iv_z_bg);
        imageView.setVisibility(View.GONE);
        AlertPlayer.getInstance().stopAlert();
        contentText.setVisibility(View.GONE);
        contentText1.setVisibility(View.GONE);
    }


    //隐藏右下角的虚化视频图
    public void hideVideoControls() {
        videoStateText.setVisibility(View.GONE);
        videoStateIcon.setVisibility(View.GONE);
        activity.findViewById(R.id.matchParent).setVisibility(View.GONE);
    }


    /**
     * Releases the player and hides the video container and its first child; the views stay
     * attached to the container.
     */
    public void stopVideoAndReset() {
        releasePlayer();
        videoParent.setVisibility(View.GONE);
        if (videoParent.getChildCount() > 0) {
            videoParent.getChildAt(0).setVisibility(View.GONE);
        }
        AlertPlayer.getInstance().stopAlert();
    }

    /**
     * With vs set, it writes an end message that includes the time and schedules robotText for 3 s
     * later; it then latches linkEnded. The activity finishes on every call, even when vs is null
     * and linkEnded stays false.
     */
    public void finishCall(String time) {
        if (linkEnded) {
            return;
        }

        if (vs != null) {
            ServiceRouter.getService(IRongIMService.class).setUserInfoProvider(anchorId, vs.nickname, vs.headImg);
            ServiceRouter.getService(IRongIMService.class).insertLinkMessage(true, anchorId, AppContextHolder.getContext().getString(R.string.Milo_end) + "  " + time);

            // Posted on mainHandler, which cancelPendingCallbacks does not clear, so the text is
            // still sent after the activity has finished.
            mainHandler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    ServiceRouter.getService(IRongIMService.class).sendRobotZText(anchorId, robotText);
                }
            }, 3000);
            linkEnded = true;
        }
        activity.finish();
    }

    /**
     * Always finishes the activity; the cancel message (flag false) is written only when vs
     * exists.
     */
    public void cancelRequest() {
        if (vs != null) {
            ServiceRouter.getService(IRongIMService.class).setUserInfoProvider(anchorId, vs.nickname,
                    vs.headImg);
            ServiceRouter.getService(IRongIMService.class).insertLinkMessage(false, anchorId,
                    AppContextHolder.getContext().getString(R.string.Milo_cancel));
        }
        activity.finish();
    }

    /**
     * Called from the player's onStart. A non-null listener also makes the end of playback end the
     * call.
     */
    public interface VideoStartListener {
        void start();
    }

    public void setRobotText(String msg) {
        // This text is sent 3 s after finishCall writes the end message.
        this.robotText = msg;
    }

    /**
     * Fills the top bar with vs's name, avatar and getAge(); does nothing until vs is set.
     */
    public void bindRemoteUserInfo() {
        if (vs == null) {
            return;
        }

        activity.findViewById(R.id.parent_live_top_z).setVisibility(
                View.VISIBLE);

        ImageView imageView = (ImageView) activity.findViewById(R.id.iv_z_head);
        TextView ageTextView = (TextView) activity.findViewById(R.id.tv_z_age);
        TextView nameTextView = (TextView) activity.findViewById(R.id.tv_z_name);

        nameTextView.setText(vs.nickname);
        ImageLoadUtils.loadGlideAvatar(imageView,
                vs.headImg, 0);
        ageTextView.setText(vs.getAge());
    }

    public void setAngleMessageId(String angleMessageId) {
        this.angleMessageId = angleMessageId;
    }

    /**
     * Shows the video toggle in its open state, except for FromLianMai and FromMatch. The surface
     * is appended, so it is child 0 only if the container was empty, and child 0 is what
     * toggleVideo and showGiftAndDiamonds show or hide.
     */
    public void addSurfaceView(SurfaceView surfaceView, RelativeLayout.LayoutParams params) {
        robotPreviewParent.setVisibility(View.VISIBLE);
        if (!from.equals("FromLianMai") && !from.equals("FromMatch")) {
            videoStateText.setText(AppContextHolder.getContext().getString(R.string.str_open));
            videoStateIcon.setImageResource(R.mipmap.iv_vedio_statue_open);
            videoStateText.setVisibility(View.VISIBLE);
            videoStateIcon.setVisibility(View.VISIBLE);
        }
        robotPreviewParent.addView(surfaceView, params);
    }

    /**
     * Closes the screen when there is no price. Non-anchors see the cost (a VIP with enough gold)
     * or a calling text that changes to connecting after 2 s. After 3 s, unless the activity is
     * closing, checkVipAndGold(true, …) runs with this anchorId parameter, while the IM calls use
     * the field. Confirm writes a cancel message and may reopen the chat; cancel hides the prompt.
     */
    public void waitForLinkAccept(final String anchorId) {
        if (vs == null) {
            return;
        }
        LinkRequestAo ao = new LinkRequestAo();
        ao.appId = vs.appId;
        ao.userId = vs.userId;

        if (linkInfo == null) {
            activity.finish();
            return;
        }
        if (!mySelfUserInfo.isAnchor()) {
            if (mySelfUserInfo.isVip() && mySelfUserInfo.gold >= linkInfo.price) {
                contentText.setVisibility(View.VISIBLE);
                contentText.setText(AppContextHolder.getContext().getString(R.string.str_call_cost, String.valueOf(linkInfo.price)));
            } else {
                contentText.setVisibility(View.VISIBLE);
                contentText.setText(AppContextHolder.getContext().getString(R.string.str_calling));
                handler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        contentText.setText(AppContextHolder.getContext().getString(R.string.str_agora_connecting));
                    }
                }, 2000);
            }
        }

        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                if (activity.isFinishing() || activity.isDestroyed()) {
                    return;
                }

                VipPurchaseHelper.checkVipAndGold(true,
                        linkInfo.price, activity, anchorId, new VipPurchaseHelper.SubscribeCallback() {
                            @Override
                            public void onConfirm() {
                                if (vs != null) {
                                    ServiceRouter.getService(IRongIMService.class).setUserInfoProvider(OneToOneCallPanel.this.anchorId,
                                            vs.nickname, vs.headImg);
                                    ServiceRouter.getService(IRongIMService.class).insertLinkMessage(true, OneToOneCallPanel.this.anchorId,
                                            AppContextHolder.getContext().getString(R.string.Milo_cancel));
                                    if ("FromClickMessageVedio".equals(from)) {
                                        openConversation();
                                    }
                                }
                            }
                            @Override
                            public void onCancel() {
                                contentText.setVisibility(View.GONE);
                            }
                        });
            }
        }, 3000);
    }

    /**
     * With vs set, it writes the message but does not finish, so callers must close the screen
     * themselves; with no vs, it finishes without writing a message.
     */
    public void insertLinkMessage2(boolean showCancel, String text) {
        if (vs == null) {
            activity.finish();
            return;
        }
        ServiceRouter.getService(IRongIMService.class).setUserInfoProvider(anchorId, vs.nickname,
                vs.headImg);
        ServiceRouter.getService(IRongIMService.class).insertLinkMessage(showCancel, anchorId, text);
    }

    public void openConversation() {
        if (vs == null) {
            return;
        }
        // Opens the IM conversation with anchorId, titled with vs's nickname.
        ServiceRouter.getService(IRongIMService.class).startConversation(activity, anchorId, vs.nickname);
    }

    /**
     * Closes the screen if vs is missing. Otherwise it starts the link through startLinkByTask and
     * forwards the result the same way acceptCall does.
     */
    public void startAgoraCall() {
        if (vs == null) {
            activity.finish();
            return;
        }
        // No call is started for role "4"
        if (TextUtils.equals("4", vs.role)) {
            return;
        }
        LiveLinkHelper.startLinkByTask(vs.userId, vs.appId, new ResultCallback() {
            @Override
            public void onResult(String token, String channel, String liveId) {
                startLiveWithToken(token, channel, liveId);
            }
        });
    }

    public void showBeanHint() {
        beanHintText.setVisibility(View.VISIBLE);
    }

    public void hideBeanHint() {
        beanHintText.setVisibility(View.GONE);
    }

    /**
     * Removes every pending post on handler (the billing and prompt steps) but not mainHandler's
     * delayed robot text.
     */
    public void cancelPendingCallbacks() {
        handler.removeCallbacksAndMessages(null);
    }

    /**
     * 连麦卡顿
     */
    public void reportCallDelay() {
        // from is "user" when the local profile is an anchor, paired with the local id; otherwise
        // it is "anchor" with vs.id. When neither branch applies, an empty map is logged.
        HashMap<String, String> para = new HashMap<>();
        if (mySelfUserInfo != null && mySelfUserInfo.isAnchor()) {
            para.put("from", "user");
            para.put("anchorid", String.valueOf(mySelfUserInfo.id));
        } else if (vs != null) {
            para.put("from", "anchor");
            para.put("anchorid", String.valueOf(vs.id));
        }
        BehaviorTracker.getInstance().onKVEvent(AppContextHolder.getContext(), "Milo_videocall_delay", para);
    }

    /**
     * Animates only gifts whose senderName matches vs.userId or the local userId; gifts from any
     * other sender are ignored.
     */
    public void onGiftReceived(GiftData gift) {
        if (vs != null && (gift.senderName.equals(vs.userId) || gift.senderName.equals(mySelfUserInfo.userId))) {
            View view = activity.findViewById(R.id.giftView);
            ServiceRouter.getService(IGiftService.class).showGiftAnimation(view, gift);
        }
    }

    public UserInfoBean getRemoteUser() {
        return vs;
    }

    public void setHangupClickEnabled(boolean hangupClickEnabled) {
        this.hangupClickEnabled = hangupClickEnabled;
    }

    public void markStartTime() {
        startTime = System.currentTimeMillis();
    }

    /**
     * Uses the same sender filter as onGiftReceived. giftType "0" switches the target to
     * free_giftView and makes it visible; any other type uses giftView.
     */
    public void onFreeGiftReceived(GiftData gift, String giftType) {
        if (vs != null && (gift.senderName.equals(vs.userId) || gift.senderName.equals(mySelfUserInfo.userId))) {
            View view = activity.findViewById(R.id.giftView);
            if (TextUtils.equals("0", giftType)) {
                view = activity.findViewById(R.id.free_giftView);
                view.setVisibility(View.VISIBLE);
            }
            ServiceRouter.getService(IGiftService.class).showGiftAnimation(view, gift);
        }
    }

    /**
     * Shows the waiting background and loads the camera drawable into waitCameraView, which
     * hideWaitAndShowPrice clears later.
     */
    public void showLiveWait() {
        activity.findViewById(R.id.live_wait_bg).setVisibility(View.VISIBLE);
        waitCameraView = (SimpleDraweeView) activity.findViewById(R.id.iv_live_wait_camera);
        ImageLoadUtils.loadResourceIntoDraweeView(R.drawable.iv_match_cemara_en, waitCameraView);
    }

    public void hideNormalBottom() {
        activity.findViewById(R.id.parent_normalbottom).setVisibility(View.GONE);
    }

    /**
     * Hides the waiting view. The price banner is shown unless from is FromMyPrevivew or no price
     * is known; for example, price 30 displays "30 /min".
     */
    public void hideWaitAndShowPrice() {
        activity.findViewById(R.id.live_wait_bg).setVisibility(View.GONE);
        if (waitCameraView != null) {
            waitCameraView.clearAnimation();
        }
        if (!TextUtils.equals(from, "FromMyPrevivew") && linkInfo != null) {
            activity.findViewById(R.id.parent_match_top_price).setVisibility(View.VISIBLE);
            ((TextView) activity.findViewById(R.id.tv_price_match)).setText(linkInfo.price + " /min");
        }
    }

    /**
     * Builds vs from the match map instead of a profile query. It switches to the connected button
     * layout, sets anchorId to otherUid, refreshes the IM user entry, and binds with empty URLs,
     * so the background becomes the blurred headImg.
     */
    public void onMatchUserFetched(HashMap<String, String> map) {
        Log.e("IRongIMServiceImp", "fromMatGet2008  " + new Gson().toJson(map));
        matchedFromServer = true;
        //vs，主播的信息
        contentText1.setVisibility(View.GONE);

        acceptButton.setVisibility(View.GONE);
        cutButton.setVisibility(View.GONE);
        cutCenterButton.setVisibility(View.VISIBLE);

        videoStateText.setVisibility(View.GONE);
        cutCenterText.setVisibility(View.VISIBLE);

        vs = new UserInfoBean();
        vs.age = map.get("age");
        vs.headImg = map.get("headImg");
        // Long.parseLong throws NumberFormatException when otherUid is missing or not numeric, and
        // that happens before anchorId is updated.
        vs.id = Long.parseLong(map.get("otherUid"));
        anchorId = map.get("otherUid");
        vs.userId = map.get("userId");
        vs.nickname = map.get("nickname");
        vs.appId = map.get("appId");
        ServiceRouter.getService(IRongIMService.class).setUserInfoProvider(anchorId, vs.nickname, vs.headImg);
        bindCallView(vs, "", "");
    }

    public void showNormalBottom() {
        activity.findViewById(R.id.parent_normalbottom).setVisibility(View.VISIBLE);
    }

    /**
     * Reloads gold from the stored registration bean; does nothing when the layout has no counter
     * view.
     */
    public void refreshDiamondsNum() {
        TextView tv = (TextView) activity.findViewById(R.id.tv_diamonds_num);
        if (tv == null) {
            return;
        }
        tv.setText(String.valueOf(UserManager.loadRegisterBean(AppContextHolder.getContext()).userInfo.gold));
    }
}
