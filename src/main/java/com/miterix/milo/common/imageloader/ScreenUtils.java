/*
 * Screen metrics in pixels: width and dp conversion come from the vivashow helpers, and height and
 * status bar height come from the context's own resources.
 */
package com.miterix.milo.common.imageloader;

import android.content.Context;

import com.dordeno.vivashow.library.commonutils.DensityUtils;
import com.dordeno.vivashow.library.commonutils.DisplayUtils;

/**
 * Screen sizes and dp conversion.
 */
public class ScreenUtils {

    public static int getScreenWidth(Context context) {
        return DisplayUtils.getScreenWidth(context);
    }

    public static int getScreenHeight(Context context) {
        return context.getResources().getDisplayMetrics().heightPixels;
    }

    public static int dpToPx(Context context, int dp) {
        return DensityUtils.dp2px(context, dp);
    }

    /**
     * Same result as dpToPx.
     */
    public static int dp2px(Context context, int dp) {
        return dpToPx(context, dp);
    }

    public static int getStatusBarHeight(Context context) {
        // getIdentifier returns 0 when the platform defines no such dimension, and the method then
        // reports a height of 0.
        int id = context.getResources().getIdentifier("status_bar_height", "dimen", "android");
        return id > 0 ? context.getResources().getDimensionPixelSize(id) : 0;
    }
}
