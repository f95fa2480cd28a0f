/*
 * Wraps one private SharedPreferences file, reached in sp through the application context on every
 * call. The typed getters and setters map one to one onto SharedPreferences. put picks the setter
 * by the value's runtime type, and get returns whatever type is stored. Every write ends in apply,
 * so reads see it at once and it reaches disk in the background.
 */
package com.dordeno.vivashow.library.commonutils;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * The app's one key-value store (SharedPreferences). PreferenceUtils reads and writes the same store.
 */
public class SpUtils {
    /**
     * Renaming this points every reader and writer at a new, empty file, and values under the old
     * name are left behind.
     */
    public static final String FILE_NAME = "share_data";

    static SharedPreferences sp(Context context) {
        return context.getApplicationContext().getSharedPreferences(FILE_NAME, Context.MODE_PRIVATE);
    }

    /** Stores the value under its own type (String, Integer, Long, Boolean, Float; others as text). */
    public static void put(Context context, String key, Object object) {
        SharedPreferences.Editor editor = sp(context).edit();
        if (object instanceof String) {
            editor.putString(key, (String) object);
        } else if (object instanceof Integer) {
            editor.putInt(key, (Integer) object);
        } else if (object instanceof Long) {
            editor.putLong(key, (Long) object);
        } else if (object instanceof Boolean) {
            editor.putBoolean(key, (Boolean) object);
        } else if (object instanceof Float) {
            editor.putFloat(key, (Float) object);
        } else {
            // Other types, and null, are stored as text: a Double 1.5 becomes "1.5" and null
            // becomes "null", so get later returns a String.
            editor.putString(key, String.valueOf(object));
        }
        editor.apply();
    }

    /** The stored value whatever its type, or defaultObject when the key is absent. */
    public static Object get(Context context, String key, Object defaultObject) {
        // getAll keeps stored types, so an int saved by putInt comes back as an Integer whatever
        // type defaultObject has.
        Object value = sp(context).getAll().get(key);
        return value == null ? defaultObject : value;
    }

    public static Object getValue(Context context, String key, Object defaultObject) {
        return get(context, key, defaultObject);
    }

    public static String getString(Context context, String key, String defValue) {
        // The typed getters throw ClassCastException when the key holds another type, for example
        // the String that put writes for a Double.
        return sp(context).getString(key, defValue);
    }

    public static void putString(Context context, String key, String value) {
        sp(context).edit().putString(key, value).apply();
    }

    public static boolean getBoolean(Context context, String key, boolean defValue) {
        return sp(context).getBoolean(key, defValue);
    }

    public static void putBoolean(Context context, String key, boolean value) {
        sp(context).edit().putBoolean(key, value).apply();
    }

    public static int getInt(Context context, String key, int defValue) {
        return sp(context).getInt(key, defValue);
    }

    public static void putInt(Context context, String key, int value) {
        sp(context).edit().putInt(key, value).apply();
    }

    public static long getLong(Context context, String key, long defValue) {
        return sp(context).getLong(key, defValue);
    }

    public static void putLong(Context context, String key, long value) {
        sp(context).edit().putLong(key, value).apply();
    }

    public static boolean contains(Context context, String key) {
        return sp(context).contains(key);
    }

    public static void remove(Context context, String key) {
        sp(context).edit().remove(key).apply();
    }

    public static void clearAll(Context context) {
        // Removes every key of this file, including those PreferenceUtils wrote.
        sp(context).edit().clear().apply();
    }
}
