package com.drabevik.max.security.pro;

import android.content.Intent;
import android.content.IntentFilter;
import android.os.BatteryManager;

import com.ihs.app.framework.HSApplication;

/** Figures of the battery that the system's last battery broadcast gives. */
public class BatteryInfo {
    private static final BatteryInfo INSTANCE = new BatteryInfo();

    public static BatteryInfo getInstance() {
        return INSTANCE;
    }

    /** The battery temperature in degrees Celsius, 0 when unknown. */
    public float getTemperature() {
        Intent sticky = HSApplication.c().registerReceiver(null, new IntentFilter(Intent.ACTION_BATTERY_CHANGED));
        return sticky == null ? 0 : sticky.getIntExtra(BatteryManager.EXTRA_TEMPERATURE, 0) / 10f;
    }
}
