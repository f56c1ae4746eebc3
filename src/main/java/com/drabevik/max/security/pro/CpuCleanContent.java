package com.drabevik.max.security.pro;

import com.ihs.app.framework.HSApplication;

/**
 * Recommends cooling the phone down when the battery is hot (TemperatureAlarm degrees Celsius,
 * default 40) and no cool-down is under way.
 */
public class CpuCleanContent implements ContentCreator {

    @Override
    public String getContentType() {
        return "Cpu";
    }

    @Override
    public boolean isValid2() {
        return RemoteConfig.getBoolean(false, "Application", "ContentRecommendRule", "Content", getContentType(), "Enable")
                && isHot();
    }

    /** The battery is at or above the temperature alarm and no cool-down is under way. */
    boolean isHot() {
        int alarm = RemoteConfig.getInt(40, "Application", "ContentRecommendRule", "Content", getContentType(), "TemperatureAlarm");
        return BatteryInfo.getInstance().getTemperature() >= alarm && !TemperatureUtils.getInstance().isCooling();
    }

    @Override
    public ContentCard createContent() {
        String message = HSApplication.c().getString(R.string.cpu_content_message, Math.round(BatteryInfo.getInstance().getTemperature()) + "°C");
        return new FeatureContent(getContentType(), message, R.string.cpu_content_button, "EXTRA_VALUE_CPU");
    }
}
