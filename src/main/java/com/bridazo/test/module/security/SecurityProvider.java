package com.bridazo.test.module.security;

import android.content.Context;
import android.content.pm.PackageManager;
import android.database.ContentObserver;
import android.net.Uri;
import android.text.TextUtils;

import com.drabevik.max.security.pro.PrefsHelper;
import com.ihs.app.framework.HSApplication;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * The scan state shared by every process of the app: the virus packages of the last scan, the
 * ignored apps, the issue counts, the scan times and the security switches. It lives in the app's
 * settings store, whose writes are announced to observers in any process; a path such as
 * "PATH_VIRUS_APP" is the key whose changes getContentUri names.
 */
public class SecurityProvider {

    private static final String FILE = "security_provider";
    private static final String PATH_VIRUS_APP = "PATH_VIRUS_APP";
    private static final String PATH_IGNORED_APP = "PATH_IGNORED_APP";
    private static final String KEY_REAL_TIME_PROTECTION = "REAL_TIME_PROTECTION_ENABLED";
    private static final String KEY_LAST_SCAN_TIME = "LAST_SCAN_TIME";
    private static final String KEY_SCAN_START_TIME = "SCAN_START_TIME";
    private static final String KEY_SCAN_COMPLETED = "SCAN_COMPLETED";
    private static final String KEY_SCAN_COUNT = "SCAN_COUNT";
    private static final String KEY_SCAN_RESULT_SHOWN = "SCAN_RESULT_SHOWN";
    private static final String KEY_SCANNED_APP_COUNT = "SCANNED_APP_COUNT";
    private static final String KEY_SYSTEM_ISSUE_COUNT = "SYSTEM_ISSUE_COUNT";
    private static final String KEY_PRIVACY_ISSUE_COUNT = "PRIVACY_ISSUE_COUNT";
    private static final String KEY_BROWSING_HISTORY_COUNT = "BROWSING_HISTORY_COUNT";
    private static final String KEY_FIXED_THREAT_COUNT = "FIXED_THREAT_COUNT";
    private static final String KEY_FIXED_RISK_COUNT = "FIXED_RISK_COUNT";
    private static final String KEY_FIXED_ISSUE_COUNT = "FIXED_ISSUE_COUNT";
    private static final String KEY_OPTION_ENABLED = "OPTION_ENABLED";
    private static final String KEY_PROVIDER_ENABLED = "PROVIDER_ENABLED";

    private static PrefsHelper prefs(Context context) {
        return PrefsHelper.getInstance(context, FILE);
    }

    public static Uri getContentUri(Context context, String path) {
        return PrefsHelper.getUri(context, FILE, path);
    }

    /** The observer hears each change of the real-time protection switch. */
    public static void registerObserver(ContentObserver observer) {
        PrefsHelper.registerObserver(HSApplication.c(), observer, FILE, KEY_REAL_TIME_PROTECTION);
    }

    private static List<String> getList(Context context, String key) {
        String value = prefs(context).getString(key, "");
        return TextUtils.isEmpty(value) ? new ArrayList<String>() : new ArrayList<>(Arrays.asList(value.split(",")));
    }

    private static void putList(Context context, String key, List<String> list) {
        prefs(context).putString(key, TextUtils.join(",", list));
    }

    public static List<String> getVirusPackages(Context context) {
        return getList(context, PATH_VIRUS_APP);
    }

    public static void addVirusPackage(Context context, String packageName) {
        List<String> list = getList(context, PATH_VIRUS_APP);
        if (!TextUtils.isEmpty(packageName) && !list.contains(packageName)) {
            list.add(packageName);
            putList(context, PATH_VIRUS_APP, list);
        }
    }

    public static void removeVirusPackage(Context context, String packageName) {
        List<String> list = getList(context, PATH_VIRUS_APP);
        if (list.remove(packageName)) {
            putList(context, PATH_VIRUS_APP, list);
        }
    }

    public static void clearVirusPackages(Context context) {
        putList(context, PATH_VIRUS_APP, new ArrayList<String>());
    }

    /** The risky apps are the virus packages of the last scan. */
    public static int getRiskAppCount(Context context) {
        return getVirusPackages(context).size();
    }

    /** No scan of this app checks Wi-Fi networks, so none is recorded as risky. */
    public static int getRiskWifiCount(Context context) {
        return 0;
    }

    /** Safe once a scan has run and left no risky app and no system or privacy issue. */
    public static boolean isAllSafe(Context context) {
        return hasScanned(context) && getRiskAppCount(context) == 0
                && getSystemIssueCount(context) == 0 && getPrivacyIssueCount(context) == 0;
    }

    public static List<String> getIgnoredApps(Context context) {
        return getList(context, PATH_IGNORED_APP);
    }

    /** An ignored app leaves the virus list and is no threat in later scans. */
    public static void addIgnoredApp(Context context, String packageName) {
        List<String> list = getList(context, PATH_IGNORED_APP);
        if (!list.contains(packageName)) {
            list.add(packageName);
            putList(context, PATH_IGNORED_APP, list);
        }
        removeVirusPackage(context, packageName);
    }

    /** An un-ignored app that is still installed is back in the virus list. */
    public static void removeIgnoredApp(Context context, String packageName) {
        List<String> list = getList(context, PATH_IGNORED_APP);
        if (list.remove(packageName)) {
            putList(context, PATH_IGNORED_APP, list);
            try {
                context.getPackageManager().getApplicationInfo(packageName, 0);
                addVirusPackage(context, packageName);
            } catch (PackageManager.NameNotFoundException ignored) {
            }
        }
    }

    public static boolean isRealTimeProtectionEnabled(Context context) {
        return prefs(context).getBoolean(KEY_REAL_TIME_PROTECTION, false);
    }

    public static void setRealTimeProtectionEnabled(Context context, boolean enabled) {
        prefs(context).putBoolean(KEY_REAL_TIME_PROTECTION, enabled);
    }

    public static long getLastScanTime(Context context) {
        return prefs(context).getLong(KEY_LAST_SCAN_TIME, 0L);
    }

    public static void setLastScanTime(Context context, long time) {
        prefs(context).putLong(KEY_LAST_SCAN_TIME, time);
    }

    public static void setScanStartTime(Context context, long time) {
        prefs(context).putLong(KEY_SCAN_START_TIME, time);
    }

    /** Whether a scan has run to its end. */
    public static boolean hasScanned(Context context) {
        return prefs(context).getBoolean(KEY_SCAN_COMPLETED, false);
    }

    /** Marks a scan run to its end and counts it. */
    public static void setScanCompleted(Context context, boolean completed) {
        prefs(context).putBoolean(KEY_SCAN_COMPLETED, completed);
        if (completed) {
            prefs(context).putInt(KEY_SCAN_COUNT, getScanCount() + 1);
        }
    }

    public static int getScanCount() {
        return prefs(HSApplication.c()).getInt(KEY_SCAN_COUNT, 0);
    }

    /** Whether a scan result screen has been shown; the first one is the first scan's. */
    public static boolean isScanResultShown(Context context) {
        return prefs(context).getBoolean(KEY_SCAN_RESULT_SHOWN, false);
    }

    public static void setScanResultShown(Context context, boolean shown) {
        prefs(context).putBoolean(KEY_SCAN_RESULT_SHOWN, shown);
    }

    public static void setScannedAppCount(Context context, int count) {
        prefs(context).putInt(KEY_SCANNED_APP_COUNT, count);
    }

    public static int getSystemIssueCount(Context context) {
        return prefs(context).getInt(KEY_SYSTEM_ISSUE_COUNT, 0);
    }

    public static void setSystemIssueCount(Context context, int count) {
        prefs(context).putInt(KEY_SYSTEM_ISSUE_COUNT, count);
    }

    public static int getPrivacyIssueCount(Context context) {
        return prefs(context).getInt(KEY_PRIVACY_ISSUE_COUNT, 0);
    }

    public static void setPrivacyIssueCount(Context context, int count) {
        prefs(context).putInt(KEY_PRIVACY_ISSUE_COUNT, count);
    }

    public static void setBrowsingHistoryCount(Context context, int count) {
        prefs(context).putInt(KEY_BROWSING_HISTORY_COUNT, count);
    }

    public static int getFixedThreatCount(Context context) {
        return prefs(context).getInt(KEY_FIXED_THREAT_COUNT, 0);
    }

    public static int getFixedRiskCount(Context context) {
        return prefs(context).getInt(KEY_FIXED_RISK_COUNT, 0);
    }

    public static int getFixedIssueCount(Context context) {
        return prefs(context).getInt(KEY_FIXED_ISSUE_COUNT, 0);
    }

    /** Counts a fixed item: a threat (level 1), a risk (level 2) or another issue (0). */
    public static void addFixedCount(Context context, int level) {
        String key = level == 1 ? KEY_FIXED_THREAT_COUNT : level == 2 ? KEY_FIXED_RISK_COUNT : KEY_FIXED_ISSUE_COUNT;
        prefs(context).putInt(key, prefs(context).getInt(key, 0) + 1);
    }

    public static boolean isOptionEnabled(Context context) {
        return prefs(context).getBoolean(KEY_OPTION_ENABLED, true);
    }

    public static void setOptionEnabled(Context context, boolean enabled) {
        prefs(context).putBoolean(KEY_OPTION_ENABLED, enabled);
    }

    public static boolean isProviderEnabled(Context context) {
        return prefs(context).getBoolean(KEY_PROVIDER_ENABLED, true);
    }

    public static void setProviderEnabled(Context context, boolean enabled) {
        prefs(context).putBoolean(KEY_PROVIDER_ENABLED, enabled);
    }
}
