/*
 * Decides whether the rate alert should appear after a memory boost, and shows it. shouldShow runs
 * a chain of config, rating and boost-state checks. show first records the display through
 * RateAlertUtils, so later canShowNow checks see it. It then builds the title and body and hands
 * them to RateAlertDialog with the tag Boost.
 */
package com.drabevik.max.security.pro;

import android.os.Build;

import com.bridazo.test.HSAppCompatActivity;
import com.bridazo.test.module.memoryboost.normalboost.NormalBoostProvider;

public class BoostRateAlertHandler implements RateAlertHandler {

    @Override
    public String getName() {
        return "BoostRateAlert";
    }

    @Override
    public boolean shouldShow(String placement) {
        // Passes only when the AutopilotConfig flag is false; BoostRateAlertPopupHandler requires
        // the same flag to be true, so for one flag value at most one of the two passes here. The
        // RemoteConfig switch defaults to 6, so a missing value counts as on.
        if ("MemoryBoost".equals(placement) && !AutopilotConfig.getBoolean("topic-1521011087185-41", "rate_alert_done_or_main", false)
                && RemoteConfig.getInt(6, "Application", "Modules", "RateAlert", "Boost") != 0
                && !RateAlertUtils.hasRated()
                && RateAlertUtils.canShowNow()
                && NormalBoostProvider.isBoostDone()) {
            boolean configBoost;
            // On Android O and later the freed size is not checked; below O at least 50 << 20
            // bytes (52,428,800, that is 50 MiB) must have been freed.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                configBoost = true;
            } else if (NormalBoostProvider.getLastBoostedSize() >= (50 << 20)) {
                configBoost = true;
            } else {
                configBoost = false;
            }
            // Boost count threshold, default 2: with the default, a count of 1 returns false and a
            // count of 2 passes if configBoost holds.
            double configTime = AutopilotConfig.getDouble("topic-1522478725200-121", "boost_popup_time", 2);
            return NormalBoostProvider.getBoostCount() >= configTime && configBoost;
        } else {
            return false;
        }
    }

    @Override
    public void show(final HSAppCompatActivity activity) {
        RateAlertUtils.increaseShowCount();
        RateAlertUtils.recordShowTime();
        if ("oneAppMaxSecurityPro".equals("oneAppMaxSecurityPro")) {
            final String ci = "donebackmain_ratealert_viewed";
            TopicTracker.track("topic-72o52a6l2", ci);
        }
        String title;
        // The title follows the size rule above: a fixed string on O and later, otherwise the
        // freed size formatted by ByteSizeFormatter.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            title = activity.getString(R.string.fy);
        } else {
            String content = new ByteSizeFormatter(NormalBoostProvider.getLastBoostedSize()).displayText;
            title = activity.getString(R.string.a9a, content);
        }
        String content = activity.getString(R.string.a8x, activity.getString(R.string.akx));
        RateAlertDialog.show(activity, title, content, "Boost");
    }
}
