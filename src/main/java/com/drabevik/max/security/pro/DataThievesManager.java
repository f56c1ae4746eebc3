package com.drabevik.max.security.pro;

import com.ihs.app.framework.HSApplication;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * The data thieves state in prefs "optimizer_who_steal_data": the apps the user removed or
 * stopped (the trusted apps, each with the usage recorded then), the apps waiting for an alert,
 * and whether the alert is pending.
 */
public class DataThievesManager {
    private static final String PREFS = "optimizer_who_steal_data";
    private static final String KEY_REMOVED_PREFIX = "PREF_KEY_REMOVED_";
    private static final String KEY_REMOVED_APPS = "PREF_KEY_REMOVED_APPS";
    private static final String KEY_ALERT_APPS = "PREF_KEY_ALERT_APPS";
    private static final String KEY_ALERT_PENDING = "PREF_KEY_ALERT_PENDING";

    private static PrefsHelper prefs() {
        return PrefsHelper.getPrefs(HSApplication.c(), PREFS);
    }

    private static Set<String> readSet(String key) {
        Set<String> set = new HashSet<>();
        for (String item : prefs().getString(key, "").split(",")) {
            if (!item.isEmpty()) {
                set.add(item);
            }
        }
        return set;
    }

    private static void writeSet(String key, Set<String> set) {
        StringBuilder builder = new StringBuilder();
        for (String item : set) {
            builder.append(item).append(',');
        }
        prefs().putString(key, builder.toString());
    }

    public static synchronized List<String> getTrustedApps() {
        return new ArrayList<>(readSet(KEY_REMOVED_APPS));
    }

    /**
     * The usage recorded when the app was removed, or -1 for an app that isn't trusted.
     */
    public static long getRecordValue(String packageName) {
        return readSet(KEY_REMOVED_APPS).contains(packageName) ? prefs().getLong(KEY_REMOVED_PREFIX + packageName, 0L) : -1L;
    }

    public static synchronized void saveRemovedApps(Map<String, Long> removedApps) {
        Set<String> removed = readSet(KEY_REMOVED_APPS);
        for (Map.Entry<String, Long> entry : removedApps.entrySet()) {
            removed.add(entry.getKey());
            prefs().putLong(KEY_REMOVED_PREFIX + entry.getKey(), entry.getValue());
        }
        writeSet(KEY_REMOVED_APPS, removed);
    }

    public static synchronized void removeTrustedApp(String packageName) {
        Set<String> removed = readSet(KEY_REMOVED_APPS);
        removed.remove(packageName);
        writeSet(KEY_REMOVED_APPS, removed);
    }

    public static synchronized void addAlertApps(Set<String> packages) {
        Set<String> alertApps = readSet(KEY_ALERT_APPS);
        alertApps.addAll(packages);
        writeSet(KEY_ALERT_APPS, alertApps);
    }

    public static synchronized void removeAlertApps(Set<String> packages) {
        Set<String> alertApps = readSet(KEY_ALERT_APPS);
        alertApps.removeAll(packages);
        writeSet(KEY_ALERT_APPS, alertApps);
    }

    public static boolean isAlertPending() {
        return prefs().getBoolean(KEY_ALERT_PENDING, false);
    }

    public static void setAlertPending(boolean pending) {
        prefs().putBoolean(KEY_ALERT_PENDING, pending);
    }
}
