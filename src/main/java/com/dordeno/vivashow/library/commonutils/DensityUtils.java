/*
 * Converts dp to pixels by screen density, rounding to nearest: 10 dp at density 2.75 gives 28.
 */
package com.dordeno.vivashow.library.commonutils;

import android.content.Context;

public class DensityUtils {
    public static int dp2px(Context context, float dpValue) {
        float scale = context.getResources().getDisplayMetrics().density;
        return (int) (dpValue * scale + 0.5f);
    }
}
