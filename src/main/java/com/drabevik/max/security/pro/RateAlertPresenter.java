/*
 * Applies the same rate-dialog gate as RateAlertChecker but requires rate_alert_done_or_main to be
 * true, the opposite value, and always uses a fixed-item bar of 2. show records the time and count
 * before opening the dialog.
 */
package com.drabevik.max.security.pro;

import com.ihs.app.framework.HSApplication;
import com.bridazo.test.HSAppCompatActivity;
import com.bridazo.test.module.security.SecurityProvider;

public class RateAlertPresenter implements RateAlertPopupHandler {

    @Override
    public String getName() {
        return "SecurityRateAlert";
    }

    @Override
    public boolean shouldShow(String moduleName) {
        // The remote RateAlert value turns the alert off at 0 and otherwise sets the minimum scan
        // count, so the default of 1 needs one scan. For example, with a value of 2, two scans
        // plus one fixed threat and one fixed risk pass.
        return "Security".equals(moduleName)
                && AutopilotConfig.getBoolean("topic-1521011087185-41", "rate_alert_done_or_main", false)
                && RemoteConfig.getInt(1, new String[]{"Application", "Modules", "RateAlert", "Security"}) != 0
                && !RateAlertUtils.hasRated()
                && RateAlertUtils.canShowNow()
                && SecurityProvider.getScanCount() >= RemoteConfig.getInt(1, new String[]{"Application", "Modules", "RateAlert", "Security"})
                && getTotalCount() >= 2;
    }

    @Override
    public void show(HSAppCompatActivity activity) {
        RateAlertUtils.recordShowTime();
        RateAlertUtils.increaseShowCount();
        String title = activity.getString(R.string.a9b, getTotalCount());
        String rate = activity.getString(R.string.akx);
        String rateText = activity.getString(R.string.a8x, rate);
        RateAlertDialog.show(activity, title, rateText, "Security");
    }

    private int getTotalCount() {
        return SecurityProvider.getFixedThreatCount(HSApplication.c())
                + SecurityProvider.getFixedRiskCount(HSApplication.c())
                + SecurityProvider.getFixedIssueCount(HSApplication.c());
    }
}
