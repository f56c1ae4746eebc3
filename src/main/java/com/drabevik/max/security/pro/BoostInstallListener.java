package com.drabevik.max.security.pro;

import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;

import com.bridazo.test.module.gameboost.GameBoostActivity;
import com.bridazo.test.module.gameboost.GameBoostProvider;
import com.bridazo.test.module.gameboost.data.TopGamesDBProvider;
import com.ihs.app.framework.HSApplication;

import java.util.Collections;

/**
 * A newly installed app that is a known game joins the game boost list, and a notification says
 * so; tapping it opens the game boost.
 */
public class BoostInstallListener implements PlacementCallback {
    private static final int NOTIFICATION_ID = 803020;
    private String packageName;

    @Override
    public String getName() {
        return "NewGameBoostNotification";
    }

    @Override
    public void check(String packageName, Callback callback) {
        this.packageName = packageName;
        callback.onResult(!GameBoostProvider.isFirstLaunch()
                && !TopGamesDBProvider.filterTopGames(Collections.singletonList(packageName)).isEmpty()
                && !GameBoostProvider.getGames().contains(packageName));
    }

    @Override
    public void onFinished() {
        Context context = HSApplication.c();
        GameBoostProvider.addGames(Collections.singletonList(packageName));
        Intent intent = new Intent(context, GameBoostActivity.class)
                .addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
                .putExtra("INTENT_EXTRA_IS_FROM_NOTIFICATION_SYSTEM", true)
                .putExtra("INTENT_EXTRA_FROM_NOTIFICATION_SYSTEM_CONTENT", packageName);
        PendingIntent pendingIntent = PendingIntent.getActivity(context, NOTIFICATION_ID, intent,
                PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
        String label = AppInfoManager.getInstance().getAppLabel(packageName);
        NotificationManager manager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        manager.notify(NOTIFICATION_ID, NotificationBuilder.create(context, "GameBoost")
                .setSmallIcon(R.drawable.j6)
                .setContentTitle(context.getString(R.string.game_installed_title, label))
                .setContentText(context.getString(R.string.game_installed_text))
                .setContentIntent(pendingIntent)
                .setAutoCancel(true)
                .build());
    }
}
