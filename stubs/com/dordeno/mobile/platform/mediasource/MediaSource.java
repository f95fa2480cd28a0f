/*
 * Stand-in for the maker's install-attribution SDK (media source). There is no attribution service
 * on this host: the source is the one a launch link named (utm_source / utm_campaign), kept in
 * preferences, else "organic".
 */
package com.dordeno.mobile.platform.mediasource;

import android.content.Context;
import android.content.SharedPreferences;
import android.net.Uri;
import android.text.TextUtils;

public class MediaSource {

    private static final String PREFS = "media_source";
    private static final String ORGANIC = "organic";

    private static Context appContext;
    private static MediaSourceCallback callback;

    public static void init(Context context, boolean debug, MediaSourceCallback mediaSourceCallback) {
        appContext = context.getApplicationContext();
        callback = mediaSourceCallback;
    }

    /**
     * Reports the stored source of this install.
     */
    public static void start() {
        if (appContext == null) {
            return;
        }
        SharedPreferences prefs = appContext.getSharedPreferences(PREFS, Context.MODE_PRIVATE);
        report(new MediaSourceInfo(prefs.getString("source", ORGANIC), prefs.getString("campaign", "")), false);
    }

    /**
     * A launch link that names a source becomes the install's source, once.
     */
    static void handleLink(Uri uri) {
        if (appContext == null || uri == null || uri.isOpaque()) {
            return;
        }
        String source = uri.getQueryParameter("utm_source");
        if (TextUtils.isEmpty(source)) {
            return;
        }
        SharedPreferences prefs = appContext.getSharedPreferences(PREFS, Context.MODE_PRIVATE);
        if (prefs.contains("source")) {
            return;
        }
        String campaign = uri.getQueryParameter("utm_campaign");
        prefs.edit().putString("source", source).putString("campaign", campaign == null ? "" : campaign).apply();
        report(new MediaSourceInfo(source, campaign == null ? "" : campaign), true);
    }

    private static void report(MediaSourceInfo info, boolean fromDeepLink) {
        if (callback != null) {
            callback.onMediaSource(0, info);
            callback.onResult(new MediaSourceResult(info, fromDeepLink));
        }
    }
}
