/*
 * Small helpers: isEmpty treats null and "" alike, and dpToPixel forwards to DensityUtils.dp2px,
 * which rounds.
 */
package com.dordeno.xiaoying.common;

import android.content.Context;

import com.dordeno.vivashow.library.commonutils.DensityUtils;

public class Utils {
    public static boolean isEmpty(String s) {
        return s == null || s.length() == 0;
    }

    public static int dpToPixel(Context context, int dp) {
        return DensityUtils.dp2px(context, dp);
    }
}
