package com.bridazo.test.module.appprotect;

import android.app.usage.UsageEvents;
import android.app.usage.UsageStatsManager;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;

import com.drabevik.max.security.pro.AccessUtils;
import com.drabevik.max.security.pro.AppLockManager;
import com.ihs.app.framework.HSApplication;

/**
 * Runs in the :work process. While the app lock is on and usage access is granted, it reads which
 * app comes to the front from the usage events every half second and opens the lock screen over a
 * locked app that is neither ignored nor allowed for a while.
 */
public class AppLockMonitor {
    private static final long INTERVAL = 500;

    private static final Handler handler = new Handler(Looper.getMainLooper());
    private static long lastQueryTime;
    // The app its PIN let through, until another app comes to the front.
    private static String passedPackage;

    private static final Runnable check = new Runnable() {
        @Override
        public void run() {
            long now = System.currentTimeMillis();
            if (AccessUtils.isAccessGranted()) {
                onForeground(foregroundPackage(lastQueryTime, now));
            }
            lastQueryTime = now;
            handler.postDelayed(this, INTERVAL);
        }
    };

    public static void start() {
        AppLockManager.getInstance().addListener(new AppLockManager.StateListener() {
            @Override
            public void onEnabled() {
                watch();
            }

            @Override
            public void onDisabled() {
                handler.removeCallbacks(check);
            }
        });
        if (AppLockManager.getInstance().isEnabled()) {
            watch();
        }
    }

    /** The lock screen lets the app through once the right PIN is entered. */
    static void pass(String packageName) {
        passedPackage = packageName;
    }

    private static void watch() {
        handler.removeCallbacks(check);
        lastQueryTime = System.currentTimeMillis();
        handler.postDelayed(check, INTERVAL);
    }

    /** The last app that came to the front in the time given, the lock screen aside; null if none. */
    private static String foregroundPackage(long begin, long end) {
        UsageStatsManager usageStats = (UsageStatsManager) HSApplication.c().getSystemService(Context.USAGE_STATS_SERVICE);
        UsageEvents events = usageStats.queryEvents(begin, end);
        UsageEvents.Event event = new UsageEvents.Event();
        String packageName = null;
        while (events.hasNextEvent()) {
            events.getNextEvent(event);
            if (event.getEventType() == UsageEvents.Event.MOVE_TO_FOREGROUND
                    && !AppLockScreenActivity.class.getName().equals(event.getClassName())) {
                packageName = event.getPackageName();
            }
        }
        return packageName;
    }

    private static void onForeground(String packageName) {
        if (packageName == null || packageName.equals(passedPackage)) {
            return;
        }
        passedPackage = null;
        if (AppLockProvider.getLockedPackages().contains(packageName)
                && !AppLockProvider.getIgnoredPackages().contains(packageName)
                && !AppLockProvider.isPackageTemporarilyAllowed(packageName)) {
            HSApplication.c().startActivity(new Intent(HSApplication.c(), AppLockScreenActivity.class)
                    .putExtra(AppLockScreenActivity.EXTRA_PACKAGE_NAME, packageName)
                    .addFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
        }
    }
}
