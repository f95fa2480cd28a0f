/*
 * Plays media that the backend serves through a VideoPlayer from PlayerFactoryImpl and records
 * each listener callback by name, in order. play() calls init, createView, setListener and prepare
 * in that order, so every callback lands in events. Tests move the main looper until an expected
 * event arrives, then compare the recorded sequence, the player's time and duration, and the state
 * after release.
 */
package com.miterix.live.player.api;

import static com.miterix.milo.TestSupport.waitWithClock;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Context;
import android.os.Looper;

import com.miterix.live.player.core.PlayerListener;
import com.miterix.live.player.core.VideoPlayer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import standin.backend.BackendServer;

/**
 * The player plays what the backend serves. Robolectric has no video decoder (its MediaCodecList is empty), so no
 * renderer is enabled and no frame is drawn (onStart never comes); the player runs on its own clock, which is
 * Robolectric's and moves as the main looper idles.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class PlayerJobTest {

    private BackendServer backend;
    /**
     * Callback names in arrival order; errors are recorded as "error " plus the code, for example
     * "error 0".
     */
    private final List<String> events = new ArrayList<>();

    @Before
    public void startBackend() {
        backend = BackendServer.start();
    }

    @After
    public void stopBackend() {
        backend.stop();
    }

    private VideoPlayer play(String path) throws InterruptedException {
        Context context = RuntimeEnvironment.getApplication();
        VideoPlayer player = new PlayerFactoryImpl().createPlayer(0, 0);
        player.init(context);
        player.createView(context);
        player.setListener(new PlayerListener() {
            public void onStart() { events.add("start"); }
            public void onReady() { events.add("ready"); }
            public void onBuffering() { events.add("buffering"); }
            public void onLoaded() { events.add("loaded"); }
            public void onFinish() { events.add("finish"); }
            public void onError(int error, String errorInfo) { events.add("error " + error); }
        });
        // prepare comes last, after the listener is set, so the first callbacks are recorded.
        player.prepare(backend.baseUrl() + path);
        return player;
    }

    private void runUntil(String event) {
        // waitWithClock polls while moving the clock, which is what lets the player's clock
        // advance.
        waitWithClock(event, () -> events.contains(event));
    }

    @Test
    public void playsServedVideoToTheEndAndReleases() throws Exception {
        VideoPlayer player = play("media/video.mp4");
        runUntil("finish");

        // The full sequence for a readable file, in exactly this order.
        assertEquals(Arrays.asList("buffering", "loaded", "ready", "finish"), events);
        // getTime reads 1000 against a duration of 1 000 000 µs, one second of video either way.
        assertEquals(1000, player.getTime());
        assertEquals(1_000_000, player.getMediaSource().getDurationUs());
        player.release();
        assertEquals(0, player.getPosition());
        assertNull(player.getMediaSource());
    }

    @Test
    public void resumesAPausedVideo() throws Exception {
        VideoPlayer player = play("media/video.mp4");
        runUntil("ready");
        player.pause();
        Thread.sleep(200); // for the player's own thread to take the pause before the clock moves on
        // Two seconds of clock while paused, twice the video's one-second length; no finish means
        // the pause held.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        assertFalse(events.contains("finish"));

        player.resume();
        runUntil("finish");
        player.release();
    }

    @Test
    public void reportsMediaItCannotRead() throws Exception {
        VideoPlayer player = play("media/avatar.png");
        runUntil("error 0");

        assertTrue(events.contains("error 0"));
        assertFalse(events.contains("ready"));
        player.release();
    }

    @Test
    public void refusesStreamingPlaylists() throws Exception {
        VideoPlayer player = play("media/live.m3u8");
        // One second of clock is enough for the refusal. The only event is the error, and the
        // source reports a duration of 0.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));

        assertEquals(Arrays.asList("error 0"), events);
        assertEquals(0, player.getMediaSource().getDurationUs());
        player.release();
    }
}
