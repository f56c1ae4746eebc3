package com.drabevik.max.security.pro;

import android.app.usage.UsageEvents;
import android.app.usage.UsageStatsManager;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.ihs.app.framework.HSApplication;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Which app is in front. While any listener is added, the usage events (which need the usage-access
 * permission) are read every second; each change of the front app is told to the listeners.
 * ForegroundAppMonitor hands on to this class.
 */
public class AppContext {

    public interface TopAppListener {
        void onChanged(String topApp);
    }

    public interface PackageChangeListener {
        void onChanged(String packageName);
    }

    private static final long POLL_MILLIS = 1000;
    private static final AppContext INSTANCE = new AppContext();

    private final List<TopAppListener> topAppListeners = new CopyOnWriteArrayList<>();
    private final List<PackageChangeListener> packageListeners = new CopyOnWriteArrayList<>();
    private final Handler handler = new Handler(Looper.getMainLooper());
    private String foregroundPackage;
    private long lastQuery;
    private boolean polling;
    private final Runnable poll = new Runnable() {
        @Override
        public void run() {
            String previous = foregroundPackage;
            String current = getForegroundPackageName();
            if (current != null && !current.equals(previous)) {
                for (TopAppListener listener : topAppListeners) {
                    listener.onChanged(current);
                }
                for (PackageChangeListener listener : packageListeners) {
                    listener.onChanged(current);
                }
            }
            if (topAppListeners.isEmpty() && packageListeners.isEmpty()) {
                polling = false;
            } else {
                handler.postDelayed(this, POLL_MILLIS);
            }
        }
    };

    public static AppContext getInstance() {
        return INSTANCE;
    }

    /** The package last seen in front; null when none is known (no usage access). */
    public synchronized String getForegroundPackageName() {
        UsageStatsManager usm = (UsageStatsManager) HSApplication.c().getSystemService(Context.USAGE_STATS_SERVICE);
        long now = System.currentTimeMillis();
        if (usm != null) {
            UsageEvents events = usm.queryEvents(lastQuery == 0 ? now - 60 * 1000 : lastQuery, now);
            UsageEvents.Event event = new UsageEvents.Event();
            while (events != null && events.hasNextEvent()) {
                events.getNextEvent(event);
                if (event.getEventType() == UsageEvents.Event.MOVE_TO_FOREGROUND) {
                    foregroundPackage = event.getPackageName();
                }
            }
        }
        lastQuery = now;
        return foregroundPackage;
    }

    public void addListener(TopAppListener listener) {
        topAppListeners.add(listener);
        startPolling();
    }

    public void removeListener(TopAppListener listener) {
        topAppListeners.remove(listener);
    }

    public void addPackageChangeListener(PackageChangeListener listener) {
        packageListeners.add(listener);
        startPolling();
    }

    private void startPolling() {
        if (!polling) {
            polling = true;
            handler.post(poll);
        }
    }
}
