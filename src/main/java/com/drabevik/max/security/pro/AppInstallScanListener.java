package com.drabevik.max.security.pro;

import android.content.Intent;
import android.os.Handler;
import android.os.Looper;

import com.bridazo.test.module.security.appsecurityinspection.AppVirusFondAlertActivity;
import com.ihs.app.framework.HSApplication;
import com.ihs.device.clean.security.HSSecurityInfo;

import java.util.Collections;
import java.util.List;

/**
 * The install-time scan ("AppSecurityInspection", the first content of an installation): while
 * real-time protection is started, the new app is scanned in the scan service; a threat opens the
 * virus alert, a safe app goes to the security report while its setting is on.
 */
public class AppInstallScanListener implements InstallationListener {
    private HSSecurityInfo scannedInfo;

    @Override
    public String getName() {
        return "AppSecurityInspection";
    }

    @Override
    public void check(final String packageName, final Callback callback) {
        if (!RealTimeProtectionManager.getInstance().isStarted()) {
            callback.onResult(false);
            return;
        }
        SecurityScanTaskAgent agent = new SecurityScanTaskAgent();
        agent.addListener(new SecurityListeners.ScanListener() {
            @Override
            public void onProgress(int progress) {
            }

            @Override
            public void onResult(int progress, HSSecurityInfo info) {
            }

            @Override
            public void onFailed(int code, String message) {
                Logger.debug("AppInstallScanListener", "scan of " + packageName + " failed: " + message);
                callback.onResult(false);
            }

            @Override
            public void onSucceeded(List<HSSecurityInfo> infos) {
                scannedInfo = infos.isEmpty() ? null : infos.get(0);
                callback.onResult(scannedInfo != null);
            }
        }, new Handler(Looper.getMainLooper()));
        agent.startClean(Collections.singletonList(new HSSecurityInfo(packageName)));
    }

    @Override
    public void onFinished() {
        HSSecurityInfo info = scannedInfo;
        scannedInfo = null;
        if (ThreatChecker.isThreat(info)) {
            Intent intent = new Intent(HSApplication.c(), AppVirusFondAlertActivity.class);
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            intent.putExtra("EXTRA_KEY_VIRUS_INFO", info);
            HSApplication.c().startActivity(intent);
        } else if (info != null && NotificationSwitchPrefs.isNotificationEnabled()) {
            SecurityReportBannerManager.getInstance().showBanner(info.getPackageName());
        }
    }
}
