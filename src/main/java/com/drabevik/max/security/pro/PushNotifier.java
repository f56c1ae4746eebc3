/*
 * Offers a once-a-day push of an encourage item and posts it as a custom notification. checkValid
 * answers false outside the allowed hours, when a push was already sent today, or when no item can
 * be picked; otherwise it stores the picked item in a field. showNotification relies on that
 * field, so it must follow a true result. Posting waits until Glide delivers the item's cached
 * icon as a bitmap. Only then is the notification shown and the push moment and one-day show count
 * recorded.
 */
package com.drabevik.max.security.pro;

import android.support.v4.app.NotificationCompat;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Build;
import android.widget.RemoteViews;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.animation.GlideAnimation;
import com.bumptech.glide.request.target.SimpleTarget;
import com.ihs.app.framework.HSApplication;
import com.bridazo.test.main.MainActivity;
import com.bridazo.test.module.security.userencourage.EncourageItem;

import java.util.Calendar;

public class PushNotifier implements ExternalContent {

    private EncourageItem item;

    @Override
    public String getName() {
        return "UserEncourage";
    }

    @Override
    public void checkValid(final ExternalContentCallback callback) {
        Logger.log("UserEncourageController", "start check valid");

        // Every path calls the callback exactly once and synchronously. The early returns keep a
        // false answer from being followed by the item check.
        Calendar calendar = Calendar.getInstance();
        calendar.setTimeInMillis(System.currentTimeMillis());
        int hour = calendar.get(Calendar.HOUR_OF_DAY);
        // pushes are only sent between 10:00 and 20:59
        if (hour < 10 || hour > 20) {
            callback.onResult(false);
            Logger.log("UserEncourageController", "time not right return false");
            return;
        }
        if (TimeUtils.isToday(EncourageManager.getPushSendMoment())) {
            callback.onResult(false);
            Logger.log("UserEncourageController", "has send push today return false");
            return;
        }
        // The picked item replaces any earlier one, so showNotification uses the item from the
        // latest check.
        item = UserEncourageHelper.pickEncourageItem();
        if (item == null) {
            callback.onResult(false);
            Logger.log("UserEncourageController", "no valid item content return false");
        } else {
            callback.onResult(true);
        }
    }

    @Override
    public void showNotification() {
        // A tap opens MainActivity on the encourage feature with the item as an extra, tagged with
        // placement UserPresent and origin UserPresent_UserEncourage.
        Intent intent = new Intent(HSApplication.c(), MainActivity.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP | Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_NO_ANIMATION);
        intent.putExtra("EXTRA_KEY_FUNCTION_NAME_JUMP_TO", "EXTRA_VALUE_USER_ENCOURAGE");
        intent.putExtra("EXTRA_PLACEMENT_NAME", "UserPresent");
        intent.putExtra("EXTRA_CONTENT_NAME", getName());
        intent.putExtra("INTENT_EXTRA_IS_FROM_EXTERNAL_NOTIFICATION", true);
        intent.putExtra("EXTRA_ORIGIN_NAME", "ExternalPush");
        intent.putExtra("EXTRA_ORIGIN_EXTERNAL_PUSH_NAME", "UserPresent_" + getName());
        intent.putExtra("EXTRA_KEY_ENCOURAGE_INFO", item);

        // Request code 803041 with FLAG_UPDATE_CURRENT makes a repeat push reuse the same
        // PendingIntent, which then carries the newest item.
        final PendingIntent pendingIntent = PendingIntent.getActivity(HSApplication.c(), 803041, intent, PendingIntent.FLAG_UPDATE_CURRENT);

        String path = EncourageManager.buildCachePath(item.getIconUrl());
        // Everything in the callback runs only once the bitmap has loaded. If loading never
        // completes, nothing is posted or recorded.
        Glide.with(HSApplication.c()).load(path).asBitmap().into(new SimpleTarget<Bitmap>() {
            @Override
            public void onResourceReady(Bitmap icon, GlideAnimation<? super Bitmap> animation) {
                showNotification(pendingIntent, icon);
                EncourageManager.recordPushSent();
                EncourageManager.incrementOneDayShowedCount();

                TopicTracker.logTopicEvent("topic-740qyuibm", "antivirus_content_push");
                Analytics.logEvent("AntiVirus_Content_Recommend_Viewed", new String[]{"placement", "Push", "content", item.getContentName()});
            }
        });
    }

    /**
     * Fills two custom layouts from the item: rv with the title and icon, rv2 with the title,
     * description and icon. Above KitKat, rv uses layout pb and rv2 becomes the heads-up and
     * expanded view inside the system decoration. On KitKat and below, rv uses layout p_ and
     * serves as both the collapsed and the expanded view.
     */
    private void showNotification(final PendingIntent pendingIntent, Bitmap icon) {
        Context context = HSApplication.c();
        final RemoteViews rv;
        if (Build.VERSION.SDK_INT > Build.VERSION_CODES.KITKAT) {
            rv = new RemoteViews(context.getPackageName(), R.layout.pb);
        } else {
            rv = new RemoteViews(context.getPackageName(), R.layout.p_);
        }

        final RemoteViews rv2 = new RemoteViews(context.getPackageName(), R.layout.pa);
        rv.setTextViewText(R.id.agf, item.getTitle());
        rv.setImageViewBitmap(R.id.a9v, icon);

        rv2.setTextViewText(R.id.agf, item.getTitle());
        rv2.setTextViewText(R.id.kc, item.getDescription());
        rv2.setImageViewBitmap(R.id.a9v, icon);

        NotificationManager manager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);

        NotificationCompat.Builder builder = NotificationBuilder.create(context, getName(), getName(), getName(), NotificationManager.IMPORTANCE_HIGH)
                .setSmallIcon(R.drawable.ag9)
                .setContentIntent(pendingIntent)
                .setAutoCancel(true)
                .setPriority(Notification.PRIORITY_LOW)
                .setWhen(0L)
                .setContent(rv)
                .setCustomBigContentView(rv);
        if (Build.VERSION.SDK_INT > Build.VERSION_CODES.KITKAT) {
            // Calling setCustomBigContentView again here makes rv2 replace rv as the expanded view
            // on these versions.
            builder.setCustomHeadsUpContentView(rv2).setCustomBigContentView(rv2).setStyle(
                    new NotificationCompat.DecoratedCustomViewStyle()
            );
        }

        Notification notification = builder.build();
        notification.flags = notification.flags | Notification.FLAG_AUTO_CANCEL;

        if (manager != null) {
            // Cancelling id 803041 first removes any earlier push, so the new one is posted
            // afresh.
            manager.cancel(803041);
            manager.notify(803041, notification);
        }
    }


}
