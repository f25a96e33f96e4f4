/*
 * Stand-in for Fabric's io.fabric.sdk.android.Kit (crash reporting is not rebuilt): the type of
 * the kits handed to Fabric.with.
 */
package io.fabric.sdk.android;

public abstract class Kit {
}
