/*
 * Wraps a url together with the latest ExoPlayer Timeline. ExoVideoPlayer stores each timeline it
 * receives here, so the duration is known only after the player has reported one.
 */
package com.miterix.live.player.api;

import com.google.android.exoplayer2.Timeline;
import com.miterix.live.player.core.VideoSource;

public class TimelineMediaSource extends VideoSource {
    Timeline timeline;
    private String url;

    public TimelineMediaSource(String uri)
    {
        url = uri;
    }


    @Override
    public long getDurationUs() {
        // Stays 0 until a timeline arrives. Otherwise it sums the durationUs of every window, e.g.
        // 10,000,000 and 5,000,000 give 15,000,000.
        long duration = 0;
        if(timeline != null) {
            Timeline.Window windows = new Timeline.Window();
            for (int i = 0; i < timeline.getWindowCount(); i++) {
                timeline.getWindow(i, windows);
                long d = windows.durationUs;
                duration += d;
            }
        }
        return duration;
    }

    @Override
    public long size() {
        // Returns -1 because no file size is tracked.
        return -1;
    }

    @Override
    public String getUrl() {
        return url;
    }

    public void setTimeline(Timeline timeline) {
        this.timeline = timeline;
    }

    @Override
    public long getOffset() {
        // Returns 0 because playback always starts at the beginning of the url.
        return 0;
    }
}
