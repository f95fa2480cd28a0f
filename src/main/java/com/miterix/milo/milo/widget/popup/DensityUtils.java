package com.miterix.milo.milo.widget.popup;

import android.content.Context;

/**
 * dp to px for the popups; the conversion is the shared DensityUtils'.
 */
public class DensityUtils {

    public static int dp2px(Context context, int dp) {
        return com.dordeno.vivashow.library.commonutils.DensityUtils.dp2px(context, dp);
    }
}
