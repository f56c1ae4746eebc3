/*
 * Builds and posts the notification that lists reported apps. The custom layout shows the app
 * count, a subtitle and up to three app icons. Tapping it opens SecurityReportActivity with the
 * whole package list. Dismissing it broadcasts ACTION_CANCEL_NOTIFICATION, which makes
 * SecurityReportBannerManager empty its list. Every post uses one fixed id, so a newer call
 * replaces the earlier notification.
 */
package com.drabevik.max.security.pro;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.view.View;
import android.widget.RemoteViews;

import com.ihs.app.framework.HSApplication;
import com.bridazo.test.module.security.securityreport.SecurityReportActivity;

import java.util.ArrayList;
import java.util.List;

public class SecurityReportNotification {
    private static final String TAG = SecurityReportNotification.class.getName();
    private static final int NOTIFICATION_ID = 17081;
    private static final int NOTIFICATION_CODE_CLICKED = 606;
    private static final int NOTIFICATION_CODE_CANCEL = 202;
    /**
     * There are four slots. The first three take app icons, and the last is only made visible when
     * four or more apps are pending.
     */
    private static final int[] ITEM_VIEW_IDS = new int[]{R.id.b1u, R.id.b1v, R.id.b1w, R.id.b1x};

    private static Notification buildNotification(List<CharSequence> packages, RemoteViews remoteViews) {
        Intent intent = new Intent(HSApplication.c(), SecurityReportActivity.class);
        // Copied into an ArrayList because the extra method takes one. The banner manager passes a
        // CopyOnWriteArrayList.
        intent.putCharSequenceArrayListExtra("EXTRA_KEY_APP_LIST", new ArrayList<>(packages));
        int flags = Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP | Intent.FLAG_ACTIVITY_NEW_TASK;
        intent.addFlags(flags);
        // FLAG_CANCEL_CURRENT replaces any earlier pending intent with this request code, so a tap
        // delivers the latest app list.
        PendingIntent contentIntent = PendingIntent.getActivity(HSApplication.c(), NOTIFICATION_CODE_CLICKED,
                intent, PendingIntent.FLAG_CANCEL_CURRENT);

        // The delete intent clears SecurityReportBannerManager's pending list when the user swipes
        // the notification away.
        return NotificationBuilder.create(HSApplication.c(), "Security")
                .setSmallIcon(R.drawable.afg)
                .setContent(remoteViews)
                .setWhen(0L)
                .setAutoCancel(true)
                .setDeleteIntent(PendingIntent.getBroadcast(HSApplication.c(), NOTIFICATION_CODE_CANCEL,
                        new Intent(SecurityReportBannerManager.ACTION_CANCEL_NOTIFICATION), 1))
                .setContentIntent(contentIntent)
                .build();
    }

    public static void showNotification(List<CharSequence> packages) {
        // Any failure while building or posting is printed and swallowed. The caller sees no
        // exception, and no analytics event is logged.
        try {
            RemoteViews remoteViews = buildRemoteViews(packages);
            Notification notification = buildNotification(packages, remoteViews);
            if (notification != null) {
                // This assignment replaces every flag the builder set with auto-cancel alone.
                notification.flags = Notification.FLAG_AUTO_CANCEL;
                NotificationManager notificationManager = (NotificationManager) HSApplication.c()
                        .getSystemService(Context.NOTIFICATION_SERVICE);
                notificationManager.notify(NOTIFICATION_ID, notification);
                Analytics.logEvent("NotiSystem_Send", new String[]{"Type", "Install_SafeApp"});
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private static RemoteViews buildRemoteViews(List<CharSequence> packages) {
        RemoteViews remoteViews = new RemoteViews(HSApplication.c().getPackageName(), R.layout.sv);
        Bitmap logo = BitmapUtils.toBitmap(ResourceCompat.getDrawable(HSApplication.c(), R.mipmap.ic_launcher));
        remoteViews.setImageViewBitmap(R.id.b1y, logo);
        // The title joins two plural strings chosen by the same app count, and each gets that
        // count as its format argument.
        String title = HSApplication.c().getResources().getQuantityString(R.plurals.c,
                packages.size(), packages.size()) + HSApplication.c().getResources()
                .getQuantityString(R.plurals.af, packages.size(), packages.size());
        remoteViews.setTextViewText(R.id.b1m, title);

        String subtitle = HSApplication.c().getString(R.string.aff);
        remoteViews.setTextViewText(R.id.b1t, subtitle);

        // The last view is only shown when there are more apps than icon slots
        if (packages.size() > ITEM_VIEW_IDS.length - 1) {
            remoteViews.setViewVisibility(ITEM_VIEW_IDS[ITEM_VIEW_IDS.length - 1], View.VISIBLE);
        }
        // Fills at most three slots. With two apps, only slots one and two show icons. With five
        // apps, slots one to three show the first three icons and the fourth slot becomes visible.
        for (int i = 0; i < ITEM_VIEW_IDS.length - 1 && i < packages.size(); i++) {
            remoteViews.setViewVisibility(ITEM_VIEW_IDS[i], View.VISIBLE);
            // Each entry is cast to String, so the list has to hold package name strings.
            remoteViews.setImageViewBitmap(ITEM_VIEW_IDS[i], BitmapUtils.toIconBitmap(AppIconLoader.getAppIcon(
                    (String) packages.get(i))));
        }
        return remoteViews;
    }
}
