package com.dordeno.mobile.platform.mediasource;

import android.app.Activity;
import android.content.Intent;

/**
 * Starts attribution once per process and hands launch intents to it afterwards.
 */
public class MediaSourceHelper {

    private static boolean initialized;

    public static boolean shouldInit() {
        return !initialized;
    }

    public static void init(Activity activity) {
        MediaSource.init(activity.getApplicationContext(), false, null);
        MediaSource.start();
        initialized = true;
    }

    public static boolean shouldHandleIntent() {
        return initialized;
    }

    public static void handleIntent(Intent intent) {
        if (intent != null) {
            MediaSource.handleLink(intent.getData());
        }
    }
}
