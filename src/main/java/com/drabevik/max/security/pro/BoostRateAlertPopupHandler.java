/*
 * Variant of the boost rate alert used when the AutopilotConfig flag is true. It always requires
 * at least 50 << 20 bytes (50 MiB) freed and takes the boost-count threshold from RemoteConfig,
 * default 2, with no Android-version branch. show records the display, then always puts the freed
 * size into the title.
 */
package com.drabevik.max.security.pro;

import com.bridazo.test.HSAppCompatActivity;
import com.bridazo.test.module.memoryboost.normalboost.NormalBoostProvider;

public class BoostRateAlertPopupHandler implements RateAlertPopupHandler {
    @Override
    public String getName() {
        return "BoostRateAlert";
    }

    @Override
    public void show(HSAppCompatActivity activity) {
        RateAlertUtils.increaseShowCount();
        RateAlertUtils.recordShowTime();
        String content = new ByteSizeFormatter(NormalBoostProvider.getLastBoostedSize()).displayText;
        String title = activity.getString(R.string.a9a, content);
        content = activity.getString(R.string.a8x, activity.getString(R.string.akx));
        RateAlertDialog.show(activity, title, content, "Boost");
    }

    @Override
    public boolean shouldShow(String placement) {
        // Conditions run left to right and stop at the first false, so the boost-count and size
        // reads happen only once every earlier condition holds.
        return "MemoryBoost".equals(placement) && AutopilotConfig.getBoolean("topic-1521011087185-41", "rate_alert_done_or_main", false)
                && RemoteConfig.getInt(6, "Application", "Modules", "RateAlert", "Boost") != 0
                && !RateAlertUtils.hasRated()
                && RateAlertUtils.canShowNow()
                && NormalBoostProvider.isBoostDone()
                && NormalBoostProvider.getBoostCount() >= RemoteConfig.getInt(2, "Application", "Modules", "RateAlert", "Boost")
                && NormalBoostProvider.getLastBoostedSize() >= 50 << 20;
    }
}
