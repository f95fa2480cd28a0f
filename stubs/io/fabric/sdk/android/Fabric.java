/*
 * Stand-in for Fabric's io.fabric.sdk.android.Fabric (not served by any registry): with() takes the kits and
 * reports nothing anywhere.
 */
package io.fabric.sdk.android;

import android.content.Context;

public class Fabric {

    public static void with(Context context, Kit... kits) {
    }
}
