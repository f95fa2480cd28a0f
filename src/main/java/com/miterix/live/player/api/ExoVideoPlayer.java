/*
 * Adapts ExoPlayer to the VideoPlayer interface. Callers build the player with init or
 * initWithVolume, get a PlayerView with no controller from createView, and then call prepare with
 * a url. prepare rewrites the url through a local HTTP caching proxy and plays it as progressive
 * media. Two anonymous listeners turn ExoPlayer loading, state, error and first-frame events into
 * PlayerListener calls, and they apply the chosen resize mode once the video size is known. Each
 * prepare makes a new TimelineMediaSource that receives every timeline change, so getMediaSource
 * can report the duration. release shuts down the proxy and drops the player, view, context,
 * listener and source.
 */
package com.miterix.live.player.api;

import android.content.Context;
import android.net.Uri;
import android.os.Handler;
import android.os.Message;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Display;
import android.view.View;
import android.view.WindowManager;

import com.danikula.videocache.HttpProxyCacheServer;
import com.google.android.exoplayer2.ExoPlaybackException;
import com.google.android.exoplayer2.C;
import com.google.android.exoplayer2.DefaultLoadControl;
import com.google.android.exoplayer2.PlaybackParameters;
import com.google.android.exoplayer2.PlaybackPreparer;
import com.google.android.exoplayer2.Player;
import com.google.android.exoplayer2.SimpleExoPlayer;
import com.google.android.exoplayer2.Timeline;
import com.google.android.exoplayer2.source.TrackGroupArray;
import com.google.android.exoplayer2.source.MediaSource;
import com.google.android.exoplayer2.source.ProgressiveMediaSource;
import com.google.android.exoplayer2.trackselection.DefaultTrackSelector;
import com.google.android.exoplayer2.trackselection.AdaptiveTrackSelection;
import com.google.android.exoplayer2.trackselection.TrackSelectionArray;
import com.google.android.exoplayer2.ui.PlayerView;
import com.google.android.exoplayer2.upstream.DefaultBandwidthMeter;
import com.google.android.exoplayer2.upstream.DefaultDataSourceFactory;
import com.google.android.exoplayer2.util.Util;
import com.google.android.exoplayer2.video.VideoListener;
import com.miterix.live.player.core.PlayerListener;
import com.miterix.live.player.core.VideoPlayer;
import com.miterix.live.player.core.VideoSource;

import java.io.File;

public class ExoVideoPlayer implements VideoPlayer, PlayerController {
    private static final String TAG = "com.miterix.live.player.api.c";
    /**
     * Holds the url most recently passed to prepare.
     */
    public String url;
    public int resizeMode;
    PlayerListener listener;
    SimpleExoPlayer exoPlayer;
    Context mContext;
    PlayerView playerView;
    /**
     * createPlayer reads this flag, which is why initWithVolume sets it before building. While it
     * is false, the player is created at volume 0.
     */
    boolean audible = false; //静音
    String MEDIA_URI = "http://wxsnsdy.tc.qq.com/105/20210/snsdyvideodownload?filekey=30280201010421301f0201690402534804102ca905ce620b1241b726bc41dcff44e00204012882540400&bizid=1023&hy=SH&fileparam=302c020101042530230204136ffd93020457e3c4ff02024ef202031e8d7f02030f42400204045a320a0201000400";
    /**
     * resume writes this field and resumePosition: the window index, and the content position
     * clamped to at least 0, at the moment playback restarts.
     */
    int resumeWindowIndex = 0;
    long resumePosition = 0;
    /**
     * Replaced on every prepare. onTimelineChanged fills it, and getMediaSource returns it.
     */
    TimelineMediaSource source;
    /**
     * Only logs. attachPlayer hands it to the view.
     */
    private PlaybackPreparer playbackPreparer = new PlaybackPreparer() {
        @Override
        public void preparePlayback() {
            Log.d(TAG, "preparePlayback");
        }
    };

    /**
     * exoPlayer的event listener
     */
    private Player.EventListener eventListener = new Player.EventListener() {

        /**
         * 表示素材源发生改变，自定义变量保存素材源以便复用
         */
        @Override
        public void onTimelineChanged(Timeline timeline, Object manifest, int reason) {
            Player.EventListener.super.onTimelineChanged(timeline, manifest, reason);
            // prepare assigns source before it gives the media to the player, so timeline events
            // from that preparation reach the current TimelineMediaSource.
            source.setTimeline(timeline);
            Log.d(TAG, "onTimelineChanged:" + reason);
        }

        @Override
        public void onTracksChanged(TrackGroupArray trackGroups, TrackSelectionArray trackSelections) {
            Player.EventListener.super.onTracksChanged(trackGroups, trackSelections);
            Log.d(TAG, "onTracksChanged");
        }


        @Override
        public void onLoadingChanged(boolean isLoading) {
            Player.EventListener.super.onLoadingChanged(isLoading);
            if(listener != null){
                // Reports whether media data is being fetched, not whether playback has stalled:
                // true becomes onBuffering and false becomes onLoaded.
                if(isLoading){
                    listener.onBuffering();
                }
                else{
                    listener.onLoaded();
                }

            }
            Log.d(TAG, "onLoadingChanged");
        }

        @Override
        public void onPlayerStateChanged(boolean playWhenReady, int playbackState) {
            Player.EventListener.super.onPlayerStateChanged(playWhenReady, playbackState);
            if(listener != null){
                // The values 4 and 3 are Player.STATE_ENDED and Player.STATE_READY. STATE_IDLE (1)
                // and STATE_BUFFERING (2) send nothing to the listener.
                switch (playbackState){
                    // 播放结束
                    case 4:
                        listener.onFinish();
                        break;
                    // 准备就绪
                    case 3:
                        listener.onReady();
                        break;
                    default:
                        break;
                }
            }
            Log.d(TAG, "onPlayerStateChanged" + playWhenReady + " playbackState: " + playbackState);
        }

        @Override
        public void onRepeatModeChanged(int repeatMode) {
            Player.EventListener.super.onRepeatModeChanged(repeatMode);
            Log.d(TAG, "onRepeatModeChanged");
        }

        @Override
        public void onShuffleModeEnabledChanged(boolean shuffleModeEnabled) {
            Player.EventListener.super.onShuffleModeEnabledChanged(shuffleModeEnabled);
            Log.d(TAG, "onShuffleModeEnabledChanged");
        }

        @Override
        public void onPlayerError(ExoPlaybackException error) {
            Player.EventListener.super.onPlayerError(error);
            if(listener != null){
                // error.type uses ExoPlaybackException's type codes. prepare uses the same scheme
                // when it reports an unsupported type as TYPE_SOURCE.
                listener.onError(error.type, error.getMessage());
            }
            Log.d(TAG, "onPlayerError: " + error.type);
        }

        @Override
        public void onPositionDiscontinuity(int reason) {
            Player.EventListener.super.onPositionDiscontinuity(reason);
            Log.d(TAG, "onPositionDiscontinuity");
        }

        @Override
        public void onPlaybackParametersChanged(PlaybackParameters playbackParameters) {
            Player.EventListener.super.onPlaybackParametersChanged(playbackParameters);
            Log.d(TAG, "onPlaybackParametersChanged");
        }

        @Override
        public void onSeekProcessed() {
            Player.EventListener.super.onSeekProcessed();
            Log.d(TAG, "onSeekProcessed");
        }
    };


    private VideoListener videoListener = new VideoListener() {
        @Override
        public void onVideoSizeChanged(int width, int height, int unappliedRotationDegrees, float pixelWidthHeightRatio) {
            float aspectRatio = getAspectRatio();
           if(playerView == null){
               return;
           }
            // The mode is passed to PlayerView: 1 is fixed width and 2 is fixed height. Any other
            // value, including PlayerFactory.defaultResizeMode 0, becomes 4, which is zoom.
            switch (resizeMode) {
                case 1: {
                    playerView.setResizeMode(1);
                    break;
                }
                case 2: {
                    playerView.setResizeMode(2);
                    break;
                }
                default: {
                    playerView.setResizeMode(4);
                    break;
                }

            }
        }



        // Width over height of the default display. For example, 1080 / 1920 gives 0.5625. It
        // falls back to 1 when no context is set.
        private float getAspectRatio(){
            if(mContext == null){
                return 1;
            }
            final WindowManager windowManager = (WindowManager) mContext.getSystemService(mContext.WINDOW_SERVICE);
            final Display display = windowManager.getDefaultDisplay();
            final DisplayMetrics metrics = new DisplayMetrics();
            display.getMetrics(metrics);
            return (float) ((metrics.widthPixels * 1.0) / metrics.heightPixels);
        }

        @Override
        public void onRenderedFirstFrame() {
            Log.d(TAG, "onRenderedFirstFrame");
            // The first rendered frame is what the listener is told counts as the start of
            // playback.
            if(listener != null){
                listener.onStart();
            }
        }
    };

    /**
     * Only stores the resize mode. The player itself is not built until init or initWithVolume
     * runs.
     */
    public ExoVideoPlayer(int rm){
        resizeMode = rm;
    }
    @Override
    public void init(Context context) {
        mContext = context;
        // Needs the context stored first, because the SimpleExoPlayer builder is given mContext.
        createPlayer();
    }

    @Override
    public void initWithVolume(Context context, boolean volume) {
        mContext = context;
        audible = volume;
        createPlayer();
    }

    private void createPlayer() {
        // Builds the player with a bandwidth meter, adaptive track selection and the default load
        // control.
        DefaultBandwidthMeter bandwidthMeter = new DefaultBandwidthMeter();
        AdaptiveTrackSelection.Factory videoTrackSelectionFactory = new AdaptiveTrackSelection.Factory();
        DefaultTrackSelector trackSelector = new DefaultTrackSelector(videoTrackSelectionFactory);
        exoPlayer = new SimpleExoPlayer.Builder(mContext).setTrackSelector(trackSelector).setLoadControl(new DefaultLoadControl()).setBandwidthMeter(bandwidthMeter).build();
        if (!audible) {
            exoPlayer.setVolume(0);
        }
        // Both listeners must be registered here, before any prepare, so that the first timeline,
        // state and size events are not missed.
        exoPlayer.addListener(eventListener);
        exoPlayer.addVideoListener(videoListener);
    }

    private MediaSource createProxySource(String url) {
        // Returns null after release has cleared the context, and prepare then skips preparing the
        // player.
        if (mContext == null) {
            return null;
        }
        // Swaps the remote url for one served by the local caching proxy, so the media is
        // downloaded through the proxy's disk cache.
        String proxyUrl = getProxyServer().getProxyUrl(url);
        Log.d(TAG, "Use proxy url " + proxyUrl + " instead of original url " + url);
        return createMediaSource(proxyUrl);
    }

    private MediaSource createMediaSource(String encryptedPath) {
        // The user agent is built from the app's package name. The parameter is used directly as
        // the URI of a progressive (single-file) source.
        DefaultDataSourceFactory dataSourceFactory = new DefaultDataSourceFactory(mContext, Util.getUserAgent(mContext, mContext.getPackageName()));
        return new ProgressiveMediaSource.Factory(dataSourceFactory).createMediaSource(Uri.parse(encryptedPath));
    }

    private HttpProxyCacheServer proxyServer;

    private HttpProxyCacheServer getProxyServer() {
        // Built once per player and reused. maxCacheSize receives 1024 * 1024 * 1024 = 1,073,741,824.
        if (proxyServer == null) {
            proxyServer = new HttpProxyCacheServer.Builder(mContext).cacheDirectory(getCacheFile(mContext)).maxCacheSize(1024 * 1024 * 1024).build();
        }
        return proxyServer;
    }

    /**
     * The proxy caches into a video-cache folder under the external cache directory. This is a
     * different folder from the one CacheProvider uses.
     */
    public File getCacheFile(Context context) {
        return new File(context.getExternalCacheDir(), "video-cache");
    }

    @Override
    public View createView(Context context) {
        // Built once. Later calls return the same view, even when a different context is passed.
        if (playerView == null) {
            playerView = new PlayerView(context);
            // Hides the built-in playback controls, so playback is driven only through this
            // class's methods.
            playerView.setUseController(false);
            configureView();
        }
        return playerView;
    }

    private void configureView() {
        boolean useController =  playerView.getUseController();
    }

    @Override
    public void prepare(String url) {
        this.url = url;
        // Dereferences both playerView and exoPlayer, so createView and init must already have
        // run.
        attachPlayer();
        source = new TimelineMediaSource(url);
        // The type is guessed from the url's extension. For example, a .mp4 url gives C.TYPE_OTHER
        // and is played, while .m3u8 gives TYPE_HLS and takes the error branch.
        int mMediaSourceType = Util.inferContentType(Uri.parse(url), null);

        // 仅支持普通媒体类型（C.TYPE_OTHER）
        if (mMediaSourceType == C.TYPE_OTHER) {
            MediaSource mediaSource = createProxySource(url);
            if (mediaSource != null) {
                // The two true arguments reset the position and the state, so each prepare starts
                // from the beginning rather than continuing earlier media. Playback then begins as
                // soon as the player is ready.
                exoPlayer.prepare(mediaSource, true, true);
                exoPlayer.setPlayWhenReady(true);
            }
        } else {
            Log.e(TAG, "播放媒体资源出错，类型不支持，错误类型：" + mMediaSourceType);
            if (listener != null) {
                listener.onError(ExoPlaybackException.TYPE_SOURCE, "播放媒体资源出错，类型不支持，错误类型：" + mMediaSourceType);
            }
        }
    }

    private void attachPlayer() {
        // Binds the player to the view so that video frames are rendered into it.
        playerView.setPlayer(exoPlayer);
        playerView.requestFocus();
        playerView.setPlaybackPreparer(playbackPreparer);
    }

    @Override
    public void pause() {
        if(exoPlayer != null) {
            // Pausing only clears playWhenReady. The prepared media and the buffered data stay in
            // place.
            exoPlayer.setPlayWhenReady(false);
        }
    }


    private void reset() {
        resumeWindowIndex = -1;
        resumePosition = -9223372036854775807L;
        exoPlayer.stop();
    }

    @Override
    public void onStop() {
        if(exoPlayer == null){
            return;
        }
        // The position is read only for the log. The player is paused rather than stopped, so a
        // later resume carries on from the same point.
        long currentPosition = exoPlayer.getCurrentPosition();
        exoPlayer.setPlayWhenReady(false);
        Log.e(TAG , "stop currentPosition  " + currentPosition);

    }

    @Override
    public long getTime() {
        // Returns the duration in milliseconds, or C.TIME_UNSET while it is not yet known.
        return exoPlayer.getDuration();
    }

    @Override
    public boolean isPlaying() {
        return false;
    }

    @Override
    public void seekTo(long position) {

    }

    @Override
    public long getPosition() {
        // Gives 0 once release has cleared the player.
        return exoPlayer == null ? 0 :  exoPlayer.getCurrentPosition();
    }


    @Override
    public void resume() {
        if(exoPlayer == null){

        }
        else
        {
            // getContentPosition can be negative in edge cases, so it is clamped to 0 before it is
            // stored.
            resumePosition = Math.max(0, exoPlayer.getContentPosition());
            resumeWindowIndex = exoPlayer.getCurrentWindowIndex();
            exoPlayer.setPlayWhenReady(true);
        }
    }

    @Override
    public void release() {
        // Releasing frees the player's decoders. Every reference is nulled afterwards, so init
        // must run again before this object can be reused.
        exoPlayer.release();
        exoPlayer = null;
        // The proxy exists only if prepare reached createProxySource, hence the null check.
        if (proxyServer != null) {
            proxyServer.shutdown();
            proxyServer = null;
        }
        playerView = null;
        mContext = null;
        listener = null;
        source = null;
    }

    @Override
    public void setListener(PlayerListener listener) {
        this.listener = listener;
    }

    @Override
    public VideoSource getMediaSource() {
        return source;
    }

    private void updateProgress() {
        seekPercent = (exoPlayer.getCurrentPosition() * 100) / exoPlayer.getDuration();
        seekToPercent();
    }

    private long seekPercent;

    void seekToPercent() {
        long newPosition = exoPlayer.getDuration() * seekPercent / 100;
        exoPlayer.seekTo(newPosition);
    }
    private final ProgressHandler handler = new ProgressHandler();

    private final class ProgressHandler extends Handler {
        public void start() {
            sendEmptyMessage(0);
        }

        public void stop() {
            removeMessages(0);
        }

        @Override
        public void handleMessage(Message msg) {
            updateProgress();
            sendEmptyMessageDelayed(0, 1000 / 2);
        }
    }
}
