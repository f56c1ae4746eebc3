package com.drabevik.max.security.pro;

import android.app.usage.NetworkStats;
import android.app.usage.NetworkStatsManager;
import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.net.ConnectivityManager;
import android.os.Handler;
import android.util.SparseArray;

import com.ihs.app.framework.HSApplication;
import com.ihs.device.monitor.usage.HSAppMobileUsageInfo;

import java.util.ArrayList;
import java.util.List;

/**
 * Queries each installed app's mobile data over a period from the system network statistics,
 * split into foreground and background bytes, on a worker thread. The result comes on the given
 * handler.
 */
public class MobileUsageManager {
    private static MobileUsageManager instance;

    public static synchronized MobileUsageManager getInstance() {
        if (instance == null) {
            instance = new MobileUsageManager();
        }
        return instance;
    }

    public void queryUsage(final long start, final long end, final MobileUsageCallback callback, final Handler handler) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    final List<HSAppMobileUsageInfo> result = query(start, end);
                    long total = 0;
                    for (HSAppMobileUsageInfo info : result) {
                        total += info.getForegroundBytes() + info.getBackgroundBytes();
                    }
                    final long totalBytes = total;
                    handler.post(new Runnable() {
                        @Override
                        public void run() {
                            callback.onSucceeded(result, totalBytes);
                        }
                    });
                } catch (final Exception e) {
                    handler.post(new Runnable() {
                        @Override
                        public void run() {
                            callback.onFailed(-1, String.valueOf(e.getMessage()));
                        }
                    });
                }
            }
        }, "MobileUsageQuery").start();
    }

    private List<HSAppMobileUsageInfo> query(long start, long end) throws Exception {
        NetworkStatsManager manager = (NetworkStatsManager) HSApplication.c().getSystemService(Context.NETWORK_STATS_SERVICE);
        NetworkStats stats = manager.querySummary(ConnectivityManager.TYPE_MOBILE, null, start, end);
        SparseArray<long[]> uidBytes = new SparseArray<>();
        NetworkStats.Bucket bucket = new NetworkStats.Bucket();
        while (stats.hasNextBucket()) {
            stats.getNextBucket(bucket);
            long[] bytes = uidBytes.get(bucket.getUid());
            if (bytes == null) {
                bytes = new long[2];
                uidBytes.put(bucket.getUid(), bytes);
            }
            bytes[bucket.getState() == NetworkStats.Bucket.STATE_FOREGROUND ? 0 : 1] += bucket.getRxBytes() + bucket.getTxBytes();
        }
        stats.close();
        List<HSAppMobileUsageInfo> result = new ArrayList<>();
        for (ApplicationInfo app : HSApplication.c().getPackageManager().getInstalledApplications(0)) {
            long[] bytes = uidBytes.get(app.uid);
            if (bytes != null) {
                result.add(new HSAppMobileUsageInfo(app.packageName, bytes[0], bytes[1]));
            }
        }
        return result;
    }

    public interface MobileUsageCallback {
        void onFailed(int error, String message);

        void onSucceeded(List<HSAppMobileUsageInfo> list, long totalBytes);
    }
}
