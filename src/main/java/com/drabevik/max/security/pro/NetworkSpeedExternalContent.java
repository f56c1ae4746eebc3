package com.drabevik.max.security.pro;

import com.ihs.app.framework.HSApplication;
import com.bridazo.test.module.networkanalysis.data.NetworkUsageInfo;

/**
 * Tells in a notification (id 803039) which app uses the most network now, when it downloads at
 * least 100 KB a second; at most once a day, under the same conditions as NetworkExternalContent.
 */
public class NetworkSpeedExternalContent implements ExternalContent {
    private static final long BUSY_BYTES_PER_SECOND = 100 * 1024;

    @Override
    public String getName() {
        return "NetworkAnalysisSpeed";
    }

    @Override
    public void checkValid(ExternalContentCallback callback) {
        NetworkUsageInfo peak = NetworkSpeedMonitor.getInstance().getPeakUsageInfo();
        callback.onResult(NetworkExternalContent.isValid(getName()) && peak.getPackageName2() != null
                && peak.getDownloadSpeed() >= BUSY_BYTES_PER_SECOND);
    }

    @Override
    public void showNotification() {
        NetworkUsageInfo peak = NetworkSpeedMonitor.getInstance().getPeakUsageInfo();
        NetworkExternalContent.post(getName(), 803039, HSApplication.c().getString(R.string.netlock_network_speed_push,
                AppInfoManager.getInstance().getAppName(peak.getPackageName2()),
                new ByteSpeedFormatter(peak.getDownloadSpeed()).displayText));
    }
}
