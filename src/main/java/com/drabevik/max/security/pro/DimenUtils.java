package com.drabevik.max.security.pro;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.PowerManager;
import android.text.TextUtils;

import com.ihs.app.framework.HSApplication;

import java.util.ArrayList;
import java.util.List;

/**
 * Size, network, screen and launcher helpers, and opening web pages.
 */
public class DimenUtils {

    public static int dpToPx(float dp) {
        return BitmapUtils.dpToPx(dp);
    }

    /** The packages of the installed home screens (launchers). */
    public static List<String> getPackageNames() {
        List<String> packages = new ArrayList<>();
        Intent home = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_HOME);
        for (ResolveInfo info : HSApplication.c().getPackageManager()
                .queryIntentActivities(home, PackageManager.MATCH_DEFAULT_ONLY)) {
            packages.add(info.activityInfo.packageName);
        }
        return packages;
    }

    /** Whether the application is up (its context is set). */
    public static boolean isAvailable() {
        return HSApplication.c() != null;
    }

    public static boolean isNetworkConnected() {
        ConnectivityManager manager = (ConnectivityManager) HSApplication.c().getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = manager == null ? null : manager.getActiveNetworkInfo();
        return info != null && info.isConnected();
    }

    /** Whether the screen is on, so that something shown now can be seen. */
    public static boolean isScreenSuitable() {
        PowerManager power = (PowerManager) HSApplication.c().getSystemService(Context.POWER_SERVICE);
        return power != null && power.isInteractive();
    }

    /** Opens the page in the Facebook app, else its web address in a browser. */
    public static void openFacebookPage(Activity activity, String pageId, String pageUrl) {
        try {
            activity.getPackageManager().getPackageInfo("com.facebook.katana", 0);
            activity.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("fb://page/" + pageId)));
        } catch (Exception e) {
            openUrl(activity, pageUrl);
        }
    }

    /** Returns false when there is no address or nothing opens it. */
    public static boolean openUrl(Activity activity, String url) {
        if (TextUtils.isEmpty(url)) {
            return false;
        }
        try {
            activity.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
            return true;
        } catch (Exception e) {
            return false;
        }
    }
}
