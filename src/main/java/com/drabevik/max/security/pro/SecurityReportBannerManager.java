/*
 * A singleton that gathers package names of apps to report. It shows them either as a banner
 * activity or as a notification listing every pending app. The list persists across calls and is
 * emptied when the ACTION_CANCEL_NOTIFICATION broadcast arrives. The notification sends that
 * broadcast when it is dismissed. The receiver is registered on the application context in the
 * private constructor, so it is active from the first getInstance call.
 */
package com.drabevik.max.security.pro;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;

import com.ihs.app.framework.HSApplication;
import com.bridazo.test.module.security.securityreport.SecurityReportBannerActivity;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public class SecurityReportBannerManager {
    public static final String ACTION_CANCEL_NOTIFICATION = "ACTION_CANCEL_SECURITY_REPORT_NOTIFICATION";
    private static volatile SecurityReportBannerManager sInstance;
    /**
     * Copy-on-write, so the receiver's clear and showBanner's add can run on different threads
     * without locking.
     */
    private List<CharSequence> pendingAppNames = new CopyOnWriteArrayList<>();

    private BroadcastReceiver cancelReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (ACTION_CANCEL_NOTIFICATION.equals(intent.getAction())) {
                pendingAppNames.clear();
            }
        }
    };

    private SecurityReportBannerManager() {
        HSApplication.c().registerReceiver(cancelReceiver, new IntentFilter(ACTION_CANCEL_NOTIFICATION));
    }

    public static SecurityReportBannerManager getInstance() {
        if (sInstance == null) {
            synchronized (SecurityReportBannerManager.class) {
                if (sInstance == null) {
                    sInstance = new SecurityReportBannerManager();
                }
            }
        }
        return sInstance;
    }

    public void showBanner(String packageName) {
        // Duplicates are skipped, so reporting the same package twice keeps one entry.
        if (!this.pendingAppNames.contains(packageName)) {
            this.pendingAppNames.add(packageName);
        }
        boolean styleChange = "oneAppMaxSecurityPro".equals("oneAppMaxSecurityPro");
        String style = AutopilotConfig.getString("topic-76r22zu64", "style", "old");
        // The two literals always compare equal, so only the configured style decides. Any style
        // other than the default old takes the banner path; old falls through to the notification.
        if (styleChange && !"old".equals(style)) {
            Intent intent = new Intent(HSApplication.c(), SecurityReportBannerActivity.class);
            intent.putExtra("EXTRA_KEY_APP_PACKAGE_NAME", packageName);
            intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP
                    | Intent.FLAG_ACTIVITY_NEW_TASK);
            try {
                HSApplication.c().startActivity(intent);
                return;
            } catch (Exception e) {
                // Whether the launch succeeds or fails, no notification is shown on this path.
                return;
            }
        }
        SecurityReportNotification.showNotification(this.pendingAppNames);
    }

}
