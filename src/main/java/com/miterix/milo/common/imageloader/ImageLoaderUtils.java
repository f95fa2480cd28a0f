package com.miterix.milo.common.imageloader;

import android.app.Activity;
import android.view.Window;
import android.view.WindowManager;

/**
 * Window set-up of the full-screen call screen.
 */
public class ImageLoaderUtils {

    /** No title, full screen. */
    public static void applyWindowStyle(Activity activity) {
        Window window = activity.getWindow();
        window.addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
    }

    /** The content fills the whole screen, also under the system bars. */
    public static void applyWindowLayout(Activity activity) {
        Window window = activity.getWindow();
        window.setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.MATCH_PARENT);
        window.addFlags(WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS);
    }
}
