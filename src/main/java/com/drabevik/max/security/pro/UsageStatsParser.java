package com.drabevik.max.security.pro;

import android.app.usage.UsageEvents;
import android.app.usage.UsageStatsManager;
import android.content.Context;

import com.ihs.app.framework.HSApplication;

import java.util.ArrayList;
import java.util.List;

/**
 * Reads the foreground and background moves of apps from the system usage statistics.
 */
public class UsageStatsParser {

    /**
     * Returns the events between start and end in time order, or null when the usage service is
     * missing. Without usage access the system gives no events, and the list is empty.
     */
    public static List<UsageEvent> collectUsageEvents(long start, long end) {
        UsageStatsManager manager = (UsageStatsManager) HSApplication.c().getSystemService(Context.USAGE_STATS_SERVICE);
        if (manager == null) {
            return null;
        }
        List<UsageEvent> events = new ArrayList<>();
        UsageEvents usageEvents = manager.queryEvents(start, end);
        if (usageEvents == null) {
            return events;
        }
        UsageEvents.Event event = new UsageEvents.Event();
        while (usageEvents.hasNextEvent()) {
            usageEvents.getNextEvent(event);
            int type = event.getEventType();
            if (type == UsageEvents.Event.MOVE_TO_FOREGROUND || type == UsageEvents.Event.MOVE_TO_BACKGROUND) {
                events.add(new UsageEvent(event.getPackageName(), type, event.getTimeStamp()));
            }
        }
        return events;
    }
}
