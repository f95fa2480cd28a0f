/*
 * Returns the secure ANDROID_ID setting, read through the context's content resolver, and the IP
 * address found by NetworkUtils.getIpAddress.
 */
package com.dordeno.vivashow.library.commonutils;

import android.content.Context;
import android.provider.Settings;

public class DeviceUtils {
    public static String getAndroidId(Context context) {
        return Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
    }

    public static String getIpAddress(Context context) {
        return NetworkUtils.getIpAddress();
    }
}
