package com.drabevik.max.security.pro;

/** Counts the taps on the battery pushes that the main page opens from. */
public class BatteryPushHandler {

    public static void handle(String placementName, String contentName) {
        Analytics.logEvent("Battery_Push_Clicked", "Placement", placementName, "Content", contentName);
    }
}
