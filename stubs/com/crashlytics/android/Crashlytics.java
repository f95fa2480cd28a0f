/*
 * Stand-in for com.crashlytics.android.Crashlytics (Crashlytics is not served by any registry): the crash
 * reporting kit; reports nothing.
 */
package com.crashlytics.android;

import io.fabric.sdk.android.Kit;

public class Crashlytics extends Kit {
}
