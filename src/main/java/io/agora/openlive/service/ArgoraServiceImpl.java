/*
 * Holds the RTC engine and the two helpers built from the application context, and forwards the
 * engine's events to every registered RtcEventHandler. init(Context) must run before
 * getLocalSurfaceView and the helper getters, and init(Context, key) must create the engine before
 * getRtcEngine or getLocalSurfaceView is used. The open and start methods only build an Intent for
 * LiveActivity; for each way a call begins they set the "from" value and the extras that screen
 * reads. The user lookups turn a numeric id into the fields that UserIdCallback or
 * UserInfoCallback expects.
 */
package io.agora.openlive.service;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.view.SurfaceView;

import com.alibaba.android.arouter.facade.annotation.Route;
import com.miterix.milo.common.user.UserInfoBean;
import com.miterix.milo.common.user.UserSession;
import com.miterix.service.agora.IArgoraService;
import com.miterix.service.agora.UserIdCallback;
import com.miterix.service.agora.UserInfoCallback;
import com.miterix.service.rongim.IRongIMService;
import com.miterix.service.rongim.RobotTypes;
import com.miterix.service.router.ServiceRouter;
import com.vidstatus.mobile.common.service.RetrofitCallback;

import io.agora.openlive.activities.LiveActivity;
import io.agora.openlive.api.LiveApiCalls;
import io.agora.openlive.data.VsUserAo;
import io.agora.openlive.dialog.ProductDialog;
import io.agora.openlive.engine.AgoraEngineHelper;
import io.agora.openlive.rtc.BeautyProcessor;
import io.agora.openlive.rtc.RtcEventHandler;
import io.agora.rtc.IRtcEngineEventHandler;
import io.agora.rtc.RtcEngine;
import io.agora.rtc.video.VideoCanvas;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * The call service: owns the RTC engine and hands its events to the registered screens, and opens the call
 * screen (LiveActivity) with the extras it reads for each way a call starts.
 */
@Route(path = ServiceRouter.ARGORA_SERVICE)
public class ArgoraServiceImpl implements IArgoraService, ArgoraService {
    /** HomeActivity reacts to the call screen's result under this request code. */
    public static final int REQUEST_CALL = 100;

    /**
     * This is the application context set by init(Context); getLocalSurfaceView uses it to create
     * the renderer view.
     */
    private Context context;
    private RtcEngine rtcEngine;
    private BeautyProcessor beautyProcessor;
    private AgoraEngineHelper agoraEngineHelper;
    /**
     * Copy-on-write: each dispatch loops over a snapshot of the list. A handler can therefore add
     * or remove itself during an event, and screens can register while events are being delivered,
     * with no ConcurrentModificationException.
     */
    private final List<RtcEventHandler> handlers = new CopyOnWriteArrayList<>();

    /**
     * Passed to RtcEngine.create. Each override forwards its arguments unchanged to every handler,
     * in the order the handlers were added. Engine events not overridden here keep the base class
     * behaviour and are not forwarded.
     */
    private final IRtcEngineEventHandler engineEvents = new IRtcEngineEventHandler() {
        @Override
        public void onJoinChannelSuccess(String channel, int uid, int elapsed) {
            for (RtcEventHandler h : handlers) {
                h.onJoinChannelSuccess(channel, uid, elapsed);
            }
        }

        @Override
        public void onLeaveChannel(RtcStats stats) {
            for (RtcEventHandler h : handlers) {
                h.onLeaveChannel(stats);
            }
        }

        @Override
        public void onUserJoined(int uid, int elapsed) {
            for (RtcEventHandler h : handlers) {
                h.onUserJoined(uid, elapsed);
            }
        }

        @Override
        public void onUserOffline(int uid, int reason) {
            for (RtcEventHandler h : handlers) {
                h.onUserOffline(uid, reason);
            }
        }

        @Override
        public void onFirstRemoteVideoDecoded(int uid, int width, int height, int elapsed) {
            for (RtcEventHandler h : handlers) {
                h.onFirstRemoteVideoDecoded(uid, width, height, elapsed);
            }
        }

        @Override
        public void onRtcStats(RtcStats stats) {
            for (RtcEventHandler h : handlers) {
                h.onRtcStats(stats);
            }
        }

        @Override
        public void onNetworkQuality(int uid, int txQuality, int rxQuality) {
            for (RtcEventHandler h : handlers) {
                h.onNetworkQuality(uid, txQuality, rxQuality);
            }
        }

        @Override
        public void onRemoteAudioStats(RemoteAudioStats stats) {
            for (RtcEventHandler h : handlers) {
                h.onRemoteAudioStats(stats);
            }
        }

        @Override
        public void onRemoteVideoStats(RemoteVideoStats stats) {
            for (RtcEventHandler h : handlers) {
                h.onRemoteVideoStats(stats);
            }
        }

        @Override
        public void onLocalVideoStats(LocalVideoStats stats) {
            for (RtcEventHandler h : handlers) {
                h.onLocalVideoStats(stats);
            }
        }

        @Override
        public void onLastmileProbeResult(LastmileProbeResult result) {
            for (RtcEventHandler h : handlers) {
                h.onLastmileProbeResult(result);
            }
        }

        @Override
        public void onLastmileQuality(int quality) {
            for (RtcEventHandler h : handlers) {
                h.onLastmileQuality(quality);
            }
        }
    };

    @Override
    public void init(Context context) {
        // Only the application context is kept, so this long-lived service never holds on to an
        // activity.
        this.context = context.getApplicationContext();
        beautyProcessor = new BeautyProcessor(this.context);
        agoraEngineHelper = new AgoraEngineHelper(this.context);
    }

    /** Creates the engine with the app's RTC key, once. */
    @Override
    public void init(Context context, String key) {
        // While an engine exists, later calls are ignored even if the key differs; destroy sets
        // the field back to null, so the next init creates a new engine.
        if (rtcEngine == null) {
            rtcEngine = RtcEngine.create(context.getApplicationContext(), key, engineEvents);
        }
    }

    @Override
    public void destroy() {
        // The engine is destroyed through the static RtcEngine.destroy; the registered handlers
        // stay in the list.
        RtcEngine.destroy();
        rtcEngine = null;
    }

    public RtcEngine getRtcEngine() {
        return rtcEngine;
    }

    public BeautyProcessor getBeautyProcessor() {
        return beautyProcessor;
    }

    public AgoraEngineHelper getAgoraEngineHelper() {
        return agoraEngineHelper;
    }

    /**
     * No duplicate check: a handler added twice receives every event twice, and a single
     * removeEventHandler call takes out only one occurrence.
     */
    public void addEventHandler(RtcEventHandler handler) {
        handlers.add(handler);
    }

    public void removeEventHandler(RtcEventHandler handler) {
        handlers.remove(handler);
    }

    /** Incoming call: the pending channel is kept until the call is joined or the screen closes. */
    @Override
    public void openVideoRoom(Context context, String cname, String uid, String lianmaiType) {
        // Stores the pending channel where LiveLinkHelper.startLink and reportLinkFrom read it as
        // the cname sent when answering or declining.
        UserSession.deviceToken = cname;
        Intent intent = new Intent(context, LiveActivity.class);
        // NEW_TASK is required because the context here may not be an Activity.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.putExtra("ohterVsId", uid);
        intent.putExtra("from", FROM_LIAN_MAI);
        intent.putExtra("lianmaiType", lianmaiType);
        context.startActivity(intent);
    }

    /** No screen of the app joins a room this way; calls go through openVideoPage / startVideoCall. */
    @Override
    public void joinVideoRoom(Activity context, String id, String nickName, String userName) {
    }

    /** A call (or the random match) the user starts; the screen's result comes back to the activity. */
    @Override
    public void openVideoPage(Activity activity, String id, String from) {
        Intent intent = new Intent(activity, LiveActivity.class);
        intent.putExtra("ohterVsId", id);
        intent.putExtra("from", from);
        // This is an Activity launch, so no NEW_TASK flag is needed, and the result returns to the
        // activity under REQUEST_CALL.
        activity.startActivityForResult(intent, REQUEST_CALL);
    }

    @Override
    public void startVideoCall(Activity activity, String userId, String from, String source) {
        // userId becomes the "ohterVsId" extra. The source argument is not passed on.
        openVideoPage(activity, userId, from);
    }

    /** A robot call from a chat message. */
    @Override
    public void startVideoRoom(Context context, String senderUserId, String privateVideoUrl, String privatePhotoUrl,
                               boolean rejectNotify, String msgId, String angleUserId) {
        Intent intent = new Intent(context, LiveActivity.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.putExtra("ohterVsId", senderUserId);
        intent.putExtra("from", FROM_ROBOT);
        intent.putExtra("vedioUrl", privateVideoUrl);
        intent.putExtra("privateImageUrl", privatePhotoUrl);
        intent.putExtra("rejectNotify", rejectNotify);
        intent.putExtra("msgId", msgId);
        // RobotTypes.extendType is read at the moment of the call, so the screen gets its current
        // value.
        intent.putExtra("robotStyleAbVersion", RobotTypes.extendType);
        context.startActivity(intent);
    }

    /** The user's own camera, shown under the home cards. */
    @Override
    public SurfaceView getLocalSurfaceView() {
        // Creates the renderer view, binds it as the local canvas (uid 0, hidden render mode),
        // then enables video and starts the preview. It uses rtcEngine directly, so the engine
        // must already exist.
        SurfaceView view = RtcEngine.CreateRendererView(context);
        rtcEngine.setupLocalVideo(new VideoCanvas(view, VideoCanvas.RENDER_MODE_HIDDEN, 0));
        rtcEngine.enableVideo();
        rtcEngine.startPreview();
        return view;
    }

    /** The call module's coin dialog. */
    @Override
    public Dialog createDialog(Activity activity) {
        // Only builds the dialog; the caller decides when to show it.
        return new ProductDialog(activity);
    }

    @Override
    public void sendRobotMessage(String userId, String userMsg) {
        // Looks up the IM service again on every call and passes both arguments through unchanged.
        ServiceRouter.getService(IRongIMService.class).sendRobotZText(userId, userMsg);
    }

    /** Looks the user up by numeric id and hands over its userId and appId. */
    @Override
    public void registerUserIdCallback(String key, final UserIdCallback callback) {
        // The key is sent as vsId. The callback is invoked only from onSuccess, with the returned
        // user's userId and appId.
        queryUser(key, new RetrofitCallback<UserInfoBean>() {
            @Override
            public void onSuccess(UserInfoBean user) {
                callback.getUserId(user.userId, user.appId);
            }
        });
    }

    /** Looks the user up by numeric id and hands over what a gift to them needs. */
    @Override
    public void registerUserInfoCallback(String key, final UserInfoCallback callback) {
        queryUser(key, new RetrofitCallback<UserInfoBean>() {
            @Override
            public void onSuccess(UserInfoBean user) {
                // The numeric user.id is converted to a String for the fourth argument.
                callback.getUserInfo(user.nickname, user.userId, user.appId, String.valueOf(user.id));
            }
        });
    }

    /**
     * Both lookups share this method, which wraps the numeric id in a VsUserAo and passes the
     * caller's callback straight to the API call.
     */
    private void queryUser(String vsId, RetrofitCallback<UserInfoBean> callback) {
        VsUserAo ao = new VsUserAo();
        ao.vsId = vsId;
        LiveApiCalls.queryUserVsid(ao, callback);
    }
}
