package com.drabevik.max.security.pro;

import android.app.usage.UsageEvents;
import android.os.Handler;
import android.os.Looper;

import com.ihs.app.framework.HSApplication;

import java.util.HashSet;
import java.util.Set;

/**
 * Reports, at most once a day, how many different apps the user opened in the last seven days
 * (from the stored usage events).
 */
public class UsagePatternReporter {
    private static final long DAY = 24 * 3600 * 1000L;

    public static void report() {
        final PrefsHelper prefs = PrefsHelper.getPrefs(HSApplication.c(), "optimizer_usage_pattern");
        final long now = System.currentTimeMillis();
        if (now - prefs.getLong("PREF_KEY_LAST_REPORT_TIME", 0L) < DAY) {
            return;
        }
        prefs.putLong("PREF_KEY_LAST_REPORT_TIME", now);
        new Thread(new Runnable() {
            @Override
            public void run() {
                Set<String> apps = new HashSet<>();
                for (UsageEvent event : UsageStatsDatabase.getInstance().queryEvents(UsageEvents.Event.MOVE_TO_FOREGROUND, now - 7 * DAY)) {
                    apps.add(event.packageName);
                }
                Analytics.logEvent("UsagePattern_AppCount", new String[]{"Count", String.valueOf(apps.size())});
            }
        }, "UsagePatternReporter").start();
    }

    /** Reports now and then every day while the process lives. */
    public static void schedule() {
        final Handler handler = new Handler(Looper.getMainLooper());
        handler.post(new Runnable() {
            @Override
            public void run() {
                report();
                handler.postDelayed(this, DAY);
            }
        });
    }
}
