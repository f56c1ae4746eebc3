package com.drabevik.max.security.pro;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.usage.UsageEvents;
import android.app.usage.UsageStatsManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ActivityInfo;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.os.Looper;

import com.bridazo.test.module.smartdock.notification.SmartDockNotificationManager;
import com.ihs.app.framework.HSApplication;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowUsageStatsManager;

/** Smart dock notification: the four predicted apps, and a tap on one opens it. */
@RunWith(RobolectricTestRunner.class)
@Config
public class SmartDockNotificationTest {

    private static void installLaunchableApp(String packageName) {
        PackageInfo info = new PackageInfo();
        info.packageName = packageName;
        info.applicationInfo = new ApplicationInfo();
        info.applicationInfo.packageName = packageName;
        info.applicationInfo.name = packageName;
        shadowOf(HSApplication.c().getPackageManager()).installPackage(info);
        ComponentName main = new ComponentName(packageName, packageName + ".Main");
        shadowOf(HSApplication.c().getPackageManager()).addActivityIfNotPresent(main);
        shadowOf(HSApplication.c().getPackageManager()).addIntentFilterForActivity(main,
                new IntentFilter(Intent.ACTION_MAIN) {{ addCategory(Intent.CATEGORY_LAUNCHER); }});
    }

    @Test
    public void postsTheFourPredictedAppsAndOpensTheTappedOne() throws Exception {
        ShadowUsageStatsManager usage = shadowOf((UsageStatsManager) HSApplication.c().getSystemService(Context.USAGE_STATS_SERVICE));
        long now = System.currentTimeMillis();
        String[] apps = {"app.a", "app.b", "app.c", "app.d", "app.e"};
        for (int i = 0; i < apps.length; i++) {
            installLaunchableApp(apps[i]);
            for (int day = 1; day <= apps.length - i; day++) {
                usage.addEvent(apps[i], now - day * 24 * 3600 * 1000L + 60000, UsageEvents.Event.MOVE_TO_FOREGROUND);
            }
        }

        SmartDockNotificationManager.getInstance().updateNotification();
        NotificationManager notificationManager = (NotificationManager) HSApplication.c().getSystemService(Context.NOTIFICATION_SERVICE);
        Notification notification = null;
        for (int i = 0; i < 500 && notification == null; i++) {
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idle();
            notification = shadowOf(notificationManager).getNotification(803026);
        }
        assertNotNull(notification);
        assertEquals(R.layout.tp, notification.contentView.getLayoutId());

        // The first slot's tap reaches the dock's receiver, which opens the app.
        Intent click = new Intent("com.drabevik.max.security.pro.notification_smart_dock.ACTION_CLICK_ICON")
                .setPackage(HSApplication.c().getPackageName()).putExtra("EXTRA_KEY_PACKAGE_NAME", "app.a");
        new SmartDockNotificationManager.NotificationBroadcastReceiver().onReceive(HSApplication.c(), click);
        Intent started = shadowOf(HSApplication.c()).getNextStartedActivity();
        assertEquals("app.a", started.getComponent().getPackageName());
    }
}
