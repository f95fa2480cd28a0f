/*
 * Makes the status bar transparent with the content laid out beneath it, and can switch its icons
 * to dark.
 */
package com.miterix.milo.common.utils;

import android.app.Activity;
import android.graphics.Color;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;

/**
 * The screens' status bar: transparent over the content, with dark icons.
 */
public class StatusBarUtils {

    public static void setStatusBar(Activity activity) {
        Window window = activity.getWindow();
        // The translucent flag would override the colour set below, and the bar background is only
        // drawn once DRAWS_SYSTEM_BAR_BACKGROUNDS is set.
        window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
        window.setStatusBarColor(Color.TRANSPARENT);
        // This replaces all system UI flags, so setStatusBarMode has to be called afterwards; its
        // light flag is ORed into the current value and would be lost by a later setStatusBar.
        window.getDecorView().setSystemUiVisibility(
                View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN | View.SYSTEM_UI_FLAG_LAYOUT_STABLE);
    }

    public static void setStatusBarMode(Activity activity) {
        View decor = activity.getWindow().getDecorView();
        decor.setSystemUiVisibility(decor.getSystemUiVisibility() | View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR);
    }
}
