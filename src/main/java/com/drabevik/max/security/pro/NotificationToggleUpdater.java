package com.drabevik.max.security.pro;

import android.database.ContentObserver;
import android.os.Handler;
import android.os.Looper;

import com.ihs.app.framework.HSApplication;
import com.bridazo.test.module.setting.SettingProvider;

/**
 * Follows the toggle bar switch in the settings: each change re-posts or removes the permanent
 * notification.
 */
public class NotificationToggleUpdater {

    public static void start() {
        HSApplication.c().getContentResolver().registerContentObserver(
                SettingProvider.getUri(HSApplication.c(), "PATH_NOTIFICATION_TOGGLE_SWITCH"), true,
                new ContentObserver(new Handler(Looper.getMainLooper())) {
                    @Override
                    public void onChange(boolean selfChange) {
                        ToggleUiRefresher.refresh();
                    }
                });
    }
}
