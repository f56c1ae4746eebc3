package com.drabevik.max.security.pro;

import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;

import com.bridazo.test.main.MainActivity;
import com.bridazo.test.module.setting.SettingProvider;
import com.ihs.app.framework.HSApplication;

/**
 * A notification of one optimiser, pushed a while after an unlock: while external content is on,
 * the remote switch ExternalContent/NAME/Enable is on, the condition holds and the last push of
 * this content is TimeIntervalInHour hours ago (default 6). Tapping it opens the optimiser's page.
 */
abstract class FeaturePushContent implements ExternalCreatorBase {
    private final String name;
    private final String jumpValue;
    private final int notificationId;

    FeaturePushContent(String name, String jumpValue, int notificationId) {
        this.name = name;
        this.jumpValue = jumpValue;
        this.notificationId = notificationId;
    }

    /** Whether the phone is in the state this content is about. */
    abstract boolean isNeeded();

    /** The notification's text. */
    abstract CharSequence getText(Context context);

    @Override
    public String getPlacementName() {
        return name;
    }

    private PrefsHelper prefs() {
        return PrefsHelper.getPrefs(HSApplication.c(), "optimizer_push_content");
    }

    @Override
    public void checkValid(Callback callback) {
        Context context = HSApplication.c();
        float hours = RemoteConfig.getFloat(6f, "Application", "ContentRecommendRule", "ExternalContent", name, "TimeIntervalInHour");
        boolean intervalPassed = System.currentTimeMillis() - prefs().getLong("PREF_KEY_LAST_PUSH_" + name, 0L) >= hours * 60 * 60 * 1000;
        callback.onResult(SettingProvider.isExternalContentEnabled(context)
                && RemoteConfig.getBoolean(false, "Application", "ContentRecommendRule", "ExternalContent", name, "Enable")
                && intervalPassed && isNeeded());
    }

    @Override
    public void onUserPresent() {
        Context context = HSApplication.c();
        prefs().putLong("PREF_KEY_LAST_PUSH_" + name, System.currentTimeMillis());
        Intent intent = new Intent(context, MainActivity.class)
                .addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP)
                .putExtra("EXTRA_KEY_FUNCTION_NAME_JUMP_TO", jumpValue)
                .putExtra("EXTRA_CONTENT_NAME", name)
                .putExtra("EXTRA_ORIGIN_NAME", "ExternalPush");
        PendingIntent pendingIntent = PendingIntent.getActivity(context, notificationId, intent,
                PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
        NotificationManager manager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        manager.notify(notificationId, NotificationBuilder.create(context, "Optimizer")
                .setSmallIcon(R.drawable.j6)
                .setContentTitle(context.getString(R.string.app_name))
                .setContentText(getText(context))
                .setContentIntent(pendingIntent)
                .setAutoCancel(true)
                .build());
        Analytics.logEvent("External_Content_Viewed", "Placement_Content", name);
    }
}
