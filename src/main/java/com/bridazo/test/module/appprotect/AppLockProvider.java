package com.bridazo.test.module.appprotect;

import android.text.TextUtils;

import com.drabevik.max.security.pro.AppLockManager;
import com.drabevik.max.security.pro.PrefsHelper;
import com.ihs.app.framework.HSApplication;

import java.util.Arrays;
import java.util.LinkedHashSet;
import java.util.Set;

/**
 * What the app lock keeps: whether it is switched on and set up, the apps it locks, the apps it
 * leaves alone, the one app let through for a while (the system settings while the user grants a
 * permission) and the PIN that opens locked apps.
 */
public class AppLockProvider {
    private static final String PREFS_NAME = "optimizer_app_lock";

    private static PrefsHelper prefs() {
        return PrefsHelper.getInstance(HSApplication.c(), PREFS_NAME);
    }

    private static Set<String> packages(String key) {
        String stored = prefs().getString(key, "");
        return new LinkedHashSet<>(TextUtils.isEmpty(stored) ? Arrays.<String>asList() : Arrays.asList(stored.split(",")));
    }

    private static void change(String key, String packageName, boolean add) {
        Set<String> set = packages(key);
        if (add) {
            set.add(packageName);
        } else {
            set.remove(packageName);
        }
        prefs().putString(key, TextUtils.join(",", set));
    }

    public static boolean isAppLockEnabled() {
        return prefs().getBoolean("PREF_KEY_APP_LOCK_ENABLED", false);
    }

    public static boolean isAppLockSetUp() {
        return prefs().getBoolean("PREF_KEY_APP_LOCK_SET_UP", false);
    }

    /** The guide switches the app lock on once it is set up. */
    public static void setAppLockEnabled(boolean enabled) {
        prefs().putBoolean("PREF_KEY_APP_LOCK_ENABLED", enabled);
    }

    public static void setAppLockSetUp(boolean setUp) {
        prefs().putBoolean("PREF_KEY_APP_LOCK_SET_UP", setUp);
    }

    public static String getPIN() {
        return prefs().getString("PREF_KEY_PIN", "");
    }

    public static void setPIN(String pin) {
        prefs().putString("PREF_KEY_PIN", pin);
    }

    public static Set<String> getLockedPackages() {
        return packages("PREF_KEY_LOCKED_PACKAGES");
    }

    public static void addLockedPackage(String packageName) {
        change("PREF_KEY_LOCKED_PACKAGES", packageName, true);
    }

    public static void removeLockedPackage(String packageName) {
        change("PREF_KEY_LOCKED_PACKAGES", packageName, false);
    }

    public static Set<String> getIgnoredPackages() {
        return packages("PREF_KEY_IGNORED_PACKAGES");
    }

    public static void addIgnoredPackage(String packageName) {
        change("PREF_KEY_IGNORED_PACKAGES", packageName, true);
    }

    public static void removeIgnoredPackage(String packageName) {
        change("PREF_KEY_IGNORED_PACKAGES", packageName, false);
    }

    /** Lets the package through the lock for the next minute. */
    public static void allowPackageTemporarily(String packageName) {
        prefs().putString("PREF_KEY_TEMPORARY_PACKAGE", packageName);
        prefs().putLong("PREF_KEY_TEMPORARY_UNTIL", System.currentTimeMillis() + 60 * 1000);
    }

    public static boolean isPackageTemporarilyAllowed(String packageName) {
        return packageName.equals(prefs().getString("PREF_KEY_TEMPORARY_PACKAGE", ""))
                && System.currentTimeMillis() < prefs().getLong("PREF_KEY_TEMPORARY_UNTIL", 0);
    }
}
