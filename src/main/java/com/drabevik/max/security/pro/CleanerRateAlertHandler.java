package com.drabevik.max.security.pro;

import com.bridazo.test.HSAppCompatActivity;

/**
 * Rate alert after a junk clean. It applies only while rate_alert_done_or_main is false, so this
 * handler and its pop-up twin never pass together.
 */
public class CleanerRateAlertHandler implements RateAlertHandler {

    @Override
    public String getName() {
        return "CleanerRateAlert";
    }

    @Override
    public boolean shouldShow(String placement) {
        return "JunkClean".equals(placement)
                && !AutopilotConfig.getBoolean("topic-1521011087185-41", "rate_alert_done_or_main", false)
                && RemoteConfig.getInt(6, "Application", "Modules", "RateAlert", "Cleaner") != 0
                && !RateAlertUtils.hasRated()
                && RateAlertUtils.canShowNow()
                && System.currentTimeMillis() - JunkCleanManager.getLastScanTime() < 2 * 60 * 1000;
    }

    @Override
    public void show(HSAppCompatActivity activity) {
        RateAlertUtils.increaseShowCount();
        RateAlertUtils.recordShowTime();
        RateAlertDialog.show(activity, activity.getString(R.string.rate_alert_cleaner_title), activity.getString(R.string.rate_alert_content), "Cleaner");
    }
}
