package com.drabevik.max.security.pro;

import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.content.pm.ShortcutInfo;
import android.content.pm.ShortcutManager;
import android.graphics.Bitmap;
import android.os.Build;
import android.support.v4.content.pm.ShortcutInfoCompat;
import android.support.v4.content.pm.ShortcutManagerCompat;
import android.support.v4.graphics.drawable.IconCompat;

import com.bridazo.test.module.gameboost.GameBoostProvider;
import com.ihs.app.framework.HSApplication;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/** The game list as the screens show it, the boost time, and the home-screen folder shortcut. */
public class GameBoostUtils {
    private static final String KEY_LAST_BOOST_TIME = "PREF_KEY_LAST_BOOST_TIME";
    private static final long RECENT_BOOST_WINDOW = 2 * 60 * 1000;

    /** The stored games that are still installed, with their names and launch counts. */
    public static List<GameInfo> getGames() {
        PackageManager pm = HSApplication.c().getPackageManager();
        List<GameInfo> games = new ArrayList<>();
        for (String pkg : GameBoostProvider.getGames()) {
            try {
                ApplicationInfo info = pm.getApplicationInfo(pkg, 0);
                games.add(new GameInfo(pkg, GameBoostProvider.getLaunchCount(pkg),
                        GameBoostProvider.getAddedTime(pkg), String.valueOf(pm.getApplicationLabel(info))));
            } catch (PackageManager.NameNotFoundException e) {
                // Uninstalled meanwhile: no longer shown.
            }
        }
        return games;
    }

    public static void recordBoost() {
        PrefsHelper.getMultiProcess(HSApplication.c(), "optimizer_game_boost").putLong(KEY_LAST_BOOST_TIME, System.currentTimeMillis());
    }

    public static boolean isRecentlyBoosted() {
        long last = PrefsHelper.getMultiProcess(HSApplication.c(), "optimizer_game_boost").getLong(KEY_LAST_BOOST_TIME, 0L);
        return System.currentTimeMillis() - last < RECENT_BOOST_WINDOW;
    }

    /** The shortcut's id: one folder shortcut per name. */
    private static String shortcutId(String name) {
        return "game_boost_folder_" + name;
    }

    public static void createShortcut(Context context, Intent intent, Bitmap icon, String name) {
        ShortcutInfoCompat shortcut = new ShortcutInfoCompat.Builder(context, shortcutId(name))
                .setIntent(intent)
                .setShortLabel(name)
                .setIcon(IconCompat.createWithBitmap(icon))
                .build();
        ShortcutManagerCompat.requestPinShortcut(context, shortcut, null);
    }

    /** Whether the launcher holds the shortcut; only launchers of Android 8 and later can tell. */
    public static boolean hasShortcut(Context context, String name, Intent intent) {
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.O) {
            return false;
        }
        ShortcutManager manager = context.getSystemService(ShortcutManager.class);
        for (ShortcutInfo info : manager.getPinnedShortcuts()) {
            if (info.getId().equals(shortcutId(name))) {
                return true;
            }
        }
        return false;
    }

    public static void removeShortcut(Intent intent, String name) {
        Context context = HSApplication.c();
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            // A pinned shortcut stays until the user removes it; pinning it again updates it.
            context.getSystemService(ShortcutManager.class).removeDynamicShortcuts(Collections.singletonList(shortcutId(name)));
        } else {
            Intent remove = new Intent("com.android.launcher.action.UNINSTALL_SHORTCUT");
            remove.putExtra(Intent.EXTRA_SHORTCUT_INTENT, intent);
            remove.putExtra(Intent.EXTRA_SHORTCUT_NAME, name);
            context.sendBroadcast(remove);
        }
    }
}
