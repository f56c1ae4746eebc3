package com.drabevik.max.security.pro;

import com.bridazo.test.HSAppCompatActivity;
import com.bridazo.test.module.batterysaver.BatterySaverContentProvider;

/**
 * Rate alert after a battery saver clean. It applies only while rate_alert_done_or_main is false, so this
 * handler and its pop-up twin never pass together.
 */
public class BatteryRateAlertHandler implements RateAlertHandler {

    @Override
    public String getName() {
        return "BatteryRateAlert";
    }

    @Override
    public boolean shouldShow(String placement) {
        return "BatterySaver".equals(placement)
                && !AutopilotConfig.getBoolean("topic-1521011087185-41", "rate_alert_done_or_main", false)
                && RemoteConfig.getInt(6, "Application", "Modules", "RateAlert", "Battery") != 0
                && !RateAlertUtils.hasRated()
                && RateAlertUtils.canShowNow()
                && BatterySaverContentProvider.isJustOptimized();
    }

    @Override
    public void show(HSAppCompatActivity activity) {
        RateAlertUtils.increaseShowCount();
        RateAlertUtils.recordShowTime();
        RateAlertDialog.show(activity, activity.getString(R.string.rate_alert_battery_title), activity.getString(R.string.rate_alert_content), "Battery");
    }
}
