package com.drabevik.max.security.pro;

import com.ihs.app.framework.HSApplication;

/**
 * Protection state kept in the "optimizer_web_protection_data" store. Moments are epoch
 * milliseconds, and periods and durations are milliseconds.
 */
public class WebProtectionPrefs {
    static final String MMKV_KEY_PROTECTION_END_MOMENT = "MMKV_KEY_PROTECTION_END_MOMENT";
    static final String MMKV_KEY_PROTECTION_OPEN_MOMENT = "MMKV_KEY_PROTECTION_OPEN_MOMENT";
    public static final String MMKV_KEY_NEW_WEB_PROTECTION_VALID_PERIOD = "MMKV_KEY_NEW_WEB_PROTECTION_VALID_PERIOD";
    static final String MMKV_KEY_SHOWN_ENABLE_IN_USER_PRESENT = "MMKV_KEY_SHOWN_ENABLE_IN_USER_PRESENT";
    static final String MMKV_KEY_SHOWN_ENABLE_IN_DONE_PAGE = "MMKV_KEY_SHOWN_ENABLE_IN_DONE_PAGE";
    public static final String MMKV_KEY_WEB_PROTECTION_PROTECTION_TIME_SWITCH = "MMKV_KEY_WEB_PROTECTION_PROTECTION_TIME_SWITCH";
    static final String MMKV_KEY_USER_ENABLE_WEB_PROTECTION = "MMKV_KEY_USER_ENABLE_WEB_PROTECTION";
    private static final String MMKV_KEY_PROTECTION_PERMISSION_CHANGE_MOMENT = "MMKV_KEY_PROTECTION_PERMISSION_CHANGE_MOMENT";
    private static final String MMKV_KEY_PROTECTION_PERMISSION_LOST_DURATION = "MMKV_KEY_PROTECTION_PERMISSION_LOST_DURATION";

    static final String MMKV_ID_WEB_PROTECTION = "optimizer_web_protection_data";

    private static final String MMKV_KEY_PROTECTION_VALID_PERIOD_BACK_UP = "MMKV_KEY_PROTECTION_VALID_PERIOD_BACK_UP";
    private static final String MMKV_KEY_PROTECTION_SCANNED_COUNT = "MMKV_KEY_PROTECTION_SCANNED_COUNT";
    private static final String MMKV_KEY_PROTECTION_OPEN_SCREEN_PERMISSION_CHECK = "MMKV_KEY_PROTECTION_OPEN_SCREEN_PERMISSION_CHECK";
    private static final String MMKV_KEY_SHOWN_EXPIRING = "MMKV_KEY_SHOWN_EXPIRING";
    public static void setScannedCount(int count) {
        getInstance().putInt(MMKV_KEY_PROTECTION_SCANNED_COUNT, count);
    }

    /**
     * Sets the end to now + period, not old end + period. Passing 0 ends protection immediately.
     */
    public static void extendProtectionPeriod(long period) {
        setEndMoment(System.currentTimeMillis() + period);
    }

    /**
     * The first call stamps the open moment whatever the value. Turning off later resets the open
     * moment, scanned count and lost duration. The event is logged only on an off-to-on change,
     * and the user-enabled flag is never cleared here.
     */
    public static void setSwitchEnabled(boolean on) {
        PrefsHelper prefs = getInstance();
        long openMoment = prefs.getLong(MMKV_KEY_PROTECTION_OPEN_MOMENT, 0);
        if(openMoment <= 0) {
            prefs.putLong(MMKV_KEY_PROTECTION_OPEN_MOMENT, System.currentTimeMillis());
        } else {
            if (!on) {
                prefs.putLong(MMKV_KEY_PROTECTION_OPEN_MOMENT, 0);
                prefs.putInt(MMKV_KEY_PROTECTION_SCANNED_COUNT, 0);
                setPermissionLostDuration(0);
            }
        }
        if(!prefs.getBoolean(MMKV_KEY_WEB_PROTECTION_PROTECTION_TIME_SWITCH, false) && on) {
            TopicTracker.logEvent("topic-76q94r0o2", "enable_successful");
        }
        prefs.putBoolean(MMKV_KEY_WEB_PROTECTION_PROTECTION_TIME_SWITCH, on);
        prefs.commit(MMKV_KEY_WEB_PROTECTION_PROTECTION_TIME_SWITCH);

        if (on && !isUserEnabled()) {
            setUserEnabled();
        }
    }

    public static boolean isSwitchOn() {
        return getInstance().getBoolean(MMKV_KEY_WEB_PROTECTION_PROTECTION_TIME_SWITCH, false);
    }

    public static long getOpenMoment() {
        return getInstance().getLong(MMKV_KEY_PROTECTION_OPEN_MOMENT, 0);
    }

    public static void setValidPeriodBackup(long end) {
        getInstance().putLong(MMKV_KEY_PROTECTION_VALID_PERIOD_BACK_UP, end);
    }

    public static void setShownExpiring(boolean shown) {
        getInstance().putBoolean(MMKV_KEY_SHOWN_EXPIRING, shown);
    }

    /**
     * Side effect: when the end has passed, a backup above 999 ms exists and permission is
     * granted, the backup becomes the new period and is cleared. Example: a backup of 300,000
     * returns 300,000 and moves the end to now + 300,000. Otherwise the result is end minus a
     * fresh clock read, so it can be slightly below 0 once the end has passed.
     */
    public static long getRemainingTime() {
        long end = getEndMoment();
        long current = System.currentTimeMillis();
        if(end <= current) {
            end = current;
        }

        long backup = getValidPeriodBackup();
        long diff;

        if(end == current && (backup > 999) && WebProtectionController.isAccessPermissionGranted()) {
            extendProtectionPeriod(backup);
            setValidPeriodBackup(0);
            diff = backup;
        } else {
            diff = end - System.currentTimeMillis();
        }

        return diff;
    }

    public static void setEndMoment(long moment) {
        getInstance().putLong(MMKV_KEY_PROTECTION_END_MOMENT, moment);
    }

    public static void setOpenScreenPermissionCheck(boolean checked) {
        getInstance().putBoolean(MMKV_KEY_PROTECTION_OPEN_SCREEN_PERMISSION_CHECK, checked);
    }

    public static long getValidPeriodBackup() {
        return getInstance().getLong(MMKV_KEY_PROTECTION_VALID_PERIOD_BACK_UP, 0);
    }

    private static void setPermissionChangeMoment(long moment) {
        getInstance().putLong(MMKV_KEY_PROTECTION_PERMISSION_CHANGE_MOMENT, moment);
    }

    public static long getEndMoment() {
        return getInstance().getLong(MMKV_KEY_PROTECTION_END_MOMENT, 0);
    }

    private static void setPermissionLostDuration(long duration) {
        getInstance().putLong(MMKV_KEY_PROTECTION_PERMISSION_LOST_DURATION, duration);
        Logger.log("LGLog", "----- ---------------permission losted duration " + duration);
    }

    public static boolean isShownEnableInDone() {
        return getInstance().getBoolean(MMKV_KEY_SHOWN_ENABLE_IN_DONE_PAGE, false);
    }

    public static void markShownEnableInDone() {
        getInstance().putBoolean(MMKV_KEY_SHOWN_ENABLE_IN_DONE_PAGE, true);
    }

    public static boolean isShownEnableInUserPresent() {
        return getInstance().getBoolean(MMKV_KEY_SHOWN_ENABLE_IN_USER_PRESENT, false);
    }

    public static void markShownEnableInUserPresent() {
        getInstance().putBoolean(MMKV_KEY_SHOWN_ENABLE_IN_USER_PRESENT, true);
    }

    /**
     * True for 0 < remaining < 3,600,000 ms (one hour). It inherits getRemainingTime's side
     * effect.
     */
    public static boolean isExpiringSoon() {
        long diff = getRemainingTime();
        boolean isExpiringSoon = 0 < diff
                && diff < 60 * 60 * 1000;
        return isExpiringSoon;
    }

    public static boolean isUserEnabled() {
        return getInstance().getBoolean(MMKV_KEY_USER_ENABLE_WEB_PROTECTION, false);
    }

    public static boolean isShownExpiring() {
        return getInstance().getBoolean(MMKV_KEY_SHOWN_EXPIRING, false);
    }

    public static boolean isOpenScreenPermissionChecked() {
        return getInstance().getBoolean(MMKV_KEY_PROTECTION_OPEN_SCREEN_PERMISSION_CHECK, false);
    }

    // permission gain / lost
    public static void checkAccPermissionStatus() {
        Logger.log("LGLog", "checkAccPermissionStatus ******");
        boolean accessibilityPermissionGranted = WebProtectionController.isAccessPermissionGranted();
        boolean userCancellationResultBecauseOfOpenScreenPermission = WebProtectionPrefs.isOpenScreenPermissionChecked();

        if(!isSwitchOn()) {
            setPermissionChangeMoment(0);
        } else if(!accessibilityPermissionGranted && userCancellationResultBecauseOfOpenScreenPermission) {
            setPermissionChangeMoment(System.currentTimeMillis());
        } else if(accessibilityPermissionGranted && !userCancellationResultBecauseOfOpenScreenPermission) {
            long lastPermissionChangeMoment = getPermissionChangeMoment();
            if (lastPermissionChangeMoment != 0) {
                setPermissionChangeMoment(0);
                long permissionChangedDuration = System.currentTimeMillis() - lastPermissionChangeMoment;
                setPermissionLostDuration(permissionChangedDuration + getPermissionLostDuration());
            }
        }
    }

    private static PrefsHelper getInstance() {
        return PrefsHelper.getInstance(HSApplication.c(), MMKV_ID_WEB_PROTECTION);
    }

    public static long getPermissionLostDuration() {
        return getInstance().getLong(MMKV_KEY_PROTECTION_PERMISSION_LOST_DURATION, 0);
    }

    public static int getScannedCount() {
        return getInstance().getInt(MMKV_KEY_PROTECTION_SCANNED_COUNT, 0);
    }

    private static long getPermissionChangeMoment() {
        return getInstance().getLong(MMKV_KEY_PROTECTION_PERMISSION_CHANGE_MOMENT, 0);
    }

    private static void setUserEnabled() {
        getInstance().putBoolean(MMKV_KEY_USER_ENABLE_WEB_PROTECTION, true);
    }
}
