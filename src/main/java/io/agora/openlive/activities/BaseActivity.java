/*
 * Base activity for the live screens. In onCreate it prepares the window and screen measurements,
 * then calls onLayoutReady once, after the first global layout pass of the content view.
 * Subclasses reach the RTC engine, the beauty processor and the engine helper through the service
 * that ServiceRouter returns for IArgoraService, and they can register themselves or other
 * handlers for RTC events. Every RtcEventHandler callback has an empty default, so a subclass
 * overrides only the events it needs.
 */
package io.agora.openlive.activities;

import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.ViewTreeObserver;

import androidx.appcompat.app.AppCompatActivity;

import com.miterix.service.agora.IArgoraService;
import com.miterix.service.router.ServiceRouter;

import io.agora.openlive.engine.AgoraEngineHelper;
import io.agora.openlive.rtc.BeautyProcessor;
import io.agora.openlive.rtc.RtcEventHandler;
import io.agora.openlive.service.ArgoraServiceImpl;
import io.agora.openlive.util.WindowUtil;
import io.agora.rtc.IRtcEngineEventHandler;
import io.agora.rtc.RtcEngine;

public abstract class BaseActivity extends AppCompatActivity implements RtcEventHandler {


    protected DisplayMetrics mDisplayMetrics = new DisplayMetrics();
    /**
     * Filled in onCreate from WindowUtil; it stays zero until then.
     */
    protected int statusBarHeight;
    @Override
    protected void onCreate(Bundle bundle){
        super.onCreate(bundle);
        WindowUtil.setupWindow(getWindow());
        initDisplayMetrics();
        initStatusBarHeight();
        // Runs last, so mDisplayMetrics and statusBarHeight are already set when onLayoutReady
        // fires.
        waitForLayout();
    }
    /**
     * 等到尺寸信息完整
     */
    private void waitForLayout() {
        final View layoutView = findViewById(android.R.id.content);
        ViewTreeObserver viewTreeObserver = layoutView.getViewTreeObserver();
        viewTreeObserver.addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                // onGlobalLayout fires on every layout pass; removing the listener before the hook
                // keeps onLayoutReady to a single call per creation, even if the hook triggers
                // another layout.
                layoutView.getViewTreeObserver()
                        .removeOnGlobalLayoutListener(this);
                onLayoutReady();
            }
        });
    }
    private void initDisplayMetrics() {
        getWindowManager().getDefaultDisplay().getMetrics(mDisplayMetrics);
    }

    private void initStatusBarHeight() {
        statusBarHeight = WindowUtil.getStatusBarHeight(this);
    }

    protected RtcEngine getRtcEngine() {
        // Looks the service up on every call and casts it to ArgoraServiceImpl, so a differently
        // implemented registered service would throw ClassCastException here and in the other
        // accessors.
        return ((ArgoraServiceImpl) ServiceRouter.getService(IArgoraService.class)).getRtcEngine();
    }

    protected BeautyProcessor getBeautyProcessor() {
        return ((ArgoraServiceImpl) ServiceRouter.getService(IArgoraService.class)).getBeautyProcessor();
    }


    protected AgoraEngineHelper getAgoraEngineHelper() {
        return ((ArgoraServiceImpl) ServiceRouter.getService(IArgoraService.class)).getAgoraEngineHelper();
    }


    /**
     * Delegates to the service; pair each add with removeEventHandler for the same handler.
     */
    protected void addEventHandler(RtcEventHandler handler) {
        ((ArgoraServiceImpl) ServiceRouter.getService(IArgoraService.class)).addEventHandler(handler);
    }

    protected void removeEventHandler(RtcEventHandler handler) {
        ((ArgoraServiceImpl) ServiceRouter.getService(IArgoraService.class)).removeEventHandler(handler);
    }


    /**
     * Hook called once the content view has been laid out; it does nothing by default.
     */
    protected void onLayoutReady(){ }
    /**
     * The RTC event callbacks from here to the end of the class are empty defaults.
     */
    @Override
    public void onJoinChannelSuccess(String channel, int uid, int elapsed) {

    }

    @Override
    public void onUserOffline(int uid, int reason) {

    }

    @Override
    public void onUserJoined(int uid, int elapsed) {

    }

    @Override
    public void onFirstRemoteVideoDecoded(int uid, int width, int height, int elapsed) {

    }

    @Override
    public void onLeaveChannel(IRtcEngineEventHandler.RtcStats rtcStats) {

    }

    @Override
    public void onRtcStats(IRtcEngineEventHandler.RtcStats rtcStats) {

    }

    @Override
    public void onNetworkQuality(int i, int i1, int i2) {

    }

    @Override
    public void onRemoteAudioStats(IRtcEngineEventHandler.RemoteAudioStats remoteAudioStats) {

    }

    @Override
    public void onRemoteVideoStats(IRtcEngineEventHandler.RemoteVideoStats remoteVideoStats) {

    }

    @Override
    public void onLocalVideoStats(IRtcEngineEventHandler.LocalVideoStats localVideoStats) {

    }

    @Override
    public void onLastmileProbeResult(IRtcEngineEventHandler.LastmileProbeResult lastmileProbeResult) {

    }

    @Override
    public void onLastmileQuality(int quality) {

    }
}
