/*
 * Stand-in for Agora RTC's io.agora.rtc.video.VideoCanvas (served, but native): the view a user's video is drawn
 * in. The engine stand-in draws no video, so it keeps nothing of it.
 */
package io.agora.rtc.video;

import android.view.View;

public class VideoCanvas {
    public static final int RENDER_MODE_HIDDEN = 1;

    public VideoCanvas(View view, int renderMode, int uid) {
    }
}
