package com.crashlytics.android;

/**
 * Stand-in for Crashlytics (crash reporting, not served): the kit that FMMOB hands to Fabric.with.
 */
public class Crashlytics {
}
