/*
 * Stand-in for com.crashlytics.android.Crashlytics. Crash reporting is not rebuilt: this kit
 * does nothing.
 */
package com.crashlytics.android;

import io.fabric.sdk.android.Kit;

public class Crashlytics extends Kit {
}
