package com.drabevik.max.security.pro;

/**
 * One app usage event read from UsageStatsManager: the package, the event type
 * (UsageEvents.Event.MOVE_TO_FOREGROUND or MOVE_TO_BACKGROUND) and its time.
 */
public class UsageEvent {
    public final String packageName;
    public final int eventType;
    public final long timestamp;

    public UsageEvent(String packageName, int eventType, long timestamp) {
        this.packageName = packageName;
        this.eventType = eventType;
        this.timestamp = timestamp;
    }

    @Override
    public String toString() {
        return "UsageEvent{" + packageName + ", type=" + eventType + ", time=" + timestamp + "}";
    }
}
