package com.bridazo.test.module.gameboost;

import android.text.TextUtils;

import com.drabevik.max.security.pro.PrefsHelper;
import com.ihs.app.framework.HSApplication;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

/**
 * The game boost's store: the games in the list, each with its launch count and the time it was
 * added, and the module's flags.
 */
public class GameBoostProvider {
    private static final String PREFS_NAME = "optimizer_game_boost";
    private static final String KEY_FIRST_LAUNCH = "PREF_KEY_FIRST_LAUNCH";
    private static final String KEY_GAMES = "PREF_KEY_GAMES";
    private static final String KEY_LAUNCH_COUNT = "PREF_KEY_LAUNCH_COUNT_";
    private static final String KEY_ADDED_TIME = "PREF_KEY_ADDED_TIME_";
    private static final String KEY_LAST_LAUNCHED = "PREF_KEY_LAST_LAUNCHED_GAME";
    private static final String KEY_NOTIFICATION_CLICKED = "PREF_KEY_NOTIFICATION_CLICKED_";

    private static PrefsHelper prefs() {
        return PrefsHelper.getMultiProcess(HSApplication.c(), PREFS_NAME);
    }

    public static boolean isFirstLaunch() {
        return prefs().getBoolean(KEY_FIRST_LAUNCH, true);
    }

    public static void setFirstLaunch(boolean firstLaunch) {
        prefs().putBoolean(KEY_FIRST_LAUNCH, firstLaunch);
    }

    /** The packages in the list, in the order they were added. */
    public static List<String> getGames() {
        String joined = prefs().getString(KEY_GAMES, "");
        return TextUtils.isEmpty(joined) ? new ArrayList<String>() : new ArrayList<>(Arrays.asList(joined.split(",")));
    }

    public static void addGames(List<String> packages) {
        List<String> games = getGames();
        for (String pkg : packages) {
            if (!games.contains(pkg)) {
                games.add(pkg);
                prefs().putLong(KEY_ADDED_TIME + pkg, System.currentTimeMillis());
                prefs().putInt(KEY_LAUNCH_COUNT + pkg, 0);
            }
        }
        prefs().putString(KEY_GAMES, TextUtils.join(",", games));
    }

    public static void removeGame(String packageName) {
        removeGames(Collections.singletonList(packageName));
    }

    public static void removeGames(List<String> packages) {
        List<String> games = getGames();
        for (String pkg : packages) {
            if (games.remove(pkg)) {
                prefs().remove(KEY_ADDED_TIME + pkg);
                prefs().remove(KEY_LAUNCH_COUNT + pkg);
            }
        }
        prefs().putString(KEY_GAMES, TextUtils.join(",", games));
    }

    public static int getLaunchCount(String packageName) {
        return prefs().getInt(KEY_LAUNCH_COUNT + packageName, 0);
    }

    public static long getAddedTime(String packageName) {
        return prefs().getLong(KEY_ADDED_TIME + packageName, System.currentTimeMillis());
    }

    public static void increaseLaunchCount(String packageName) {
        prefs().putInt(KEY_LAUNCH_COUNT + packageName, getLaunchCount(packageName) + 1);
    }

    public static void setLastLaunchedGame(String packageName) {
        prefs().putString(KEY_LAST_LAUNCHED, packageName);
    }

    /** A game notification was opened for this package. */
    public static void markNotificationClicked(String packageName) {
        prefs().putLong(KEY_NOTIFICATION_CLICKED + packageName, System.currentTimeMillis());
    }
}
