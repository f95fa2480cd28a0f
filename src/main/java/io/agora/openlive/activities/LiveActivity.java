/*
 * Runs a one-to-one video call screen on an RTC engine. onCreate reads the call source (`from`)
 * and the peer id from the intent, builds the call panel and match manager, then handleFromSource
 * picks the preview, outgoing-call or robot flow, starting local video and arming a 60-second
 * timeout. Event-bus messages drive the call: a link request joins the channel and cancels the
 * timeout, and engine callbacks mount the remote video and fill stats objects. finish is the one
 * teardown path, guarded by `finished`; in the "FromMyPrevivew" flow it only ends the current
 * match until leavingPreview is set.
 */
package io.agora.openlive.activities;

import android.animation.ValueAnimator;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.util.Log;
import android.view.SurfaceView;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.FrameLayout;

import com.dynamicload.framework.context.AppContextHolder;
import com.miterix.milo.common.imageloader.ImageLoaderUtils;
import com.miterix.milo.common.prefs.PrefKeys;
import com.miterix.milo.common.user.UserInfoBean;
import com.miterix.milo.common.user.UserManager;
import com.miterix.milo.common.user.UserSession;
import com.miterix.service.data.EventBusBaseData;
import com.miterix.service.gift.GiftData;
import com.miterix.service.pay.PayInfo;
import com.miterix.service.rongim.RobotTypes;
import com.dordeno.vivashow.library.commonutils.SpUtils;
import com.dordeno.vivashow.library.commonutils.ToastUtils;

import io.agora.openlive.AppResources;
import io.agora.openlive.helper.AlertPlayer;
import io.agora.openlive.helper.FreeCallController;
import io.agora.openlive.helper.LiveLinkHelper;
import io.agora.openlive.helper.LiveRoomHelper;
import io.agora.openlive.helper.MatchManager;
import io.agora.openlive.stats.AgoraLocalStatsData;
import io.agora.openlive.stats.AgoraRemoteStatsData;
import io.agora.openlive.stats.StatsData;
import io.agora.rtc.Constants;
import io.agora.rtc.IRtcEngineEventHandler;

import java.util.HashMap;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class LiveActivity extends RtcBaseActivity {
    private static final String TAG = "LiveActivity";

    FrameLayout fragmentContainer;
    public ViewGroup remoteContainer;
    public String channel,uid;
    private Handler mHandler = new Handler();
    private io.agora.rtc.video.VideoEncoderConfiguration.VideoDimensions videoDimensions;
    private boolean remoteVideoShown = false;
    /**
     * Delay for every timeout task posted in handleFromSource: 60000 ms, so an unanswered call
     * closes after 60 s.
     */
    private int timeoutMillis=60000;
    /**
     * Set by the first real finish, so later calls from timeouts, offline callbacks or event
     * messages return early and teardown runs once.
     */
    private boolean finished=false;
    private boolean extraFlag=false;
    /**
     * Record which stages of the call have been reached: channel joined, remote user joined, first
     * remote frame decoded.
     */
    private boolean channelJoined=false,remoteUserJoined=false,remoteVideoDecoded=false;
    @Override
     protected void onCreate(Bundle savedInstanceState) {
        Log.e(TAG, "LiveActivity onCreate");
        // The super call registers this activity as RTC event handler and sets the encoder before
        // any layout or call work.
        super.onCreate(savedInstanceState);
        setupWindowFlags();
        setContentView(AppResources.layout.activity_live_room);
        fragmentContainer = findViewById(AppResources.id.fragmentLayout);
        // Delivers messages to getImLinkMessage and payFinish on the main thread; finish
        // unregisters, and onDestroy unregisters again only if still registered.
        EventBus.getDefault().register(this);
        // The extra is read under the key "ohterVsId" exactly as spelled, so senders must use the
        // same key.
        otherVsId = getIntent().getStringExtra("ohterVsId");//vsid
        UserInfoBean userBean= UserManager.loadRegisterBean(AppContextHolder.getContext()).userInfo;
        String myVsId=userBean.id+"";//vsid

        from = getIntent().getStringExtra("from");
        String vedioUrl= getIntent().getStringExtra("vedioUrl");
        String privateImageUrl= getIntent().getStringExtra("privateImageUrl");
        boolean rejectNotify= getIntent().getBooleanExtra("rejectNotify",false);
        String extendType=getIntent().getStringExtra("robotStyleAbVersion");
        lianmaiType = getIntent().getStringExtra("lianmaiType");
        // Both helpers are built before the self-call check below, so finish can still call
        // previewHelper.destroy, which it does without a null check, on that early exit.
        roomPresenter=new OneToOneCallPanel(this,otherVsId,from,rejectNotify);
        previewHelper=new MatchManager(this,roomPresenter);
        HashMap map=new HashMap();
        map.put("from",from);
        map.put("otherVsId",otherVsId);
        // A call to one's own id closes at once unless this is the preview flow; `from` must be
        // present in the intent because it is dereferenced directly.
        if(
                !from.equals("FromMyPrevivew")&&
                   TextUtils.equals(otherVsId, myVsId)//相同id
        ){finish();return;}
        String msgId = getIntent().getStringExtra("msgId");
        roomPresenter.setAngleMessageId(msgId);
        // The call request is sent before the encoder dimensions are cached and before the
        // source-specific flow starts.
        roomPresenter.requestCall(vedioUrl,privateImageUrl);
        // Caches the dimensions that onLocalVideoStats reports as the local width and height.
        initData();
        handleFromSource(from);
        EventBusBaseData base=new EventBusBaseData();
        base.KEY=EventBusBaseData.StartLiveActivity;
        EventBus.getDefault().post(base);
        // finish sets isPaused back to false when the screen closes.
        UserSession.isPaused = true;
        UserSession.loginChecked = true;
    }

    @Override
    protected void onResume() {
        super.onResume();
        HashMap map=new HashMap();
        map.put("from",from);
        map.put("otherVsId",otherVsId);
        Log.e(TAG, "LiveActivity  onResume");
    }
    public String otherVsId;
    public String from;
    /**
     * Call panel owning the call UI; its getRemoteUser() may be null, so callers check it before
     * stopping a link.
     */
    public OneToOneCallPanel roomPresenter;
    public FreeCallController callView;
    public MatchManager previewHelper;
    /**
     * A value of "0" together with source "FromLianMai" makes handleFromSource create the
     * free-call controller.
     */
    public String lianmaiType;
    /**
     * Every source except preview starts a ringing alert, with the robot variant only for
     * "FromRobot"; the source then decides broadcasting and timeouts. Example: from =
     * "FromLianMai", lianmaiType = "0": alert(false), startBroadcast, a 60 s rejection timeout,
     * and the free-call UI shown. A source not listed here gets only the alert.
     */
    private void handleFromSource(String from) {
        if (!TextUtils.equals(from,"FromMyPrevivew")){
            if (from.equals("FromRobot")){
                AlertPlayer.getInstance().startAlert(true);
            }else{
                AlertPlayer.getInstance().startAlert(false);
            }
        }
        // Preview resets match state and broadcasts but arms no timeout; the match manager drives
        // this flow.
        if (from.equals("FromMyPrevivew")) {
            previewHelper.resetState();
            startBroadcast();
        }
        if ("FromLianMai".equals(from)|| "FromMatch".equals(from)){
            startBroadcast();
            // onUserJoined and onLinkRequest cancel this task by clearing every callback on
            // mHandler; if neither runs within 60 s, a rejected message is logged and the screen
            // closes.
            mHandler.postDelayed(new Runnable() {//同时超时任务
                @Override
                public void run() {
                    roomPresenter.insertLinkMessage2(true, AppContextHolder.getContext().getString(AppResources.string.milo_rejected));
                    finish();
                }
            },timeoutMillis);
            if(TextUtils.equals("FromLianMai", from)
                    &&TextUtils.equals(lianmaiType,"0")){
                callView = new FreeCallController(this, roomPresenter);
                callView.showUI();
            }
        }else if ("FromClickMessageVedio".equals(from)||"FromPerson".equals(from)) {
            startBroadcast();
            // On timeout, logs a no-answer message and closes, then stops the link if a remote
            // user is known and reports the call delay.
            mHandler.postDelayed(new Runnable() {//同时超时任务
                @Override
                public void run() {
                    roomPresenter.insertLinkMessage2(true, AppContextHolder.getContext().getString(AppResources.string.milo_not_answer));
                    finish();
                    if (roomPresenter.getRemoteUser()!=null)
                        LiveLinkHelper.stopLink(roomPresenter.getRemoteUser().userId, roomPresenter.getRemoteUser().appId);
                    roomPresenter.reportCallDelay();
                }
            },timeoutMillis);
        } else if ("FromRobot".equals(from)) {
            // The robot flow starts no broadcast here; on timeout it cancels the pending request
            // before closing.
            mHandler.postDelayed(new Runnable() {//超时任务
                @Override
                public void run() {
                    roomPresenter.cancelRequest();
                    finish();
                }
            },timeoutMillis);
        }
    }

    private void setupWindowFlags() {
        // FLAG_SECURE keeps the window out of screenshots and screen recording.
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_SECURE);
        ImageLoaderUtils.applyWindowStyle(LiveActivity.this);
        ImageLoaderUtils.applyWindowLayout(LiveActivity.this);
        // These flags let an incoming call wake the device and show above the lock screen.
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_TURN_SCREEN_ON
                | WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON
                | WindowManager.LayoutParams.FLAG_SHOW_WHEN_LOCKED
                | WindowManager.LayoutParams.FLAG_DISMISS_KEYGUARD);
    }
    /**
     * Any exception while taking the broadcaster role or posting the preview closes the screen
     * instead of leaving a half-started call.
     */
    public void startBroadcast() {
        try {
            getRtcEngine().setClientRole(Constants.CLIENT_ROLE_BROADCASTER);
            startLocalPreview();
        }catch (Exception e ){
            finish();
        }
    }
    @Override
    protected void onLayoutReady() {

    }
    private void initData() {
        videoDimensions= io.agora.openlive.AppConstants.videoDimensions[getBeautyProcessor().getVideoDimensionIndex()];
    }
    /**
     * Show video
     */
    public void startLocalPreview() {
        // Posted on mHandler, so a removeCallbacksAndMessages(null) issued before it runs also
        // drops this preview setup.
        mHandler.post(new Runnable() {
            @Override
            public void run() {
                getRtcEngine().setClientRole(Constants.CLIENT_ROLE_BROADCASTER);
                getRtcEngine().setLocalVideoMirrorMode(0);
                SurfaceView surface = createVideoView(0,true);
                // Z-order flags place the local preview surface above the remote video surface.
                surface.setZOrderOnTop(true);
                surface.setZOrderMediaOverlay(true);
                android.widget.RelativeLayout.LayoutParams cardLayoutParams = new android.widget.RelativeLayout.LayoutParams(android.view.ViewGroup.LayoutParams.MATCH_PARENT,android.view.ViewGroup.LayoutParams.MATCH_PARENT);
                roomPresenter.addSurfaceView(surface,cardLayoutParams);
                // Video is enabled before startPreview so the preview has frames to render.
                getRtcEngine().enableVideo();
                getRtcEngine().startPreview();
            }
        });
    }

    /**
     * Called from finish: drops the broadcaster role and unbinds the local canvas.
     */
    public void switchToAudience(){
        getRtcEngine().setClientRole(Constants.CLIENT_ROLE_AUDIENCE);
        clearVideoCanvas(0,true);
    }

    @Override
    public void onJoinChannelSuccess(String channel, int uid, int elapsed) {
        // Reports event code 1 on join; finish and notifyChannelLeft report code 2 for the same
        // channel.
        channelJoined = true;
        LiveLinkHelper.reportCallEvent(channel, String.valueOf(uid), 1);

    }
    @Override
    public void onUserJoined(int uid, int elapsed) {//远程用户已连上频道
        // The peer answered, so the pending timeout and any other posted task are cancelled.
        // Engine callbacks arrive off the UI thread, hence runOnUiThread for the view changes.
        mHandler.removeCallbacksAndMessages(null);
        remoteUserJoined = true;
        roomPresenter.setHangupClickEnabled(true);
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                roomPresenter.stopVideoAndReset();
                roomPresenter.resetLiveBackground();
                roomPresenter.hideVideoControls();
                roomPresenter.showGiftAndDiamonds();
            }
        });
    }
    @Override
    public void onUserOffline(int uid, int reason) {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                removeRemoteView(uid);
                if(reason == 0 || reason == 1) { // Quit or Dropped
                    // If teardown is already under way, the offline event is ignored; other
                    // reasons only remove the remote view.
                    if(isDestroyed() || isFinishing()) {
                        return;
                    }
                    finish();
                }
            }
        });
    }
    @Override
    public void onFirstRemoteVideoDecoded(final int uid, int width, int height, int elapsed) {
        HashMap map=new HashMap();
        remoteVideoDecoded = true;
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                remoteContainer = findViewById(AppResources.id.fragmentLayout);
                // Only the first remote surface is attached; later decode events for a filled
                // container are ignored.
                if (remoteContainer.getChildCount() > 0) return;
                remoteVideoShown = true;
                SurfaceView surface = createVideoView(uid,false);
                remoteContainer.addView(surface);
                if (callView != null) {
                    // The free countdown runs only when callView exists, i.e. the "FromLianMai"
                    // flow with type "0".
                    callView.startFreeCountdown();
                }
                roomPresenter.hideWaitAndShowPrice();
                previewHelper.hideBeforeLikeWait();
            }
        });

    }
    /**
     * Unbinds the remote canvas for uid, then empties the container; the container stays null
     * until the first remote frame is decoded.
     */
    public void removeRemoteView(int uid) {
        clearVideoCanvas(uid, false);
        if (remoteContainer != null) {
            remoteContainer.removeAllViews();
        }
    }
    @Override
    public void onLocalVideoStats(IRtcEngineEventHandler.LocalVideoStats stats) {
        // Stats are filled only while the helper is enabled, and slot 0 holds the local stats.
        if (!getAgoraEngineHelper().isEnabled()) return;
        AgoraLocalStatsData statsData = (AgoraLocalStatsData) getAgoraEngineHelper().getStatsData(0);
        if (statsData == null) return;

        // Width and height come from the configured encoder dimensions, not from measured frames.
        statsData.setWidth(videoDimensions.width);
        statsData.setHeight(videoDimensions.height);
        statsData.setFrameRate(stats.sentFrameRate);

    }
    @Override
    public void onRtcStats(IRtcEngineEventHandler.RtcStats stats) {
        if (!getAgoraEngineHelper().isEnabled()) return;
        // Engine-wide figures are copied into the local slot only.
        AgoraLocalStatsData statsData = (AgoraLocalStatsData) getAgoraEngineHelper().getStatsData(0);
        if (statsData == null) return;
        statsData.setLastMileDelay(stats.lastmileDelay);
        statsData.setVideoSendBitrate(stats.txVideoKBitRate);
        statsData.setVideoRecvBitrate(stats.rxVideoKBitRate);
        statsData.setAudioSendBitrate(stats.txAudioKBitRate);
        statsData.setAudioRecvBitrate(stats.rxAudioKBitRate);
        statsData.setCpuAppUsage(stats.cpuAppUsage);
        statsData.setCpuTotalUsage(stats.cpuTotalUsage);
        statsData.setSendLossRate(stats.txPacketLossRate);
        statsData.setRecvLossRate(stats.rxPacketLossRate);

    }
    @Override
    public void onNetworkQuality(int uid, int txQuality, int rxQuality) {
        if (!getAgoraEngineHelper().isEnabled()) return;

        // The uid picks the slot, with 0 used for the local user, so local and remote quality land
        // in separate objects.
        StatsData statsData = getAgoraEngineHelper().getStatsData(uid);
        if (statsData == null) return;

        statsData.setSendQuality(getAgoraEngineHelper().qualityToString(txQuality));
        statsData.setRecvQuality(getAgoraEngineHelper().qualityToString(rxQuality));
    }


    @Override
    public void onRemoteVideoStats(IRtcEngineEventHandler.RemoteVideoStats stats) {
        if (!getAgoraEngineHelper().isEnabled()) return;
        // Remote stats are keyed by the sender's uid; if no slot exists yet for that uid, the
        // update is dropped.
        AgoraRemoteStatsData statsData = (AgoraRemoteStatsData) getAgoraEngineHelper().getStatsData(stats.uid);
        if (statsData == null) return;

        statsData.setWidth(stats.width);
        statsData.setHeight(stats.height);
        statsData.setFrameRate(stats.rendererOutputFrameRate);
        statsData.setVideoDelay(stats.delay);

    }
    @Override
    public void onRemoteAudioStats(IRtcEngineEventHandler.RemoteAudioStats stats) {
        if (!getAgoraEngineHelper().isEnabled()) return;
        AgoraRemoteStatsData statsData = (AgoraRemoteStatsData) getAgoraEngineHelper().getStatsData(stats.uid);
        if (statsData == null) return;

        statsData.setAudioNetDelay(stats.networkTransportDelay);
        statsData.setAudioNetJitter(stats.jitterBufferDelay);
        statsData.setAudioLossRate(stats.audioLossRate);
        statsData.setAudioQuality(getAgoraEngineHelper().qualityToString(stats.quality));

    }
    /**
     * Reports code 2 only once onLinkRequest has stored both channel and uid.
     */
    public void notifyChannelLeft(){
        if (channel != null&&uid != null) {
            LiveLinkHelper.reportCallEvent(channel, uid, 2);
        }
    }
    @Override
    public void finish(){
        Log.e("LiveActivity", "finish 上");
        // In preview, finish does not close the screen. It stops the link if one is pending, ends
        // the match and clears the channel so another match can start. Only leavingPreview, set by
        // onBackPressed or payFinish, lets a real close through.
        if (TextUtils.equals(from, "FromMyPrevivew")&&!leavingPreview&&roomPresenter!=null) {
            if(!TextUtils.isEmpty(UserSession.nickNameCache)&&roomPresenter.getRemoteUser()!=null){
                LiveLinkHelper.stopLink(roomPresenter.getRemoteUser().userId, roomPresenter.getRemoteUser().appId);
            }
            previewHelper.endMatch();
            channel = null;
            return;
        }

        // Teardown below runs once even if several timeouts or messages call finish.
        if (finished) return;
        finished=true;
        super.finish();
        Log.e("LiveActivity", "finish 下");
        // Cancels every pending timeout and posted preview task.
        mHandler.removeCallbacksAndMessages(null);
        getAgoraEngineHelper().clearAllData();
        // Uses the channel and uid stored by onLinkRequest; otherwise falls back to the match
        // channel with the user's own id.
        if (channel != null&&uid != null) {
            LiveLinkHelper.reportCallEvent(channel, uid, 2);
        }else if(previewHelper != null && !TextUtils.isEmpty(previewHelper.channel)){
            LiveLinkHelper.reportCallEvent(previewHelper.channel, String.valueOf(
                    UserManager.loadRegisterBean(AppContextHolder.getContext()).userInfo.id)
                    , 2);
        }
        // Preview, alert, pending panel callbacks and the player are stopped before the role
        // switch and channel leave.
        getRtcEngine().stopPreview();
        AlertPlayer.getInstance().stopAlert();
        if (roomPresenter != null) {
            roomPresenter.cancelPendingCallbacks();
        }
        if(roomPresenter!=null){
            roomPresenter.releasePlayer();
        }
        switchToAudience();
        Log.d("RoomListFragment", "finish           1");
        previewHelper.destroy();
        Log.e("previewState", "LiveActivityonDestroy");
        // Shared room helper and robot type statics are cleared so the next call starts from empty
        // values.
        LiveRoomHelper.obtain(AppContextHolder.getContext()).release();
        RobotTypes.extendType = null;
        RobotTypes.robotType = null;
        mHandler.removeCallbacksAndMessages(null);
        EventBus.getDefault().unregister(this);
        if(callView!=null){
            callView.onDestroy();
        }
        if(!TextUtils.isEmpty(UserSession.nickNameCache)&&roomPresenter.getRemoteUser()!=null){
            LiveLinkHelper.stopLink(roomPresenter.getRemoteUser().userId, roomPresenter.getRemoteUser().appId);
        }
        UserSession.isPaused = false;
        UserSession.deviceToken = null;
        UserSession.deviceToken = null;
        // The handler is detached before leaving the channel; RtcBaseActivity.onDestroy repeats
        // both steps.
        removeEventHandler(this);
        getRtcEngine().leaveChannel();
    }
    @Override

    public void onDestroy() {
        // Clears tasks again in case the activity is destroyed without going through finish.
        mHandler.removeCallbacksAndMessages(null);
        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this);
        }
        super.onDestroy();
        Log.e("LiveActivity", "onDestroy");
    }

    /**
     * Routes event-bus messages by base.KEY on the main thread. Only the first comparison
     * tolerates a null KEY; the later branches call equals on it.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void getImLinkMessage(EventBusBaseData base) {
        if(TextUtils.equals(base.KEY,EventBusBaseData.message2019)){
            onLinkEndMessage(base);
        }else if(base.KEY.equals(EventBusBaseData.LINKEVENT2008)) {
            onLinkRequest(base);
        }else if(base.KEY.equals(EventBusBaseData.RejectedForLianM2006)) {
            onLianMaiRejected(base);
        }else if (base.KEY.equals(EventBusBaseData.AccountBalanceInsufficient)){
            roomPresenter.showBeanHint();
        }else if (base.KEY.equals(EventBusBaseData.ExitChannelMessage2005)){
            onExitChannelMessage(base);
        }else if (base.KEY.equals(EventBusBaseData.AccountBalanceChanged)) {
            roomPresenter.hideBeanHint();
        }else if (base.KEY.equals(EventBusBaseData.SpecialEffectGift)) {
            // A count that fails to parse is swallowed, and that gift is not shown.
            try {
                GiftData giftData=new GiftData();
                giftData.receiverName=base.map.get("sendUserPic");
                giftData.senderPic=base.map.get("sendUserName");
                giftData.receiverPic =base.map.get("dnickname");
                giftData.giftType =Integer.parseInt(base.map.get("giftCuont"));
                giftData.giftId =base.map.get("giftId");
                giftData.senderName =base.map.get("sendUserId");
                giftData.giftName =base.map.get("giftName");
                roomPresenter.onFreeGiftReceived(giftData,lianmaiType);
            }catch (Exception e){}
        }else if (base.KEY.equals(EventBusBaseData.getBeanChange)) {
            if(roomPresenter!=null)
                roomPresenter.refreshDiamondsNum();
        }
    }

    /**
     * One-shot guards for onLinkRequest: the first blocks any second link message, the second
     * blocks a second join.
     */
    public boolean joinRequested;
    public boolean linkMessageHandled;
    /**
     * Closes only when the ending link's user id matches the current remote user; messages for
     * other users are ignored.
     */
    private void onLinkEndMessage(EventBusBaseData base) {
        HashMap<String, String> map =  base.map;
        String myAppId = map.get("linkAppId");
        String otherUserId = map.get("linkUserId");
        if(roomPresenter!=null) {
            if(roomPresenter.getRemoteUser()!=null){
                if(TextUtils.equals(otherUserId, roomPresenter.getRemoteUser().userId)) {
                    finish();
                    return;
                }
            }
        }
    }
    /**
     * Falls back from the joined channel to UserSession.deviceToken, then to
     * UserSession.phoneCache.
     */
    private void onExitChannelMessage(EventBusBaseData base) {
        if(channel==null) {
            channel = UserSession.deviceToken;
        }
        if(TextUtils.isEmpty(channel)) {
            channel = UserSession.phoneCache;
        }
        String cname=base.map.get("cname");
        HashMap map=new HashMap();
        map.put("from",from);
        if (!TextUtils.isEmpty(channel))
            map.put("channel",channel);
        map.put("fromMessageChannel",cname);
        map.put("liveId",base.map.get("liveId"));
        // The preview flow ignores exit messages.
        if (TextUtils.equals(from, "FromMyPrevivew")) return;
        // Hangs up when no channel is known, or when cname matches and no free-call controller
        // exists. Example: channel "abc", cname "abc", callView null leads to leaveCall; with
        // callView set, the message is ignored.
        if(channel==null||(TextUtils.equals(cname, channel)&&callView==null))
            roomPresenter.leaveCall();//接到对方挂断的信息就自己挂断
    }

    private void onLianMaiRejected(EventBusBaseData base) {
        String message =  base.map.get("reason");
        String linkUserId =  base.map.get("linkUserId");
        // The two branches act the same: the first covers calls without the free-call controller,
        // the second calls with it while hang-up is not yet enabled by onUserJoined. Reason "1"
        // leads to leaveCall and "2" to cancelCall; other reasons only show the toast.
        if (TextUtils.equals(linkUserId,roomPresenter.vs.userId)&&callView == null)
        {
            ToastUtils.show(AppResources.string.str_call_declined);
            if (message.equals("1")) {
                roomPresenter.leaveCall();
            } else if (message.equals("2")) {
                roomPresenter.cancelCall();
            }
        }else if (TextUtils.equals(linkUserId,roomPresenter.vs.userId)&&!roomPresenter.hangupClickEnabled)
        {
            ToastUtils.show(AppResources.string.str_call_declined);
            if (message.equals("1")) {
                roomPresenter.leaveCall();
            } else if (message.equals("2")) {
                roomPresenter.cancelCall();
            }
        }
    }
    public ValueAnimator valueAnimator;
    public void onLinkRequest(EventBusBaseData base) {
        // The guard is set before validation, so a message missing token, channel or uid still
        // uses up the single chance.
        if (linkMessageHandled) return;
        linkMessageHandled = true;
        String token = base.map.get("token");
        String channel = base.map.get("channel");
        String channelUid =  base.map.get("uid");
        String extendType =  base.map.get("liveId");
        String messagefrom = "FromMessage";
        if (base.map.containsKey("messagefrom")) {
            messagefrom = base.map.get("messagefrom");
        }

        if (TextUtils.isEmpty(channel) || TextUtils.isEmpty(channelUid) || TextUtils.isEmpty(token)) {
            return;
        }
        // A pending device token naming another channel closes the screen instead of joining.
        if (!TextUtils.isEmpty(UserSession.deviceToken)&&!TextUtils.equals(UserSession.deviceToken, channel)){
            finish();
            return;
        }
        if (joinRequested)return;
        joinRequested=true;
        // Joining cancels the unanswered-call timeouts.
        mHandler.removeCallbacksAndMessages(null);
        // joinChannel2 reads the channel name from the beauty processor, so it must be stored
        // first.
        getBeautyProcessor().setChannelName(channel);

        // channelUid is parsed as an int inside joinChannel2, so a non-numeric value throws there.
        joinChannel2(token, channelUid);//进入信道
        HashMap hashMap = new HashMap();
        hashMap.put("token", token);
        hashMap.put("channel", channel);
        hashMap.put("liveId", extendType);
        hashMap.put("messagefrom", messagefrom);
        // Stored so that finish and notifyChannelLeft can report the channel leave.
        this.channel = channel;
        this.uid = channelUid;
        roomPresenter.markStartTime();
        SpUtils.putBoolean(AppContextHolder.getContext(), PrefKeys.hadOneFreeChatKey, false);
        // Preview switches from the match view to the like countdown for the matched user.
        if(TextUtils.equals(from, "FromMyPrevivew")) {
            previewHelper.hideMatchView();
            previewHelper.destroy();
            roomPresenter.onMatchUserFetched(base.map);
            previewHelper.startLikeCountdown(base.map);
            previewHelper.showBeforeLikeWait();
        }
        roomPresenter.showLiveWait();
        // Clearing these caches keeps finish's stopLink branch and the device-token check above
        // from acting on this call again.
        UserSession.deviceToken=null;
        UserSession.nickNameCache=null;
        return;
    }
    public boolean leavingPreview;
    @Override
    public void onBackPressed() {
        if (TextUtils.equals(from, "FromMyPrevivew") ) {
            // Set before closing so that finish's preview branch lets the real close through.
            leavingPreview = true;
            super.onBackPressed();
        }
    }
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void payFinish(PayInfo eventBusData) {
        // A finished payment closes the match and preview flows; leavingPreview bypasses preview's
        // stay-open branch.
        if (from.equals("FromMatch") ||from.equals("FromMyPrevivew") ) {
            leavingPreview=true;
            finish();
        }
    }
}
