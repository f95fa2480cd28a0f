/*
 * Sets call screens to draw under a transparent status bar and reports that bar's height in
 * pixels.
 */
package io.agora.openlive.util;

import android.content.Context;
import android.graphics.Color;
import android.view.View;
import android.view.Window;

/**
 * Window set-up of the call screens: drawn under a transparent status bar.
 */
public class WindowUtil {

    public static void setupWindow(Window window) {
        window.getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
                | View.SYSTEM_UI_FLAG_LAYOUT_STABLE);
        window.setStatusBarColor(Color.TRANSPARENT);
    }

    public static int getStatusBarHeight(Context context) {
        int id = context.getResources().getIdentifier("status_bar_height", "dimen", "android");
        // Gives 0 when the platform has no status_bar_height dimension, since getIdentifier
        // returns 0 for a name it cannot find.
        return id > 0 ? context.getResources().getDimensionPixelSize(id) : 0;
    }
}
