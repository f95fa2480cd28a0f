/*
 * Stand-in for Fabric's io.fabric.sdk.android.Kit (Fabric/Crashlytics is not served by any registry):
 * a crash-reporting kit handed to Fabric.with. Reports nothing.
 */
package io.fabric.sdk.android;

public abstract class Kit {
}
