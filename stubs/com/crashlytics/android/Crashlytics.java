// Stand-in for the crash-report kit, which no registry here serves: a kit that Fabric.with starts.
package com.crashlytics.android;

/**
 * Empty here, unlike the real kit's static logging methods.
 */
public class Crashlytics {
}
