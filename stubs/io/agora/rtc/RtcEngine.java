/*
 * Stand-in for Agora RTC's engine, io.agora.rtc.RtcEngine (io.agora.rtc:full-sdk is served, but its native
 * libraries do not load on a JVM). It captures, sends and draws no media. It keeps what decides what it sends
 * (encoder configuration, channel profile, client role, video on) and the beauty options, and plays the Agora
 * service's part with one table of channels for all engines of the process, each engine standing for one device:
 * joinChannel and leaveChannel fire the SDK's callbacks on the main thread, to the engine itself
 * (onJoinChannelSuccess, onLeaveChannel) and between it and the others in the channel (onUserJoined,
 * onFirstRemoteVideoDecoded from a user who sends video, onUserOffline with USER_OFFLINE_QUIT).
 * beautyEffect() reads back the beauty options in force (the stand-in's own, for checks).
 */
package io.agora.rtc;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.view.SurfaceView;

import io.agora.rtc.video.BeautyOptions;
import io.agora.rtc.video.VideoCanvas;
import io.agora.rtc.video.VideoEncoderConfiguration;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Random;

public class RtcEngine {
    /** ERR_JOIN_CHANNEL_REJECTED: joining while already in a channel. */
    private static final int ERR_JOIN_CHANNEL_REJECTED = -17;

    private static final Map<String, Map<Integer, RtcEngine>> CHANNELS = new HashMap<>();
    private static final List<RtcEngine> ENGINES = new ArrayList<>();
    private static final Random RANDOM = new Random();

    private final Handler main = new Handler(Looper.getMainLooper());
    private final IRtcEngineEventHandler handler;
    private String channel;
    private int uid;
    private int channelProfile = Constants.CHANNEL_PROFILE_COMMUNICATION;
    private int clientRole = Constants.CLIENT_ROLE_AUDIENCE;
    private boolean videoEnabled;
    private VideoEncoderConfiguration encoderConfiguration;
    private BeautyOptions beautyOptions;

    private RtcEngine(IRtcEngineEventHandler handler) {
        this.handler = handler;
    }

    public static RtcEngine create(Context context, String appId, IRtcEngineEventHandler handler) {
        RtcEngine engine = new RtcEngine(handler);
        synchronized (RtcEngine.class) {
            ENGINES.add(engine);
        }
        return engine;
    }

    /** Leaves the channels and drops every engine. */
    public static void destroy() {
        List<RtcEngine> engines;
        synchronized (RtcEngine.class) {
            engines = new ArrayList<>(ENGINES);
            ENGINES.clear();
        }
        for (RtcEngine engine : engines) {
            engine.leaveChannel();
        }
    }

    public static SurfaceView CreateRendererView(Context context) {
        return new SurfaceView(context);
    }

    public int setChannelProfile(int profile) {
        channelProfile = profile;
        return 0;
    }

    public int setClientRole(int role) {
        clientRole = role;
        return 0;
    }

    public int setVideoEncoderConfiguration(VideoEncoderConfiguration configuration) {
        encoderConfiguration = configuration;
        return 0;
    }

    public int setLocalVideoMirrorMode(int mode) {
        return 0;
    }

    public int setBeautyEffectOptions(boolean enabled, BeautyOptions options) {
        beautyOptions = enabled ? options : null;
        return 0;
    }

    /** The beauty options in force, null while the effect is off. */
    public BeautyOptions beautyEffect() {
        return beautyOptions;
    }

    public int setupLocalVideo(VideoCanvas canvas) {
        return 0;
    }

    public int setupRemoteVideo(VideoCanvas canvas) {
        return 0;
    }

    public int startPreview() {
        return 0;
    }

    public int stopPreview() {
        return 0;
    }

    /** Turns video on; in a channel the others then get this user's first frame. */
    public int enableVideo() {
        boolean was = sendsVideo();
        videoEnabled = true;
        if (!was && sendsVideo()) {
            synchronized (RtcEngine.class) {
                for (RtcEngine other : others()) {
                    other.post(() -> other.handler.onFirstRemoteVideoDecoded(uid, width(), height(), 0));
                }
            }
        }
        return 0;
    }

    /** Joins the channel as uid (0: one is given); the token is not checked. */
    public int joinChannel(String token, String channelName, String optionalInfo, int optionalUid) {
        synchronized (RtcEngine.class) {
            if (channel != null) {
                return ERR_JOIN_CHANNEL_REJECTED;
            }
            Map<Integer, RtcEngine> members = CHANNELS.computeIfAbsent(channelName, k -> new LinkedHashMap<>());
            int id = optionalUid;
            while (id == 0 || members.containsKey(id)) {
                id = 1 + RANDOM.nextInt(Integer.MAX_VALUE - 1);
            }
            channel = channelName;
            uid = id;
            final int me = id;
            post(() -> handler.onJoinChannelSuccess(channelName, me, 0));
            for (RtcEngine other : members.values()) {
                final int them = other.uid;
                post(() -> handler.onUserJoined(them, 0));
                if (other.sendsVideo()) {
                    post(() -> handler.onFirstRemoteVideoDecoded(them, other.width(), other.height(), 0));
                }
                other.post(() -> other.handler.onUserJoined(me, 0));
                if (sendsVideo()) {
                    other.post(() -> other.handler.onFirstRemoteVideoDecoded(me, width(), height(), 0));
                }
            }
            members.put(id, this);
        }
        return 0;
    }

    public int leaveChannel() {
        synchronized (RtcEngine.class) {
            if (channel == null) {
                return 0;
            }
            List<RtcEngine> others = others();
            Map<Integer, RtcEngine> members = CHANNELS.get(channel);
            members.remove(uid);
            if (members.isEmpty()) {
                CHANNELS.remove(channel);
            }
            final int me = uid;
            channel = null;
            uid = 0;
            post(() -> handler.onLeaveChannel(new IRtcEngineEventHandler.RtcStats()));
            for (RtcEngine other : others) {
                other.post(() -> other.handler.onUserOffline(me, Constants.USER_OFFLINE_QUIT));
            }
        }
        return 0;
    }

    private List<RtcEngine> others() {
        List<RtcEngine> list = new ArrayList<>();
        if (channel != null) {
            for (RtcEngine e : CHANNELS.get(channel).values()) {
                if (e != this) {
                    list.add(e);
                }
            }
        }
        return list;
    }

    /** Video goes out when it is on and the user may send: anyone in a call, only a broadcaster in a live channel. */
    private boolean sendsVideo() {
        return videoEnabled && (channelProfile == Constants.CHANNEL_PROFILE_COMMUNICATION
                || clientRole == Constants.CLIENT_ROLE_BROADCASTER);
    }

    private int width() {
        return encoderConfiguration == null ? 640 : encoderConfiguration.dimensions.width;
    }

    private int height() {
        return encoderConfiguration == null ? 360 : encoderConfiguration.dimensions.height;
    }

    private void post(Runnable callback) {
        if (handler != null) {
            main.post(callback);
        }
    }
}
