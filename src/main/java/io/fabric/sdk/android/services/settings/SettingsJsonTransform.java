/*
 * Declares one conversion, from an AppSettingsData to a JSONObject.
 */
package io.fabric.sdk.android.services.settings;

import org.json.JSONObject;

public interface SettingsJsonTransform {
    JSONObject transform(AppSettingsData appSettingsData);
}
