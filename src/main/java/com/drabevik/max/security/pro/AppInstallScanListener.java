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
 * The install-time scan: while real-time protection is started, a newly installed app is scanned
 * in the scan service; a threat opens the virus alert, a clean app goes to the security report.
 */
public class AppInstallScanListener implements InstallationListener {

    void scan(final String packageName) {
        if (!RealTimeProtectionManager.getInstance().isStarted()) {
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
                Logger2.debug("AppInstallScanListener", "scan of " + packageName + " failed: " + message);
            }

            @Override
            public void onSucceeded(List<HSSecurityInfo> infos) {
                HSSecurityInfo info = infos.isEmpty() ? null : infos.get(0);
                if (ThreatChecker.isThreat(info)) {
                    Intent intent = new Intent(HSApplication.c(), AppVirusFondAlertActivity.class);
                    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    intent.putExtra("EXTRA_KEY_VIRUS_INFO", info);
                    HSApplication.c().startActivity(intent);
                } else if (info != null) {
                    SecurityReportBannerManager.getInstance().showBanner(packageName);
                }
            }
        }, new Handler(Looper.getMainLooper()));
        agent.startClean(Collections.singletonList(new HSSecurityInfo(packageName)));
    }
}
