/*
 * Changes the process default locale and the application resources' locale, then starts the
 * intent, so the started screen is created after the switch.
 */
package com.miterix.milo.common.imageloader;

import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.content.res.Resources;

import java.util.Locale;

public class IntentLauncher {
    /** Switches the app's resources to the language, then starts the intent. */
    public static void startWithLanguage(Context context, String language, Intent intent) {
        Locale locale = new Locale(language);
        // Locale.setDefault affects every later locale-dependent call in the process, such as
        // String.format without an explicit locale.
        Locale.setDefault(locale);
        Resources resources = context.getApplicationContext().getResources();
        Configuration configuration = new Configuration(resources.getConfiguration());
        configuration.setLocale(locale);
        resources.updateConfiguration(configuration, resources.getDisplayMetrics());
        context.startActivity(intent);
    }
}
