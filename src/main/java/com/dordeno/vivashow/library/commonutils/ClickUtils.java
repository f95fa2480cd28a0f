package com.dordeno.vivashow.library.commonutils;

import android.os.SystemClock;

/**
 * Guards against repeated taps: true when the previous accepted tap was less than the interval ago.
 */
public class ClickUtils {
    private static final long MIN_CLICK_DELAY_TIME = 500;
    private static long lastClickTime;

    public static boolean isFastClick() {
        return isFastDoubleClick(MIN_CLICK_DELAY_TIME);
    }

    public static boolean isFastDoubleClick() {
        return isFastDoubleClick(MIN_CLICK_DELAY_TIME);
    }

    public static synchronized boolean isFastDoubleClick(long intervalMs) {
        long now = SystemClock.elapsedRealtime();
        // a clock behind the last tap (a new process's clock) is no fast tap
        if (lastClickTime != 0 && now >= lastClickTime && now - lastClickTime < intervalMs) {
            return true;
        }
        lastClickTime = now;
        return false;
    }
}
