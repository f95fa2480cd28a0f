package com.miterix.milo.milo.helper;

import android.content.Context;

import com.google.android.gms.ads.identifier.AdvertisingIdClient;

/**
 * Device identifiers for attribution. Blocking: call off the main thread.
 */
public class DeviceInfoHelper {

    /**
     * The Google advertising id, "" when Play services cannot give one.
     */
    public static String getAdvertisingId(Context context) {
        try {
            AdvertisingIdClient.Info info = AdvertisingIdClient.getAdvertisingIdInfo(context);
            return info == null || info.getId() == null ? "" : info.getId();
        } catch (Exception e) {
            return "";
        }
    }

    public static String getGoogleAdId(Context context) {
        return getAdvertisingId(context);
    }
}
