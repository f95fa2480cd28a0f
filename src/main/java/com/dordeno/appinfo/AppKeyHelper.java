/*
 * Resolves the app key, the full app key and the flavor name from manifest meta-data and caches
 * each one in a static field. getAppKey and getFullAppKey both run initKeys, which fills both key
 * fields at once from the channel and the app-key meta-data, and every getter synchronizes on the
 * class. A null context skips loading and returns the cached value, possibly null, so a later call
 * with a context can still load.
 */
package com.dordeno.appinfo;

import android.content.Context;
import android.text.TextUtils;

public class AppKeyHelper {
    private static final String APP_KEY_NAME = "viva_appKey";
    private static final String BAD_CHANNEL_KEY_NAME = "BAD_channelKey";
    private static volatile String appKey = null;
    private static volatile String fullAppKey = null;

    private final static String FLAVOR_VERSION_KEY = "FLAVOR_VERSION";
    private static volatile String flavorVersion = null;

    /**
     * 获取当前Flavor风格
     */
    public synchronized static String getFlavorVersion(Context context) {
        if (flavorVersion == null) {
            if (context != null) {
                flavorVersion = PackageInfoHelper.getMetaDataValue(context.getApplicationContext(), FLAVOR_VERSION_KEY, "abroad");
            }
        }
        return flavorVersion;
    }

    public synchronized static String getFullAppKey(Context context) {
        if(fullAppKey == null) {
            if(context != null) {
                initKeys(context.getApplicationContext());
            }
        }
        return fullAppKey;
    }

    public synchronized static String getAppKey(Context context) {
        if(appKey == null) {
            if(context != null) {
                initKeys(context.getApplicationContext());
            }
        }
        return appKey;
    }

    private synchronized static void initKeys(Context context) {
        String channel = ChannelHelper.getChannel(context);
        if (TextUtils.isEmpty(channel)) {
            // The meta-data lookup returns "FF" when the key is absent, so channel is never null
            // past this point.
            channel = PackageInfoHelper.getMetaDataValue(context.getApplicationContext(), BAD_CHANNEL_KEY_NAME, "FF");
        }

        // A one-character channel is padded with a zero. For example, appKey "100000" with channel
        // "7" gives fullAppKey "10000007".
        if(channel != null && channel.length() == 1) {
            channel = "0" + channel;
        }
        appKey = PackageInfoHelper.getMetaDataValue(context.getApplicationContext(), APP_KEY_NAME, "100000");
        // A channel of two or more characters is appended unchanged; for example, the default
        // "100000" with "FF" gives "100000FF".
        fullAppKey = appKey + channel;
    }
}
