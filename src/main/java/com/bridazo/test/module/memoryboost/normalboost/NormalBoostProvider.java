package com.bridazo.test.module.memoryboost.normalboost;

import android.content.Context;
import android.text.TextUtils;

import com.drabevik.max.security.pro.PrefsHelper;
import com.ihs.app.framework.HSApplication;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * The memory boost's store, read by the main and work processes alike: the boost state and its
 * figures, and the ignore list of packages that a boost leaves running.
 */
public class NormalBoostProvider {
    private static final String PREFS_NAME = "optimizer_memory_boost";
    private static final String KEY_JUST_BOOSTED = "PREF_KEY_JUST_BOOSTED";
    private static final String KEY_MEMORY_RELEASED = "PREF_KEY_MEMORY_RELEASED";
    private static final String KEY_LAST_BOOST_TIME = "PREF_KEY_LAST_BOOST_TIME";
    private static final String KEY_BOOSTED_SIZE = "PREF_KEY_BOOSTED_SIZE";
    private static final String KEY_BOOST_COUNT = "PREF_KEY_BOOST_COUNT";
    private static final String KEY_USED_MEMORY = "PREF_KEY_USED_MEMORY";
    private static final String KEY_SCANNED = "PREF_KEY_SCANNED";
    private static final String KEY_LAST_SCAN_TIME = "PREF_KEY_LAST_SCAN_TIME";
    private static final String KEY_IGNORE_LIST = "PREF_KEY_IGNORE_LIST";

    private static PrefsHelper prefs() {
        return PrefsHelper.getMultiProcess(HSApplication.c(), PREFS_NAME);
    }

    /** Set by a boost; turned into the boost time when the session ends. */
    public static void setBoosted(boolean boosted) {
        prefs().putBoolean(KEY_JUST_BOOSTED, boosted);
    }

    public static void setJustBoosted(boolean boosted) {
        setBoosted(boosted);
    }

    public static boolean isJustBoosted() {
        return prefs().getBoolean(KEY_JUST_BOOSTED, false);
    }

    public static boolean isBoostDone() {
        return isJustBoosted();
    }

    public static void setMemoryReleased(boolean released) {
        prefs().putBoolean(KEY_MEMORY_RELEASED, released);
    }

    public static void saveBoostTime() {
        prefs().putLong(KEY_LAST_BOOST_TIME, System.currentTimeMillis());
    }

    public static void recordBoostTime() {
        saveBoostTime();
    }

    public static long getLastBoostTime() {
        return prefs().getLong(KEY_LAST_BOOST_TIME, 0L);
    }

    public static long getLastCleanTime() {
        return getLastBoostTime();
    }

    public static void setBoostedMemorySize(long size) {
        prefs().putLong(KEY_BOOSTED_SIZE, size);
    }

    public static long getLastBoostedSize() {
        return prefs().getLong(KEY_BOOSTED_SIZE, 0L);
    }

    public static int getBoostCount() {
        return prefs().getInt(KEY_BOOST_COUNT, 0);
    }

    public static void setBoostCount(int count) {
        prefs().putInt(KEY_BOOST_COUNT, count);
    }

    /** Used memory in bytes, recorded at a scan or at the start of a session. */
    public static void setUsedMemory(long bytes) {
        prefs().putLong(KEY_USED_MEMORY, bytes);
    }

    public static void setSessionStartMemory(long bytes) {
        setUsedMemory(bytes);
    }

    public static void setScanned(boolean scanned) {
        prefs().putBoolean(KEY_SCANNED, scanned);
        if (scanned) {
            prefs().putLong(KEY_LAST_SCAN_TIME, System.currentTimeMillis());
        }
    }

    public static long getLastScanTime() {
        return prefs().getLong(KEY_LAST_SCAN_TIME, 0L);
    }

    /** The result of a scan was shown: the scan counts as done from now. */
    public static void markResultShown() {
        setScanned(true);
    }

    public static ArrayList<String> getIgnoreList(Context context) {
        String joined = PrefsHelper.getMultiProcess(context, PREFS_NAME).getString(KEY_IGNORE_LIST, "");
        ArrayList<String> packages = new ArrayList<>();
        if (!TextUtils.isEmpty(joined)) {
            packages.addAll(Arrays.asList(joined.split(",")));
        }
        return packages;
    }

    public static void addToIgnoreList(Context context, List<String> packages) {
        ArrayList<String> ignored = getIgnoreList(context);
        for (String pkg : packages) {
            if (!ignored.contains(pkg)) {
                ignored.add(pkg);
            }
        }
        PrefsHelper.getMultiProcess(context, PREFS_NAME).putString(KEY_IGNORE_LIST, TextUtils.join(",", ignored));
    }

    public static void removeFromIgnoreList(Context context, String packageName) {
        ArrayList<String> ignored = getIgnoreList(context);
        ignored.remove(packageName);
        PrefsHelper.getMultiProcess(context, PREFS_NAME).putString(KEY_IGNORE_LIST, TextUtils.join(",", ignored));
    }
}
