package com.bridazo.test.module.setting;

import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.Uri;

import com.drabevik.max.security.pro.AddressProvider;
import android.os.BatteryManager;

import com.drabevik.max.security.pro.Logger;
import com.drabevik.max.security.pro.PrefsHelper;

/**
 * The app's settings switches, shared by all processes. Each switch is a path
 * (e.g. "PATH_CALL_REMINDER_SWITCH"); its value is kept in the settings store (PrefsHelper), and a
 * change is announced on content://PACKAGE.setting/PATH, which observers of getUri hear. This
 * provider is the authority of those URIs.
 */
public class SettingProvider extends AddressProvider {

    private static final String PREFS_FILE = "optimizer_setting";
    private static final String PATH_NOTIFICATION_TOGGLE = "PATH_NOTIFICATION_TOGGLE_SWITCH";
    private static final String PATH_CALL_REMINDER = "PATH_CALL_REMINDER_SWITCH";
    private static final String PATH_MESSAGE_REMINDER = "PATH_MESSAGE_REMINDER_SWITCH";
    private static final String PATH_CALL_ASSISTANT = "PATH_CALL_ASSISTANT_SWITCH";
    private static final String PATH_BLOCKED_CALL_PROMPT = "PATH_BLOCKED_CALL_PROMPT_SWITCH";
    private static final String PATH_SMART_LOCKER = "PATH_SMART_LOCKER_SWITCH";
    private static final String PATH_CHARGING_SCREEN = "PATH_CHARGING_SCREEN_SWITCH";
    private static final String PATH_CELSIUS = "PATH_TEMPERATURE_CELSIUS_SWITCH";
    private static final String PATH_EXTERNAL_CONTENT = "PATH_EXTERNAL_CONTENT_SWITCH";
    private static final String PATH_DATA_THIEVES = "PATH_DATA_THIEVES_SWITCH";
    private static final String PATH_WIFI_SPEED_TEST_CONTENT = "PATH_WIFI_SPEED_TEST_EXTERNAL_CONTENT_SWITCH";
    private static final String PATH_SCHEDULED_SCAN = "PATH_SECURITY_SCHEDULED_SCAN_UNIT_SWITCH";

    public static Uri getUri(Context context, String path) {
        return Uri.parse("content://" + context.getPackageName() + ".setting/" + path);
    }

    public static Uri getContentUri(Context context, String path) {
        return getUri(context, path);
    }

    private static boolean isOn(Context context, String path, boolean defaultValue) {
        return PrefsHelper.get(context, PREFS_FILE).getBoolean(path, defaultValue);
    }

    private static void set(Context context, String path, boolean on) {
        PrefsHelper.get(context, PREFS_FILE).putBoolean(path, on);
        context.getContentResolver().notifyChange(getUri(context, path), null);
    }

    public static boolean isNotificationToggleEnabled(Context context) {
        return isOn(context, PATH_NOTIFICATION_TOGGLE, true);
    }

    public static void setNotificationToggleEnabled(Context context, boolean on) {
        set(context, PATH_NOTIFICATION_TOGGLE, on);
    }

    public static boolean isCallReminderEnabled(Context context) {
        return isOn(context, PATH_CALL_REMINDER, true);
    }

    public static void setCallReminderEnabled(Context context, boolean on) {
        set(context, PATH_CALL_REMINDER, on);
    }

    public static boolean isMessageReminderEnabled(Context context) {
        return isOn(context, PATH_MESSAGE_REMINDER, true);
    }

    public static void setMessageReminderEnabled(Context context, boolean on) {
        set(context, PATH_MESSAGE_REMINDER, on);
    }

    /** The call assistant blocks calls; it is off until the user turns it on. */
    public static boolean isCallBlockEnabled(Context context) {
        return isOn(context, PATH_CALL_ASSISTANT, false);
    }

    public static void setCallAssistantEnabled(Context context, boolean on) {
        set(context, PATH_CALL_ASSISTANT, on);
    }

    public static boolean isBlockedCallPromptEnabled(Context context) {
        return isOn(context, PATH_BLOCKED_CALL_PROMPT, true);
    }

    public static void setCallBlockerReminderEnabled(Context context, boolean on) {
        set(context, PATH_BLOCKED_CALL_PROMPT, on);
    }

    public static boolean isSmartLockerEnabled(Context context) {
        return isOn(context, PATH_SMART_LOCKER, false);
    }

    public static void setSmartLockerEnabled(Context context, boolean on) {
        set(context, PATH_SMART_LOCKER, on);
    }

    /** origin: where the change came from (written to the log). */
    public static void setSmartLockerEnabled(Context context, boolean on, int origin) {
        Logger.log("Setting", "smart locker " + on + " from " + origin);
        set(context, PATH_SMART_LOCKER, on);
    }

    public static boolean isChargingScreenEnabled(Context context) {
        return isOn(context, PATH_CHARGING_SCREEN, false);
    }

    public static void setChargingScreenEnabled(Context context, boolean on, int origin) {
        Logger.log("Setting", "charging screen " + on + " from " + origin);
        set(context, PATH_CHARGING_SCREEN, on);
    }

    public static boolean isCelsius(Context context) {
        return isOn(context, PATH_CELSIUS, true);
    }

    public static void setCelsius(Context context, boolean celsius) {
        set(context, PATH_CELSIUS, celsius);
    }

    public static boolean isExternalContentEnabled(Context context) {
        return isOn(context, PATH_EXTERNAL_CONTENT, true);
    }

    public static boolean isSettingSwitchOpen(Context context) {
        return isExternalContentEnabled(context);
    }

    public static boolean isDataThievesEnabled(Context context) {
        return isOn(context, PATH_DATA_THIEVES, true);
    }

    public static boolean isWifiSpeedTestExternalContentEnabled(Context context) {
        return isOn(context, PATH_WIFI_SPEED_TEST_CONTENT, true);
    }

    /** 0 off, 1 daily, 2 weekly, 3 monthly. */
    public static int getScheduledScanFrequency(Context context) {
        return PrefsHelper.get(context, PREFS_FILE).getInt(PATH_SCHEDULED_SCAN, 0);
    }

    public static void setScheduledScanFrequency(Context context, int frequency) {
        PrefsHelper.get(context, PREFS_FILE).putInt(PATH_SCHEDULED_SCAN, frequency);
        context.getContentResolver().notifyChange(getUri(context, PATH_SCHEDULED_SCAN), null);
    }

    /** Whether the device is on a charger now. */
    public static boolean isCharging(Context context) {
        Intent battery = context.registerReceiver(null, new IntentFilter(Intent.ACTION_BATTERY_CHANGED));
        int status = battery == null ? -1 : battery.getIntExtra(BatteryManager.EXTRA_STATUS, -1);
        return status == BatteryManager.BATTERY_STATUS_CHARGING || status == BatteryManager.BATTERY_STATUS_FULL;
    }

}
