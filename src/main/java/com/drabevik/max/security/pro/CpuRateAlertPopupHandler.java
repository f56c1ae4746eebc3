package com.drabevik.max.security.pro;

import com.bridazo.test.HSAppCompatActivity;
import com.bridazo.test.module.cpucooler.CpuContentProvider;

/**
 * Rate alert after a CPU cool-down. It applies only while rate_alert_done_or_main is true, so this
 * handler and its done-page twin never pass together.
 */
public class CpuRateAlertPopupHandler implements RateAlertPopupHandler {

    @Override
    public String getName() {
        return "CpuRateAlert";
    }

    @Override
    public boolean shouldShow(String placement) {
        return "CpuCooler".equals(placement)
                && AutopilotConfig.getBoolean("topic-1521011087185-41", "rate_alert_done_or_main", false)
                && RemoteConfig.getInt(6, "Application", "Modules", "RateAlert", "Cpu") != 0
                && !RateAlertUtils.hasRated()
                && RateAlertUtils.canShowNow()
                && CpuContentProvider.isJustCooled();
    }

    @Override
    public void show(HSAppCompatActivity activity) {
        RateAlertUtils.increaseShowCount();
        RateAlertUtils.recordShowTime();
        RateAlertDialog.show(activity, activity.getString(R.string.rate_alert_cpu_title), activity.getString(R.string.rate_alert_content), "Cpu");
    }
}
