package com.drabevik.max.security.pro;

/** Keeps the battery state current in the main process, for the screens that show it. */
public class BatteryMonitor {

    public static void start() {
        ChargingManager.getInstance().start();
    }
}
