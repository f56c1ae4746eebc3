package com.drabevik.max.security.pro;

import android.app.Activity;
import android.content.Intent;

import com.bridazo.test.module.appmanagement.BigFilesActivity;
import com.bridazo.test.module.appprotect.AppLockHomeActivity;
import com.bridazo.test.module.appprotect.AppLockProvider;
import com.bridazo.test.module.appprotect.guide.GuideAppProtectedActivity;
import com.bridazo.test.module.batterysaver.BatterySaverScanActivity;
import com.bridazo.test.module.memoryboost.normalboost.NormalBoostActivity;
import com.bridazo.test.module.networkanalysis.NetworkAnalysisActivity;
import com.bridazo.test.module.security.SecurityScanActivity;
import com.bridazo.test.module.whatsappclean.scan.WhatsAppsScanAndDetailActivity;
import com.bridazo.test.module.whostealdata.WhoStealDataActivity;
import com.bridazo.test.module.wifi.wifiboost.scan.WifiBoostScanActivity;
import com.bridazo.test.module.wifi.wifispeedtest.WifiSpeedTestActivity;

/**
 * Opens each feature's first screen from the main page's entrances, the advanced tiles, the deep
 * links and the VIP pages.
 */
public class FeatureLauncher {
    /** The junk clean has no screen of its own; the deep-clean entrance runs it too. */
    public static void openJunk(Activity activity) {
        OneTapOptimizer.startJunkClean(activity);
    }

    public static void openBigFiles(Activity activity) {
        activity.startActivity(new Intent(activity, BigFilesActivity.class));
    }

    public static void launchDeepClean(Activity activity) {
        OneTapOptimizer.startJunkClean(activity);
    }

    public static void openCpu(Activity activity) {
        OneTapOptimizer.startCpuCooler(activity);
    }

    public static void openMemory(Activity activity) {
        activity.startActivity(new Intent(activity, NormalBoostActivity.class));
    }

    public static void openBatterySave(Activity activity) {
        activity.startActivity(new Intent(activity, BatterySaverScanActivity.class));
    }

    public static void openWifiSpeedTest(Activity activity) {
        activity.startActivity(new Intent(activity, WifiSpeedTestActivity.class));
    }

    public static void openWifiBoost(Activity activity) {
        activity.startActivity(new Intent(activity, WifiBoostScanActivity.class));
    }

    /** The app lock's home once it is set up, else its set-up guide. */
    public static void openAppLock(Activity activity) {
        if (AppLockProvider.isAppLockSetUp()) {
            activity.startActivity(new Intent(activity, AppLockHomeActivity.class));
        } else {
            activity.startActivity(new Intent(activity, GuideAppProtectedActivity.class));
        }
    }

    /** The entrance name ("Push", "Toggle", "PermanentEntrance") goes to the screen's statistics. */
    public static void openNetworkAnalysis(Activity activity, String entrance) {
        activity.startActivity(new Intent(activity, NetworkAnalysisActivity.class).putExtra("EXTRA_KEY_ENTRANCE", entrance));
    }

    public static void openWhatsAppClean(Activity activity) {
        activity.startActivity(new Intent(activity, WhatsAppsScanAndDetailActivity.class));
    }

    /** The data-thieves screen with the extras of the push that opened it (its detail list, origin). */
    public static void openDataThieves(Activity activity, Intent source) {
        Intent intent = new Intent(activity, WhoStealDataActivity.class);
        if (source.getExtras() != null) {
            intent.putExtras(source.getExtras());
        }
        activity.startActivity(intent);
    }

    /** The file scan runs in the virus scanner. */
    public static void openFileScan(Activity activity) {
        activity.startActivity(new Intent(activity, SecurityScanActivity.class));
    }

    public static void launchAdRemove(Activity activity) {
        new RemoveAdsDialog(activity).show();
    }
}
