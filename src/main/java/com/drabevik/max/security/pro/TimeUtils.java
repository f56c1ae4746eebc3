package com.drabevik.max.security.pro;

import java.util.Date;

/**
 * Calendar-day comparisons of millisecond times (see DateUtils).
 */
public class TimeUtils {

    public static boolean isSameDay(long time1, long time2) {
        return DateUtils.isSameDay(time1, time2);
    }

    /** Whether the time falls on today. */
    public static boolean isSameDay(long time) {
        return DateUtils.isToday(time);
    }

    public static boolean isToday(long time) {
        return DateUtils.isToday(time);
    }

    /** Whether today is a later day than the one the time falls on (true for 0). */
    public static boolean isNewDay(long lastTime) {
        return DateUtils.getDayStart(new Date()).after(DateUtils.getDayStart(new Date(lastTime)));
    }
}
