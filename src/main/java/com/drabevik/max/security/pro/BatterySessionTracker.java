package com.drabevik.max.security.pro;

import com.ihs.app.framework.HSApplication;

/** Remembers the battery level at the start of each session, to tell later how much it used. */
public class BatterySessionTracker {
    private static final String PREFS_NAME = "optimizer_battery_monitor";
    private static final String KEY_SESSION_START_LEVEL = "PREF_KEY_SESSION_START_LEVEL";

    public static void onSessionStart() {
        PrefsHelper.getMultiProcess(HSApplication.c(), PREFS_NAME)
                .putInt(KEY_SESSION_START_LEVEL, ChargingManager.getInstance().getBatteryLevel());
    }

    /** Battery percent used since the session started; 0 while charging or when unknown. */
    static int getLevelDropSinceSessionStart() {
        int start = PrefsHelper.getMultiProcess(HSApplication.c(), PREFS_NAME).getInt(KEY_SESSION_START_LEVEL, -1);
        int now = ChargingManager.getInstance().getBatteryLevel();
        if (start < 0 || now < 0 || ChargingManager.getInstance().isCharging()) {
            return 0;
        }
        return Math.max(0, start - now);
    }
}
