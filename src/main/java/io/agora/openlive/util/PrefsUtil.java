/*
 * Returns the app-private SharedPreferences file named "io.agora.openlive" for the given context.
 */
package io.agora.openlive.util;

import android.content.Context;
import android.content.SharedPreferences;

public class PrefsUtil {

    public static SharedPreferences getAppPrefs(Context context) {
        return context.getSharedPreferences("io.agora.openlive", Context.MODE_PRIVATE);
    }
}
