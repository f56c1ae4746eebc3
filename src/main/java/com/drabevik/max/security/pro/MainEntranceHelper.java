/*
 * Routes taps on the main screen's feature entries to their screens and logs an analytics event
 * per tap. onMainEntryClicked maps entry types 0 to 8 to feature launchers or activities; 6 and 7
 * share handleSecurityClick, which picks between a new scan, a result list or a result dialog from
 * stored scan state and reports the status string from getSecurityStatus.
 */
package com.drabevik.max.security.pro;

import android.app.Activity;
import android.content.Intent;

import com.ihs.app.framework.HSApplication;
import com.bridazo.test.module.appprotect.AppLockHomeActivity;
import com.bridazo.test.module.appprotect.AppLockProvider;
import com.bridazo.test.module.appprotect.guide.GuideAppProtectedActivity;
import com.bridazo.test.module.safebox.SafeBoxHomeActivity;
import com.bridazo.test.module.safebox.SafeBoxNewHomeActivity;
import com.bridazo.test.module.security.SecurityProvider;
import com.bridazo.test.module.security.SecurityScanActivity;
import com.bridazo.test.module.security.scanresult.ScanResultActivity;

public class MainEntranceHelper {

    public static String getSecurityStatus() {
        String securityStatus = "safe";
        // Maps the stored scan result: 20 gives issue, 100 danger, and any other value safe.
        switch (SecurityStatus.getScanResult()) {

            case 20:
                securityStatus = "issue";
                break;

            case 100:
                securityStatus = "danger";
                break;
        }
        return securityStatus;
    }

    public static void onMainEntryClicked(Activity activity, int entryType) {
        // Tags the current activity's own intent before the switch, so it is set even for entry
        // types with no case.
        activity.getIntent().putExtra("EXTRA_ORIGIN_NAME", "NewMain");
        switch (entryType) {

            case 0: {
                FeatureLauncher.openJunk(activity);
                Analytics.logEvent("Main_BtnJunk_Clicked");
            }
            break;

            case 1: {
                FeatureLauncher.openMemory(activity);
                Analytics.logEvent("Main_BtnBoost_Clicked");
            }
            break;

            case 2: {
                FeatureLauncher.openCpu(activity);
                Analytics.logEvent("Main_BtnCPU_Clicked");
            }
            break;

            case 3: {
                FeatureLauncher.openBatterySave(activity);
                Analytics.logEvent("Main_BtnBattery_Clicked");
            }
            break;

            case 4: {
                NotificationNavigator.open(activity);
                Analytics.logEvent("Main_BtnNoti_Clicked");
            }
            break;

            case 5: {
                // Opens the lock home if app lock is set up, else the setup guide marked with the
                // main-tab entrance.
                if (AppLockProvider.isAppLockSetUp()) {
                    activity.startActivity(new Intent(activity, AppLockHomeActivity.class));
                } else {
                    activity.startActivity(new Intent(activity, GuideAppProtectedActivity.class).
                            putExtra("INTENT_EXTRA_ENTRANCE", "ENTRANCE_VALUE_MAIN_TAB"));
                }
                Analytics.logEvent("Main_BtnApplock_Clicked");
            }
            break;

            case 6: {
                handleSecurityClick(activity);
            }
            break;

            case 7: {
                handleSecurityClick(activity);
            }
            break;

            case 8: {
                EventLogger.logTopicEvent("topic-6yjkddm7p", "entrance_clicked");

                if (SafeBoxUtils.isNewStyle()) {
                    activity.startActivity(new Intent(activity, SafeBoxNewHomeActivity.class));
                } else {
                    activity.startActivity(new Intent(activity, SafeBoxHomeActivity.class));
                }

            }
            break;
        }

    }

    private static void handleSecurityClick(Activity activity) {
        DialogHelper.recordEntrance("Security");
        // A prior scan with no issues gets a dialog; with issues it opens the result list, flagged
        // as a first view while no result has been shown yet.
        if (SecurityProvider.hasScanned(activity)) {
            if (SecurityStatus.getIssueCount() <= 0) {
                DialogHelper.showResultDialog(activity, "Security", activity.getString(R.string.ahc),
                        activity.getString(R.string.ag2), activity.getString(R.string.afz));
            } else {
                Intent intent = new Intent(activity, ScanResultActivity.class);
                intent.putExtra("EXTRA_KEY_VIRUS_TYPE", 0);
                intent.putExtra("EXTRA_KEY_IS_FIRST_SCAN", !SecurityProvider.isScanResultShown(HSApplication.c()));
                activity.startActivity(intent);
            }
        } else {
            // Records the scan start time before launching the scan, with the transition animation
            // turned off.
            SecurityProvider.setLastScanTime(HSApplication.c(), System.currentTimeMillis());
            activity.startActivity(new Intent(activity, SecurityScanActivity.class));
            activity.overridePendingTransition(0, 0);
        }
        // Status is read at tap time, after navigation has started, from the stored scan result.
        Analytics.logEvent("Main_BtnShield_Clicked", "Status", getSecurityStatus());
    }



}
