package com.bridazo.test.module.networkanalysis.data;

import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.os.SystemClock;

import com.ihs.app.framework.HSApplication;

/**
 * One app's (or an aggregate's) network speed in bytes per second. update() takes the app's byte
 * counters and turns their growth since the previous update into the speeds.
 */
public class NetworkUsageInfo {
    private String packageName;
    private long downloadSpeed;
    private long uploadSpeed;
    private long lastTxBytes = -1;
    private long lastRxBytes = -1;
    private long lastTime;

    public NetworkUsageInfo(long downloadSpeed, long uploadSpeed) {
        this.downloadSpeed = downloadSpeed;
        this.uploadSpeed = uploadSpeed;
    }

    public NetworkUsageInfo(String packageName) {
        this.packageName = packageName;
    }

    public String getPackageName2() {
        return packageName;
    }

    /**
     * The first call only records the counters. A counter that went down (a reboot or a reset)
     * gives speed 0 and a new baseline.
     */
    public void update(long txBytes, long rxBytes) {
        long now = SystemClock.elapsedRealtime();
        if (lastTime > 0 && now > lastTime && lastTxBytes >= 0) {
            uploadSpeed = Math.max(0L, txBytes - lastTxBytes) * 1000L / (now - lastTime);
            downloadSpeed = Math.max(0L, rxBytes - lastRxBytes) * 1000L / (now - lastTime);
        }
        lastTxBytes = txBytes;
        lastRxBytes = rxBytes;
        lastTime = now;
    }

    public void setAbsBytesSpeed(long downloadSpeed, long uploadSpeed) {
        this.downloadSpeed = downloadSpeed;
        this.uploadSpeed = uploadSpeed;
    }

    /**
     * Clears the speeds and the baseline, for an app that was just stopped.
     */
    public void reset() {
        downloadSpeed = 0;
        uploadSpeed = 0;
        lastTxBytes = -1;
        lastRxBytes = -1;
        lastTime = 0;
    }

    public long getDownloadSpeed() {
        return downloadSpeed;
    }

    public long getUploadSpeed() {
        return uploadSpeed;
    }

    /**
     * 1 while data flows in, else 0.
     */
    public int getDownloadState() {
        return downloadSpeed > 0 ? 1 : 0;
    }

    public int getUploadState() {
        return uploadSpeed > 0 ? 1 : 0;
    }

    /**
     * A user app, which the user can stop: neither a system app nor this app.
     */
    public boolean isBlockable() {
        if (packageName == null || packageName.equals(HSApplication.c().getPackageName())) {
            return false;
        }
        try {
            ApplicationInfo info = HSApplication.c().getPackageManager().getApplicationInfo(packageName, 0);
            return (info.flags & ApplicationInfo.FLAG_SYSTEM) == 0;
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }
}
