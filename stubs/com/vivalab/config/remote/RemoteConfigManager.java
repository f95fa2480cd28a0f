/*
 * Stand-in for the maker's remote-config library (com.vivalab.config.remote, not served by any
 * registry): there is no config server here, so it answers from the defaults of the XML resource given
 * to setDefaults (<defaultsMap><entry><key/><value/></entry>...</defaultsMap>).
 * com.vivalab.remote.config.RemoteConfigManager is another name for this one.
 */
package com.vivalab.config.remote;

import android.app.Application;
import android.content.Context;
import android.content.res.XmlResourceParser;

import com.dynamicload.framework.util.AppContextHolder;

import org.xmlpull.v1.XmlPullParser;

import java.util.HashMap;
import java.util.Map;

public class RemoteConfigManager {
    private static final RemoteConfigManager INSTANCE = new RemoteConfigManager();

    private Context context;
    private final Map<String, String> defaults = new HashMap<>();

    public static RemoteConfigManager getInstance() {
        return INSTANCE;
    }

    public void init(Application application, int option) {
        context = application;
    }

    /** Loads the default values from an XML resource. */
    public synchronized void setDefaults(int xmlResId) {
        Context ctx = context != null ? context : AppContextHolder.getContext();
        Map<String, String> values = new HashMap<>();
        try (XmlResourceParser parser = ctx.getResources().getXml(xmlResId)) {
            String tag = null;
            String key = null;
            String value = null;
            for (int event = parser.getEventType(); event != XmlPullParser.END_DOCUMENT; event = parser.next()) {
                if (event == XmlPullParser.START_TAG) {
                    tag = parser.getName();
                    if ("entry".equals(tag)) {
                        key = null;
                        value = null;
                    }
                } else if (event == XmlPullParser.TEXT && tag != null) {
                    if ("key".equals(tag)) {
                        key = parser.getText().trim();
                    } else if ("value".equals(tag)) {
                        value = parser.getText();
                    }
                } else if (event == XmlPullParser.END_TAG) {
                    if ("entry".equals(parser.getName()) && key != null) {
                        values.put(key, value == null ? "" : value);
                    }
                    tag = null;
                }
            }
        } catch (Exception e) {
            throw new IllegalArgumentException("cannot read remote config defaults " + xmlResId, e);
        }
        defaults.putAll(values);
    }

    /** No fetch ever runs here, so the listener is never told. */
    public void setListener(RemoteConfigListener listener) {
    }

    /** The value of the key, or "" when it has none (as a remote config answers a key it does not know). */
    public synchronized String getString(String key) {
        return defaults.getOrDefault(key, "");
    }
}
