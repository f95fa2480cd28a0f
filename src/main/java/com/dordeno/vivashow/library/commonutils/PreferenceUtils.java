/*
 * Forwards to SpUtils on the same file. get takes the caller's context, while getString and
 * putString fetch theirs from AppContextHolder and so need no context argument.
 */
package com.dordeno.vivashow.library.commonutils;

import android.content.Context;

import com.dynamicload.framework.util.AppContextHolder;

/**
 * Preference access without a context argument; the same store as SpUtils.
 */
public class PreferenceUtils {

    public static Object get(Context context, String key, Object defaultObject) {
        return SpUtils.get(context, key, defaultObject);
    }

    public static String getString(String key, String defValue) {
        return SpUtils.getString(AppContextHolder.getContext(), key, defValue);
    }

    public static void putString(String key, String value) {
        SpUtils.putString(AppContextHolder.getContext(), key, value);
    }
}
