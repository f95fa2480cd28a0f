package com.miterix.milo.common.imageloader;

import android.content.Context;
import android.content.pm.PackageInfo;

public class AppVersionUtils {
    /** This app's versionCode, or 0 when it cannot be read. */
    public static int getVersionCode(Context context) {
        try {
            PackageInfo info = context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
            return info.versionCode;
        } catch (Exception e) {
            return 0;
        }
    }
}
