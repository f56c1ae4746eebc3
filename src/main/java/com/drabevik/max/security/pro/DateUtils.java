package com.drabevik.max.security.pro;

import java.util.Calendar;

/**
 * Day bounds of millisecond times in the device's time zone.
 */
public class DateUtils {

    public static boolean isToday(long time) {
        return getDayStart(time) == getDayStart(System.currentTimeMillis());
    }

    /** The first millisecond of the day the time falls on. */
    public static long getDayStart(long time) {
        Calendar calendar = Calendar.getInstance();
        calendar.setTimeInMillis(time);
        calendar.set(Calendar.HOUR_OF_DAY, 0);
        calendar.set(Calendar.MINUTE, 0);
        calendar.set(Calendar.SECOND, 0);
        calendar.set(Calendar.MILLISECOND, 0);
        return calendar.getTimeInMillis();
    }

    /** The last millisecond of the day the time falls on. */
    public static long getDayEnd(long time) {
        Calendar calendar = Calendar.getInstance();
        calendar.setTimeInMillis(getDayStart(time));
        calendar.add(Calendar.DAY_OF_MONTH, 1);
        return calendar.getTimeInMillis() - 1;
    }
}
