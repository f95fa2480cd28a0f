/*
 * Base activity that wires an RTC engine: at creation it registers itself as event handler and
 * sets a fixed-portrait 15 fps encoder. It offers helpers to join a live-broadcast channel as
 * broadcaster and to bind or unbind local and remote render surfaces. On destroy it removes the
 * handler and leaves the channel.
 */
package io.agora.openlive.activities;

import android.os.Bundle;
import android.view.SurfaceView;

import io.agora.openlive.rtc.RtcEventHandler;
import io.agora.rtc.Constants;
import io.agora.rtc.RtcEngine;
import io.agora.rtc.video.VideoCanvas;
import io.agora.rtc.video.VideoEncoderConfiguration;

public abstract class RtcBaseActivity extends BaseActivity implements RtcEventHandler {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        addEventHandler(this);
        setupVideoEncoder();
     }

    private void setupVideoEncoder() {
        getRtcEngine().setVideoEncoderConfiguration(new VideoEncoderConfiguration(
                io.agora.openlive.AppConstants.videoDimensions[getBeautyProcessor().getVideoDimensionIndex()],
                VideoEncoderConfiguration.FRAME_RATE.FRAME_RATE_FPS_15,
                -1,
                VideoEncoderConfiguration.ORIENTATION_MODE.ORIENTATION_MODE_FIXED_PORTRAIT));
    }
    /**
     * The channel name is read from the beauty processor, which the caller must set first;
     * channelId is parsed as the numeric uid, not used as a channel name.
     */
    public void joinChannel2(String token, String channelId) {
        getRtcEngine().setChannelProfile(Constants.CHANNEL_PROFILE_LIVE_BROADCASTING);
        getRtcEngine().setVideoEncoderConfiguration(
                new VideoEncoderConfiguration(
                        io.agora.openlive.AppConstants.videoDimensions[getBeautyProcessor().getVideoDimensionIndex()],
                        VideoEncoderConfiguration.FRAME_RATE.FRAME_RATE_FPS_15,
                        800,
                        VideoEncoderConfiguration.ORIENTATION_MODE.ORIENTATION_MODE_FIXED_PORTRAIT));
        getRtcEngine().setClientRole(Constants.CLIENT_ROLE_BROADCASTER);
        getRtcEngine().joinChannel(token,
                getBeautyProcessor().getChannelName(), "",Integer.parseInt(channelId));
    }
    /**
     * Hidden render mode fills the surface by cropping; the local canvas always uses uid 0.
     */
    protected SurfaceView createVideoView(int uid,boolean local) {
        SurfaceView surface = RtcEngine.CreateRendererView(getApplicationContext());
        if(local) {
            getRtcEngine().setupLocalVideo(new VideoCanvas(surface, VideoCanvas.RENDER_MODE_HIDDEN, 0));
        }
        else
            getRtcEngine().setupRemoteVideo(new VideoCanvas(surface, VideoCanvas.RENDER_MODE_HIDDEN, uid));
        return surface;
    }
    /**
     * Local unbinding passes a null canvas, while remote unbinding passes a canvas with a null
     * view for that uid.
     */
    protected void clearVideoCanvas(int uid, boolean local) {
        if(local)
            getRtcEngine().setupLocalVideo(null);
        else
            getRtcEngine().setupRemoteVideo(new VideoCanvas(null, VideoCanvas.RENDER_MODE_HIDDEN, uid));
    }
    @Override
    protected void onDestroy() {
        // Handler removal and channel leave run after the base teardown, even if finish already
        // did them.
        super.onDestroy();
        removeEventHandler(this);
        getRtcEngine().leaveChannel();
    }
}
