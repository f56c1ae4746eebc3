package com.drabevik.max.security.pro;

import android.os.Build;

/** Reports the device (maker, model, Android version) to the event log once per process start. */
public class DeviceInfoReporter {

    public static void report() {
        Analytics.logEvent("Device_Info", "Brand", Build.BRAND, "Model", Build.MODEL, "OSVersion", String.valueOf(Build.VERSION.SDK_INT));
    }
}
