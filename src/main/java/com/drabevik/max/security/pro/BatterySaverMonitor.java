package com.drabevik.max.security.pro;

import com.bridazo.test.module.batterysaver.BatterySaverContentProvider;

/**
 * In the work process: when the phone is plugged in or unplugged, the battery saver's last scan
 * no longer tells how the apps drain the battery, so it counts as not scanned.
 */
public class BatterySaverMonitor {

    public static void start() {
        ChargingManager.getInstance().addListener(new ChargingManager.ChargingListener() {
            @Override
            public void onBatteryLevelChanged(int preBatteryLevel, int curBatteryLevel) {
            }

            @Override
            public void onBatteryInfoChanged(float pluggedType, float voltage) {
            }

            @Override
            public void onChargingStateChanged(ChargingManager.ChargingState oldState, ChargingManager.ChargingState newState) {
                BatterySaverContentProvider.setScanned(false);
            }

            @Override
            public void onChargingRemainingTimeChanged(int second) {
            }
        });
        ChargingManager.getInstance().start();
    }
}
