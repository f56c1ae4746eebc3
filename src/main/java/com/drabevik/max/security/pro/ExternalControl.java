package com.drabevik.max.security.pro;

import android.os.Build;
import android.provider.Settings;
import android.support.v4.app.NotificationManagerCompat;

import com.ihs.app.framework.HSApplication;

/**
 * How content is shown outside the app: 1 as a notification, 2 as an alert page, 3 as a banner
 * over other apps, or -1 not at all. The way comes from the remote config; a way the device does
 * not allow (notifications off, no overlay permission for a banner) gives -1.
 */
public class ExternalControl {
    public static final int WAY_NONE = -1;
    public static final int WAY_NOTIFICATION = 1;
    public static final int WAY_ALERT = 2;
    public static final int WAY_BANNER = 3;

    public static int fetchValidExternalWay() {
        int way = RemoteConfig.getInt(WAY_NOTIFICATION, "Application", "ExternalControl", "Way");
        switch (way) {
            case WAY_NOTIFICATION:
                return NotificationManagerCompat.from(HSApplication.getContext()).areNotificationsEnabled() ? way : WAY_NONE;
            case WAY_ALERT:
                return way;
            case WAY_BANNER:
                return Build.VERSION.SDK_INT < 23 || Settings.canDrawOverlays(HSApplication.getContext()) ? way : WAY_NONE;
            default:
                return WAY_NONE;
        }
    }

    public static boolean isDisabled() {
        return fetchValidExternalWay() == WAY_NONE;
    }

    /** Content was shown outside the app in the current way. */
    public static void recordShown() {
        Analytics.logEvent("External_Content_Shown", "Way", String.valueOf(fetchValidExternalWay()));
    }

    /** Content shown outside the app was clicked. */
    public static void recordClicked() {
        Analytics.logEvent("External_Content_Way_Clicked", "Way", String.valueOf(fetchValidExternalWay()));
    }
}
