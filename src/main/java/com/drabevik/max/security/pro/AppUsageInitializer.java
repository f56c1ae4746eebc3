package com.drabevik.max.security.pro;

/** At start, finds the draining apps once, so that the battery saver opens on fresh data. */
public class AppUsageInitializer {

    public static void init() {
        AppUsageScanner.getInstance().startScan(new AppUsageScanner.ScanListener() {
        });
    }
}
