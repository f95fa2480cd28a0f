/*
 * A single shared instance plays the default ringtone and, for a call with a person, loops a
 * vibration until stopAlert. Both methods are synchronized on that instance, so a start and a stop
 * from different threads can't interleave.
 */
package io.agora.openlive.helper;

import android.content.Context;
import android.media.Ringtone;
import android.media.RingtoneManager;
import android.os.Vibrator;

import com.dynamicload.framework.context.AppContextHolder;

/**
 * Rings while a call waits for an answer: the phone's ringtone, and for a call with a person also vibration.
 */
public class AlertPlayer {
    /**
     * Vibration pattern in milliseconds: wait 0, vibrate 800, pause 1200.
     */
    private static final long[] VIBRATION = {0, 800, 1200};
    private static AlertPlayer instance;

    private Ringtone ringtone;
    private Vibrator vibrator;

    public static synchronized AlertPlayer getInstance() {
        if (instance == null) {
            instance = new AlertPlayer();
        }
        return instance;
    }

    public synchronized void startAlert(boolean robot) {
        // Stops any earlier alert first, so a second startAlert never leaves an old ringtone or
        // vibration running with no field still pointing at it.
        stopAlert();
        Context context = AppContextHolder.getContext();
        ringtone = RingtoneManager.getRingtone(context, RingtoneManager.getDefaultUri(RingtoneManager.TYPE_RINGTONE));
        if (ringtone != null) {
            ringtone.play();
        }
        if (!robot) {
            vibrator = (Vibrator) context.getSystemService(Context.VIBRATOR_SERVICE);
            if (vibrator != null) {
                // A repeat index of 0 loops the whole pattern from the start until cancel is
                // called.
                vibrator.vibrate(VIBRATION, 0);
            }
        }
    }

    public synchronized void stopAlert() {
        if (ringtone != null) {
            ringtone.stop();
            // Clearing the fields makes stopAlert safe to call again or without a prior start.
            ringtone = null;
        }
        if (vibrator != null) {
            vibrator.cancel();
            vibrator = null;
        }
    }
}
