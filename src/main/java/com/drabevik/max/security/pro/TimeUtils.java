package com.drabevik.max.security.pro;

/**
 * Calendar-day comparisons of millisecond times in the device's time zone.
 */
public class TimeUtils {

    public static boolean isSameDay(long time1, long time2) {
        return DateUtils.getDayStart(time1) == DateUtils.getDayStart(time2);
    }

    /** Whether the time falls on today. */
    public static boolean isSameDay(long time) {
        return isToday(time);
    }

    public static boolean isToday(long time) {
        return isSameDay(time, System.currentTimeMillis());
    }

    /** Whether today is a later day than the one the time falls on (true for 0). */
    public static boolean isNewDay(long lastTime) {
        return DateUtils.getDayStart(System.currentTimeMillis()) > DateUtils.getDayStart(lastTime);
    }
}
