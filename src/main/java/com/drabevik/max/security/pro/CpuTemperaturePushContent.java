package com.drabevik.max.security.pro;

import android.content.Context;

import com.bridazo.test.module.cpucooler.CpuContentProvider;

/** Push of the CPU page when the temperature passes TemperatureAlarm degrees (default 45). */
public class CpuTemperaturePushContent extends FeaturePushContent {

    public CpuTemperaturePushContent() {
        super("CpuTemperature", "EXTRA_VALUE_CPU", 803105);
    }

    @Override
    boolean isNeeded() {
        return CpuContentProvider.isAlertEnabled() && BatteryInfo.getInstance().getTemperature() >= RemoteConfig.getInt(45, "Application", "ContentRecommendRule", "ExternalContent", "CpuTemperature", "TemperatureAlarm");
    }

    @Override
    CharSequence getText(Context context) {
        return context.getString(R.string.cpu_content_message, Math.round(BatteryInfo.getInstance().getTemperature()) + "°C");
    }
}
