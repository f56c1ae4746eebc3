package com.drabevik.max.security.pro;

import com.bridazo.test.module.cpucooler.CpuContentProvider;

/** Temperature units, and whether a CPU cool-down is under way. */
public class TemperatureUtils {
    private static final TemperatureUtils INSTANCE = new TemperatureUtils();

    public static TemperatureUtils getInstance() {
        return INSTANCE;
    }

    public static float toFahrenheit(float celsius) {
        return celsius * 9 / 5 + 32;
    }

    /** A cool-down ran in this session and its time is not recorded yet. */
    public boolean isCooling() {
        return CpuContentProvider.isJustCooled();
    }
}
