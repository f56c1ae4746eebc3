package com.drabevik.max.security.pro;

import java.util.Calendar;
import java.util.Date;

/**
 * Calendar days in the device's time zone: a day runs from its start (midnight) up to, not
 * including, its end (the next midnight).
 */
public class DateUtils {

    public static Date getDayStart(Date date) {
        Calendar calendar = Calendar.getInstance();
        calendar.setTime(date);
        calendar.set(Calendar.HOUR_OF_DAY, 0);
        calendar.set(Calendar.MINUTE, 0);
        calendar.set(Calendar.SECOND, 0);
        calendar.set(Calendar.MILLISECOND, 0);
        return calendar.getTime();
    }

    /** The first moment of the next day. */
    public static Date getDayEnd(Date date) {
        Calendar calendar = Calendar.getInstance();
        calendar.setTime(getDayStart(date));
        calendar.add(Calendar.DAY_OF_MONTH, 1);
        return calendar.getTime();
    }

    public static boolean isSameDay(long time1, long time2) {
        return getDayStart(new Date(time1)).equals(getDayStart(new Date(time2)));
    }

    public static boolean isToday(long time) {
        return isSameDay(time, System.currentTimeMillis());
    }
}
