package com.drabevik.max.security.pro;

import android.app.usage.UsageStats;
import android.app.usage.UsageStatsManager;
import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.os.Handler;
import android.os.Looper;

import com.ihs.app.framework.HSApplication;
import com.ihs.device.common.HSAppUsageInfo;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Finds the apps that drain the battery, from the last day's usage that UsageStatsManager reports.
 * An app's power score is its share of the day's foreground time in percent; stopping it saves
 * a minute of battery per point of that share. Apps the filter excludes are left out. The
 * callers name the listener in three ways; each name hands on to the next.
 */
public class AppUsageScanner {
    public static final int FAIL_NO_USAGE_DATA = 1;
    private static final long USAGE_WINDOW = 24 * 60 * 60 * 1000L;

    public interface ScanListener {
        default void onFailed(int errorCode, String message) {
        }

        default void onScanCompleted(List<HSAppUsageInfo> list) {
            onSucceeded(list);
        }

        default void onSucceeded(List<HSAppUsageInfo> list) {
            onAppUsageLoaded(list);
        }

        default void onAppUsageLoaded(List<HSAppUsageInfo> list) {
        }
    }

    public interface AppUsageCallback extends ScanListener {
    }

    public interface Callback extends ScanListener {
    }

    private static AppUsageScanner instance;

    private final Handler handler = new Handler(Looper.getMainLooper());
    private AppMemoryFilter.Filter filter = AppMemoryFilter.create(false);
    private Runnable pendingScan;

    public static synchronized AppUsageScanner getInstance() {
        if (instance == null) {
            instance = new AppUsageScanner();
        }
        return instance;
    }

    public void setFilter(AppMemoryFilter.Filter filter) {
        this.filter = filter;
    }

    public void setScanFilter(AppMemoryFilter.Filter filter) {
        setFilter(filter);
    }

    /** Scans on the main thread's next turn; the result is also kept in AppUsageDataManager. */
    public void startScan(final ScanListener listener) {
        cancelScan();
        pendingScan = new Runnable() {
            @Override
            public void run() {
                pendingScan = null;
                List<HSAppUsageInfo> result = scan(filter);
                if (result == null) {
                    listener.onFailed(FAIL_NO_USAGE_DATA, "no usage data");
                } else {
                    AppUsageDataManager.getInstance().setUsageInfoList(result);
                    listener.onScanCompleted(new ArrayList<>(result));
                }
            }
        };
        handler.post(pendingScan);
    }

    /** The last scan's result while it is fresh, else a new scan. */
    public void loadAppUsage(final ScanListener listener) {
        final List<HSAppUsageInfo> cached = AppUsageDataManager.getInstance().getUsageInfoList();
        if (cached == null || AppUsageDataManager.getInstance().isDataExpired()) {
            startScan(listener);
        } else {
            handler.post(new Runnable() {
                @Override
                public void run() {
                    listener.onScanCompleted(new ArrayList<>(cached));
                }
            });
        }
    }

    public void cancelScan() {
        if (pendingScan != null) {
            handler.removeCallbacks(pendingScan);
            pendingScan = null;
        }
    }

    /** The draining apps, or null when the system gives no usage data (no usage access). */
    static List<HSAppUsageInfo> scan(AppMemoryFilter.Filter filter) {
        Context context = HSApplication.c();
        UsageStatsManager usm = (UsageStatsManager) context.getSystemService(Context.USAGE_STATS_SERVICE);
        long now = System.currentTimeMillis();
        List<UsageStats> stats = usm.queryUsageStats(UsageStatsManager.INTERVAL_DAILY, now - USAGE_WINDOW, now);
        if (stats == null || stats.isEmpty()) {
            return null;
        }
        Map<String, Long> foreground = new HashMap<>();
        long total = 0;
        for (UsageStats stat : stats) {
            long time = stat.getTotalTimeInForeground();
            if (time <= 0) {
                continue;
            }
            Long sum = foreground.get(stat.getPackageName());
            foreground.put(stat.getPackageName(), (sum == null ? 0 : sum) + time);
            total += time;
        }
        PackageManager pm = context.getPackageManager();
        List<HSAppUsageInfo> apps = new ArrayList<>();
        for (Map.Entry<String, Long> entry : foreground.entrySet()) {
            try {
                ApplicationInfo info = pm.getApplicationInfo(entry.getKey(), 0);
                if (filter != null && filter.isExcluded(info)) {
                    continue;
                }
            } catch (PackageManager.NameNotFoundException e) {
                continue;
            }
            double share = 100.0 * entry.getValue() / total;
            apps.add(new HSAppUsageInfo(entry.getKey(), share, (int) Math.max(1, Math.round(share))));
        }
        return apps;
    }
}
