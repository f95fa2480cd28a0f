/*
 * Stand-in for com.tencent.mmkv.MMKV (served, but its native library does not load on a JVM):
 * initialize() sets up the store's root folder under the app's files, as the library does.
 */
package com.tencent.mmkv;

import android.content.Context;

import java.io.File;

public class MMKV {
    public static String initialize(Context context) {
        File dir = new File(context.getFilesDir(), "mmkv");
        dir.mkdirs();
        return dir.getAbsolutePath();
    }
}
