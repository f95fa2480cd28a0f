package io.agora.openlive.helper;

import android.content.Context;
import android.media.AudioManager;

/**
 * The phone's audio set-up around a call: release() gives the audio back to normal use once the call screen
 * closes.
 */
public class LiveRoomHelper {
    private final AudioManager audioManager;

    private LiveRoomHelper(Context context) {
        audioManager = (AudioManager) context.getSystemService(Context.AUDIO_SERVICE);
    }

    public static LiveRoomHelper obtain(Context context) {
        return new LiveRoomHelper(context);
    }

    public void release() {
        audioManager.setMode(AudioManager.MODE_NORMAL);
        audioManager.setSpeakerphoneOn(false);
    }
}
