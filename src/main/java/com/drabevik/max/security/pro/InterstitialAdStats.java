/*
 * Keeps two values in the preference store "optimizer_interstitial_ad_display_reporter": the
 * number of interstitials shown since the last reset, and the time of the latest one.
 * onInterstitialShown bumps the count and records the time, logging how long it was since the
 * previous show as a coarse bucket label. reportSessionFrequency logs and resets the count, and
 * isWithinDisplayInterval reads the stored time to decide whether a new ad is too soon. All
 * methods are static and open the same store on each call.
 */
package com.drabevik.max.security.pro;

import com.ihs.app.framework.HSApplication;

public class InterstitialAdStats {
    /**
     * Reads the previous time, stores the current one and then logs the difference as a bucket;
     * after this call, isWithinDisplayInterval measures from now.
     */
    private static void reportDisplayInterval() {
        final PrefsHelper prefHelper = PrefsHelper.getInstance(HSApplication.c(), "optimizer_interstitial_ad_display_reporter");
        final String intervalBucket;
        long currentTime = System.currentTimeMillis();
        // Defaults to 0 when nothing is stored, so the first report measures from the epoch and
        // lands in "172800+".
        long lastDisplayTime = prefHelper.getLong("MMKV_KEY_LAST_DISPLAY_TIME", 0L);
        long diffInMillis = currentTime - lastDisplayTime;
        prefHelper.putLong("MMKV_KEY_LAST_DISPLAY_TIME", currentTime);

        intervalBucket = formatIntervalBucket(diffInMillis);

        Analytics.logEvent("Interstitial_Intervals",
                new String[] {
                        "Intervals",
                        intervalBucket
                }
        );
    }

    /**
     * Maps milliseconds to the label of the smallest bucket whose upper bound in seconds is not
     * below the value. The steps are 10 s up to 120, 30 s up to 300, then wider ranges up to
     * 172800, and "172800+" beyond that.
     */
    private static String formatIntervalBucket(long diffInMillis) {
        // Integer division drops the remainder: 10,999 ms is 10 s and gives "10", and 25,000 ms is
        // 25 s and gives "30".
        long diffInSeconds = diffInMillis / 1000;
        String intervalBucket;
        // Also catches zero and negative differences, as when the stored time is later than now.
        if (diffInSeconds <= 10) {
            intervalBucket = "10";
        } else if (diffInSeconds > 10 && diffInSeconds <= 20) {
            intervalBucket = "20";
        } else if (diffInSeconds > 20 && diffInSeconds <= 30) {
            intervalBucket = "30";
        } else if (diffInSeconds > 30 && diffInSeconds <= 40) {
            intervalBucket = "40";
        } else if (diffInSeconds > 40 && diffInSeconds <= 50) {
            intervalBucket = "50";
        } else if (diffInSeconds > 50 && diffInSeconds <= 60) {
            intervalBucket = "60";
        } else if (diffInSeconds > 60 && diffInSeconds <= 70) {
            intervalBucket = "70";
        } else if (diffInSeconds > 70 && diffInSeconds <= 80) {
            intervalBucket = "80";
        } else if (diffInSeconds > 80 && diffInSeconds <= 90) {
            intervalBucket = "90";
        } else if (diffInSeconds > 90 && diffInSeconds <= 100) {
            intervalBucket = "100";
        } else if (diffInSeconds > 100 && diffInSeconds <= 110) {
            intervalBucket = "110";
        } else if (diffInSeconds > 110 && diffInSeconds <= 120) {
            intervalBucket = "120";
        } else if (diffInSeconds > 120 && diffInSeconds <= 150) {
            intervalBucket = "150";
        } else if (diffInSeconds > 150 && diffInSeconds <= 180) {
            intervalBucket = "180";
        } else if (diffInSeconds > 180 && diffInSeconds <= 210) {
            intervalBucket = "210";
        } else if (diffInSeconds > 210 && diffInSeconds <= 240) {
            intervalBucket = "240";
        } else if (diffInSeconds > 240 && diffInSeconds <= 270) {
            intervalBucket = "270";
        } else if (diffInSeconds > 270 && diffInSeconds <= 300) {
            intervalBucket = "300";
        } else if (diffInSeconds > 300 && diffInSeconds <= 420) {
            intervalBucket = "420";
        } else if (diffInSeconds > 420 && diffInSeconds <= 600) {
            intervalBucket = "600";
        } else if (diffInSeconds > 600 && diffInSeconds <= 900) {
            intervalBucket = "900";
        } else if (diffInSeconds > 900 && diffInSeconds <= 1200) {
            intervalBucket = "1200";
        } else if (diffInSeconds > 1200 && diffInSeconds <= 1500) {
            intervalBucket = "1500";
        } else if (diffInSeconds > 1500 && diffInSeconds <= 1800) {
            intervalBucket = "1800";
        } else if (diffInSeconds > 1800 && diffInSeconds <= 2400) {
            intervalBucket = "2400";
        } else if (diffInSeconds > 2400 && diffInSeconds <= 3600) {
            intervalBucket = "3600";
        } else if (diffInSeconds > 3600 && diffInSeconds <= 5400) {
            intervalBucket = "5400";
        } else if (diffInSeconds > 5400 && diffInSeconds <= 7200) {
            intervalBucket = "7200";
        } else if (diffInSeconds > 7200 && diffInSeconds <= 10800) {
            intervalBucket = "10800";
        } else if (diffInSeconds > 10800 && diffInSeconds <= 14400) {
            intervalBucket = "14400";
        } else if (diffInSeconds > 14400 && diffInSeconds <= 18000) {
            intervalBucket = "18000";
        } else if (diffInSeconds > 18000 && diffInSeconds <= 21600) {
            intervalBucket = "21600";
        } else if (diffInSeconds > 21600 && diffInSeconds <= 28800) {
            intervalBucket = "28800";
        } else if (diffInSeconds > 28800 && diffInSeconds <= 43200) {
            intervalBucket = "43200";
        } else if (diffInSeconds > 43200 && diffInSeconds <= 57600) {
            intervalBucket = "57600";
        } else if (diffInSeconds > 57600 && diffInSeconds <= 72000) {
            intervalBucket = "72000";
        } else if (diffInSeconds > 72000 && diffInSeconds <= 86400) {
            intervalBucket = "86400";
        } else if (diffInSeconds > 86400 && diffInSeconds <= 129600) {
            intervalBucket = "129600";
        } else if (diffInSeconds > 129600 && diffInSeconds <= 172800) {
            intervalBucket = "172800";
        } else {
            // Everything over 172800 seconds, for example 200,000 s, falls here.
            intervalBucket = "172800+";
        }
        return intervalBucket;
    }

    public static void reportSessionFrequency() {
        final PrefsHelper prefHelper = PrefsHelper.getInstance(HSApplication.c(), "optimizer_interstitial_ad_display_reporter");
        final String sessionFrequency;
        // Shows since the last reset. Values 0 to 50 are logged as they are, and 51 or more as
        // "50+".
        int sessionFrequencyValue = prefHelper.getInt("MMKV_KEY_DISPLAY_COUNT", 0);
        if (sessionFrequencyValue > 50) {
            sessionFrequency = "50+";
        } else {
            sessionFrequency = sessionFrequencyValue + "";
        }
        // Reset after reading, so each report covers the shows since the previous report or
        // resetDisplayCount.
        prefHelper.putInt("MMKV_KEY_DISPLAY_COUNT", 0);

        Analytics.logEvent("Interstitial_Session_Frequency",
                new String[]{
                        "Frequency",
                        sessionFrequency
                }
        );

    }

    /**
     * Logs the view events, then increments the stored count and updates the display time; the
     * increment is a separate read and write.
     */
    public static void onInterstitialShown(String placement) {
        TopicTracker.logEvent("topic-75yedxty3", "interstitial_view");

        // Only these two placement names log an extra event; any other name logs only the general
        // view.
        if ("BackToLauncher".equals(placement)) {
            TopicTracker.logEvent("topic-75yedxty3", "exit_splash_inter_view");
        } else if ("Splash".equals(placement)) {
            TopicTracker.logEvent("topic-75yedxty3", "open_screen_inter_view");
        }

        final PrefsHelper prefHelper = PrefsHelper.getInstance(HSApplication.c(), "optimizer_interstitial_ad_display_reporter");
        int displayCount = prefHelper.getInt("MMKV_KEY_DISPLAY_COUNT", 0);
        prefHelper.putInt("MMKV_KEY_DISPLAY_COUNT", displayCount + 1);
        // Also stores now as the last display time, which starts the interval that
        // isWithinDisplayInterval checks.
        reportDisplayInterval();
    }

    /**
     * Sets the count to zero without logging it, unlike reportSessionFrequency.
     */
    public static void resetDisplayCount() {
        final PrefsHelper prefHelper = PrefsHelper.getInstance(HSApplication.c(), "optimizer_interstitial_ad_display_reporter");
        prefHelper.putInt("MMKV_KEY_DISPLAY_COUNT", 0);
    }

    /**
     * True when the last show was fewer whole seconds ago than the configured value, which the
     * cast truncates (30.9 acts as 30). Example: shown 12.5 s ago with 30 configured gives 12 <
     * 30, so true. With the 0.0 default it is false for any non-negative difference, and with no
     * stored time the difference from 0 is large, so it is false.
     */
    public static boolean isWithinDisplayInterval() {
        final PrefsHelper prefHelper = PrefsHelper.getInstance(HSApplication.c(), "optimizer_interstitial_ad_display_reporter");
        long lastDisplayTime = prefHelper.getLong("MMKV_KEY_LAST_DISPLAY_TIME", 0L);
        long diffInMillis = System.currentTimeMillis() - lastDisplayTime;

        // The configured minimum interval is in seconds
        return diffInMillis / 1000 < (long) AutopilotConfig.getDouble("topic-75yedxty3", "interstitial_interval", 0.0);
    }
}
