/*
 * Decides whether the Security module may show the rate dialog when the topic flag
 * rate_alert_done_or_main is false, and shows it. The remote RateAlert value turns the dialog off
 * at 0 and otherwise sets the minimum scan count (default 1). Enough fixed items must also exist.
 * show records the time and count before opening a dialog titled with the fixed total.
 */
package com.drabevik.max.security.pro;

import com.ihs.app.framework.HSApplication;
import com.bridazo.test.HSAppCompatActivity;
import com.bridazo.test.module.security.SecurityProvider;

public class RateAlertChecker implements RateAlertHandler {

    @Override
    public String getName() {
        return "SecurityRateAlert";
    }

    @Override
    public boolean shouldShow(String moduleName) {
        boolean shouldShow = false;
        if ("Security".equals(moduleName)
                && !AutopilotConfig.getBoolean("topic-1521011087185-41", "rate_alert_done_or_main", false)
                && RemoteConfig.getInt(1, new String[]{"Application", "Modules", "RateAlert", "Security"}) != 0
                && !RateAlertUtils.hasRated()
                && RateAlertUtils.canShowNow()) {
            // The fixed-item bar is 1 when with_applock is false and 2 otherwise. For example,
            // with a threshold of 3, three scans and one fixed item pass only when with_applock is
            // false.
            boolean delthreatCount;
            if (!AutopilotConfig.getBoolean("topic-1527841156493-291", "with_applock", true)) {
                delthreatCount = getTotalCount() >= 1;
            } else {
                delthreatCount = getTotalCount() >= 2;
            }
            if (SecurityProvider.getScanCount() >= RemoteConfig.getInt(1, new String[]{"Application", "Modules", "RateAlert", "Security"})
                    && delthreatCount) {
                shouldShow = true;
            }
        }

        return shouldShow;
    }

    @Override
    public void show(HSAppCompatActivity activity) {
        RateAlertUtils.recordShowTime();
        RateAlertUtils.increaseShowCount();
        if ("oneAppMaxSecurityPro".equals("oneAppMaxSecurityPro")) {
            TopicTracker.logTopicEvent("topic-72o52a6l2", "donebackmain_ratealert_viewed");
        }
        String title = activity.getString(R.string.a9b, getTotalCount());
        String rate = activity.getString(R.string.akx);
        String rateText = activity.getString(R.string.a8x, rate);
        RateAlertDialog.show(activity, title, rateText, "Security");
    }

    /**
     * The sum of fixed threats, risks and issues, used both as a gate and in the dialog title.
     */
    private int getTotalCount() {
        return SecurityProvider.getFixedThreatCount(HSApplication.c()) + SecurityProvider.getFixedRiskCount(HSApplication.c()) + SecurityProvider.getFixedIssueCount(HSApplication.c());
    }
}
