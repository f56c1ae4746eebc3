/*
 * Stores the smart locker's auto-wake switch and its wake time window in the
 * PREF_FILE_SMART_LOCKER preferences. The window is kept as one string of four numbers joined by
 * "&%&". WakeScreenDuration.toString writes it and its String constructor parses it back. A
 * missing or empty value yields the default window of 7:00 to 23:00.
 */
package com.drabevik.max.security.pro;

import android.text.TextUtils;

import com.ihs.app.framework.HSApplication;

import java.util.Date;

public class SmartLockerPrefs {

    public static void setWakeScreenDuration(WakeScreenDuration wakeScreenDuration) {
        PrefsHelper.getPrefs(HSApplication.c(), "PREF_FILE_SMART_LOCKER")
                .putString("PREF_KEY_WAKE_SCREEN_DURATION", wakeScreenDuration.toString());
    }

    public static void setAutoWakeScreenOpen(boolean open) {
        PrefsHelper.getPrefs(HSApplication.c(), "PREF_FILE_SMART_LOCKER")
                .putBoolean("PREF_KEY_AUTO_WAKE_SCREEN_IS_OPEN", open);
    }

    public static boolean isAutoWakeScreenOpen() {
        return PrefsHelper.getPrefs(HSApplication.c(),
                "PREF_FILE_SMART_LOCKER").getBoolean("PREF_KEY_AUTO_WAKE_SCREEN_IS_OPEN", false);
    }

    public static WakeScreenDuration getWakeScreenDuration() {
        String serializedDuration = PrefsHelper.getPrefs(HSApplication.c(),
                "PREF_FILE_SMART_LOCKER").getString("PREF_KEY_WAKE_SCREEN_DURATION", null);
        return TextUtils.isEmpty(serializedDuration) ? new WakeScreenDuration() : new WakeScreenDuration(serializedDuration);
    }


    public static class WakeScreenDuration {

        /**
         * Hours and minutes as the clock shows them; the start-hour-first checks in isWakeTime
         * define the window.
         */
        public int startHour;
        public int startMinute;
        public int endHour;
        public int endMinute;

        public WakeScreenDuration() {
            this("7&%&00&%&23&%&00");
        }

        public WakeScreenDuration(int startHour, int startMinute, int endHour, int endMinute) {
            this.startHour = startHour;
            this.startMinute = startMinute;
            this.endHour = endHour;
            this.endMinute = endMinute;
        }

        public WakeScreenDuration(String serializedDuration) {
            // Needs at least four numeric fields: fewer throws ArrayIndexOutOfBoundsException, and
            // non-numbers throw NumberFormatException. Leading zeros parse away, so "00" becomes
            // 0.
            String[] values = serializedDuration.split("&%&");
            this.startHour = Integer.valueOf(values[0]);
            this.startMinute = Integer.valueOf(values[1]);
            this.endHour = Integer.valueOf(values[2]);
            this.endMinute = Integer.valueOf(values[3]);
        }

        public boolean isWakeTime(long time) {
            // The Date getters read hour and minute in the device's default time zone.
            Date date = new Date(time);
            int hour = date.getHours();
            int minute = date.getMinutes();

            // A start hour after the end hour always counts as wake time
            boolean isWakeTime = true;
            if (startHour <= endHour) {
                if (startHour == endHour) {
                    // When start and end share an hour, wake time is that hour from startMinute to
                    // endMinute inclusive. If startMinute exceeds endMinute, the check is skipped
                    // and every time counts as wake time.
                    if (startMinute <= endMinute && (hour != startHour || minute < startMinute || minute > endMinute)) {
                        isWakeTime = false;
                    }
                } else {
                    // Example for 7:00 to 23:00: at 6:59 the hour is below 7, so false. At 23:30
                    // the hour equals endHour and 30 exceeds 0, so false. At 12:15 the value stays
                    // true.
                    if (hour < startHour || hour > endHour) {
                        isWakeTime = false;
                    } else {
                        if (hour == startHour) {
                            isWakeTime = minute >= startMinute;
                        } else if (hour == endHour) {
                            isWakeTime = minute <= endMinute;
                        }
                    }
                }
            }

            return isWakeTime;
        }

        @Override
        public String toString() {
            // Minutes are written without padding, so 0 is stored as "0", which the parser reads
            // back as the same number.
            return startHour + "&%&"
                    + startMinute + "&%&"
                    + endHour + "&%&"
                    + endMinute;
        }

    }
}
