package com.drabevik.max.security.pro;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.widget.RemoteViews;

import com.ihs.app.framework.HSApplication;
import com.bridazo.test.module.networkanalysis.NetworkAnalysisActivity;

/**
 * Recommends network analysis in a notification (id 803038), at most once a day, while the feature
 * is on and content may be shown outside the app.
 */
public class NetworkExternalContent implements ExternalContent {
    private static final String PREFS = "optimizer_network_external_content";

    @Override
    public String getName() {
        return "NetworkAnalysisRecommend";
    }

    @Override
    public void checkValid(ExternalContentCallback callback) {
        callback.onResult(isValid(getName()));
    }

    static boolean isValid(String name) {
        return NetworkAnalysisEntrance.isActivated()
                && ExternalControl.fetchValidExternalWay() == ExternalControl.WAY_NOTIFICATION
                && !TimeUtils.isToday(PrefsHelper.getPrefs(HSApplication.c(), PREFS).getLong(name, 0L));
    }

    @Override
    public void showNotification() {
        post(getName(), 803038, HSApplication.c().getString(R.string.netlock_network_push));
    }

    /**
     * Posts the notification whose button opens network analysis with the push as its entrance,
     * and records the day.
     */
    static void post(String name, int id, CharSequence text) {
        Context context = HSApplication.c();
        PrefsHelper.getPrefs(context, PREFS).putLong(name, System.currentTimeMillis());
        Intent intent = new Intent(context, NetworkAnalysisActivity.class)
                .addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
                .putExtra("EXTRA_KEY_ENTRANCE", "Push");
        PendingIntent pendingIntent = PendingIntent.getActivity(context, id, intent,
                PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
        RemoteViews contentView = new RemoteViews(context.getPackageName(), R.layout.qz);
        contentView.setImageViewResource(R.id.a8w, R.drawable.u9);
        contentView.setTextViewText(R.id.u6, text);
        contentView.setTextViewText(R.id.or, context.getString(R.string.a0i));
        contentView.setOnClickPendingIntent(R.id.or, pendingIntent);
        Notification notification = NotificationBuilder.create(context, "NetworkAnalysis")
                .setSmallIcon(R.drawable.u9).setContent(contentView).setContentIntent(pendingIntent)
                .setAutoCancel(true).build();
        ((NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE)).notify(id, notification);
        ExternalControl.recordShown();
        Analytics.logEvent("External_Content_Viewed", "Placement_Content", name);
    }
}
