/*
 * Reads the version name, the version code and manifest meta-data through the PackageManager,
 * catching lookup exceptions and falling back to defaults.
 */
package com.dordeno.appinfo;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.text.TextUtils;

public class PackageInfoHelper {

    private static int appVersion = 10000;

    private static String versionName = "";

    public static String getVersionName(Context paramContext) {
        // A null or empty name returns "0" without caching, so it is queried again next time; a
        // lookup that throws caches "0" instead.
        if (!TextUtils.isEmpty(versionName)) {
            return versionName;
        }
        String str = "0";
        try {
            str = paramContext.getPackageManager().getPackageInfo(paramContext.getPackageName(), 0).versionName;
            if (str == null || str.length() <= 0) {
                return "0";
            }
        } catch (Exception e) {
        }
        versionName = str;
        return str;
    }

    public static int getVersionCode(Context paramContext) {
        try {
            // Queried on every call; on failure it returns the last good code, or 10000 before any
            // success.
            appVersion = paramContext.getPackageManager().getPackageInfo(paramContext.getPackageName(), 0).versionCode;
        } catch (Exception e) {
        }
        return appVersion;
    }

    public static String getMetaDataValue(Context paramContext, String key, String defaultValue) {
        PackageManager pm = paramContext.getPackageManager();
        Object obj = null;
        try {
            ApplicationInfo appInfo = pm.getApplicationInfo(paramContext.getPackageName(), PackageManager.GET_META_DATA);
            if (appInfo != null && appInfo.metaData != null) {
                obj = appInfo.metaData.get(key);
            }
        } catch (Exception e) {
        }

        // Any meta-data type becomes text, so an integer 7 becomes "7"; a missing key, a missing
        // bundle or a failed lookup gives defaultValue.
        return obj != null ? String.valueOf(obj) : defaultValue;
    }
}
