package com.drabevik.max.security.pro;

/**
 * Starts following the charger and the battery level in this process, so that the battery
 * contents and cards read the live state.
 */
public class ChargingStateChecker {

    public void check() {
        ChargingManager.getInstance().start();
    }
}
