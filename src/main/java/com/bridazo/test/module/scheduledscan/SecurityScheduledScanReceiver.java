package com.bridazo.test.module.scheduledscan;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.bridazo.test.module.security.SecurityProvider;
import com.drabevik.max.security.pro.EngineUpdateManager;
import com.drabevik.max.security.pro.ThreatChecker;
import com.ihs.device.clean.security.HSSecurityInfo;
import com.ihs.device.common.HSAppFilter;

import java.util.List;

/**
 * The scheduled scan alarm: scans the installed apps in the background, keeps the result as a
 * manual scan does, and then shows the scan report window.
 */
public class SecurityScheduledScanReceiver extends BroadcastReceiver {

    @Override
    public void onReceive(final Context context, Intent intent) {
        if (!EngineUpdateManager.getInstance().isEngineReady()) {
            return;
        }
        final Context appContext = context.getApplicationContext();
        final PendingResult pendingResult = goAsync();
        EngineUpdateManager.getInstance().setScanFilter(new HSAppFilter().a());
        EngineUpdateManager.getInstance().scan(new EngineUpdateManager.ScanListener() {
            private int virusCount;
            private int appCount;

            @Override
            public void onScanStarted(int count) {
                appCount = count;
            }

            @Override
            public void onScanProgress(int index, HSSecurityInfo info) {
                if (ThreatChecker.isThreat(info)) {
                    if (virusCount++ == 0) {
                        SecurityProvider.clearVirusPackages(appContext);
                    }
                    SecurityProvider.addVirusPackage(appContext, info.getPackageName());
                }
            }

            @Override
            public void onScanFailed(int code, String message) {
                pendingResult.finish();
            }

            @Override
            public void onScanSucceeded(List<HSSecurityInfo> infos) {
                if (virusCount == 0) {
                    SecurityProvider.clearVirusPackages(appContext);
                }
                SecurityProvider.setLastScanTime(appContext, System.currentTimeMillis());
                SecurityProvider.setScanCompleted(appContext, true);
                SecurityProvider.setScannedAppCount(appContext, appCount);
                Intent report = new Intent(appContext, ScheduledScanReportHalfWindowActivity.class);
                report.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                report.putExtra("EXTRA_SAFE", virusCount == 0);
                report.putExtra("EXTRA_VIRUS_COUNT", virusCount);
                appContext.startActivity(report);
                pendingResult.finish();
            }
        });
    }
}
