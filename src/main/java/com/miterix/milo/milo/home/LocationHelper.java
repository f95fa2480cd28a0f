/*
 * Fills latitude and longitude strings from the device's most accurate last known fix and saves
 * them to preferences, or reads the saved pair back when no fix yields values.
 */
package com.miterix.milo.milo.home;

import android.content.Context;
import android.location.Location;
import android.location.LocationManager;
import android.text.TextUtils;

import com.dordeno.vivashow.library.commonutils.PreferenceUtils;

import java.util.List;

public class LocationHelper {

    private static final String LOG_TAG = "tester";

    String latitude;
    String longitude;

    public void updateLocation(Context activity) {
        LocationManager locationManager = (LocationManager) activity.getSystemService(Context.LOCATION_SERVICE);
        List<String> providers = locationManager.getAllProviders();
        Location location = null;
        // keep the most accurate last known location over all providers
        for (String provider : providers) {
            Location l = locationManager.getLastKnownLocation(provider);
            if (l == null) {
                continue;
            }

            // A smaller getAccuracy means a tighter radius, so a 5 m fix replaces a 20 m one; the
            // first non-null fix is always taken.
            if (location == null || l.getAccuracy() < location.getAccuracy()) {
                location = l;
            }
        }
        if (location != null) {
            latitude = String.valueOf(location.getLatitude());
            longitude = String.valueOf(location.getLongitude());
        }

        // The fields keep values from earlier calls, so a later call with no fix still re-saves
        // the old pair; only when a value is empty does it fall back to the stored strings, which
        // default to empty.
        if (TextUtils.isEmpty(latitude) || TextUtils.isEmpty(longitude)) {
            latitude = PreferenceUtils.getString("latitude", "");
            longitude = PreferenceUtils.getString("longitude", "");
        } else {
            PreferenceUtils.putString("latitude", latitude);
            PreferenceUtils.putString("longitude", longitude);

        }
    }

}
