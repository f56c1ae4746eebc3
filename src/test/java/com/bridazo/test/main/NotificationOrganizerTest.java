package com.bridazo.test.main;

import static com.bridazo.test.main.MainScreenTest.clickText;
import static com.bridazo.test.main.MainScreenTest.launch;
import static com.bridazo.test.main.MainScreenTest.launcherIntent;
import static com.bridazo.test.main.MainScreenTest.page;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Notification;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.provider.Settings;
import android.service.notification.StatusBarNotification;
import android.support.v4.view.ViewPager;
import android.widget.ListView;

import com.bridazo.test.module.notificationorganizer.activity.OrganizerBlockedActivity;
import com.bridazo.test.module.privatemessage.homepage.PrivateMessageActivity;
import com.drabevik.max.security.pro.R;
import com.drabevik.max.security.pro.VitalNotificationHelper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowLooper;

/** With notification access, the organizer keeps other apps' notifications out of the status bar. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h1600dp")
public class NotificationOrganizerTest {

    @Test
    public void aMessageGoesToPrivateMessagesAndAnyOtherToTheOrganizer() {
        Context app = RuntimeEnvironment.getApplication();
        Settings.Secure.putString(app.getContentResolver(), "enabled_notification_listeners",
                new ComponentName(app, VitalNotificationHelper.Listener.class).flattenToString());
        VitalNotificationHelper.Listener listener = Robolectric.setupService(VitalNotificationHelper.Listener.class);
        listener.onListenerConnected();
        post(listener, "app.chat", new Notification.Builder(app, "c").setCategory(Notification.CATEGORY_MESSAGE)
                .setContentTitle("Anna").setContentText("See you at 8").build());
        post(listener, "app.shop", new Notification.Builder(app, "c").setContentTitle("Sale").setContentText("50% off today").build());
        assertEquals(0, listener.getActiveNotifications().length);

        MainActivity home = launch(launcherIntent());
        home.findViewById(R.id.bhq).performClick();
        assertEquals("Sale\n50% off today", onlyRow(home, OrganizerBlockedActivity.class));
        ((ViewPager) home.findViewById(R.id.agi)).setCurrentItem(1);
        ShadowLooper.idleMainLooper();
        clickText(page(home, 1).getView(), home.getString(R.string.a25));
        assertEquals("Anna\nSee you at 8", onlyRow(home, PrivateMessageActivity.class));
    }

    /** The host posts the notification: the status bar holds it and the listener hears of it. */
    private static void post(VitalNotificationHelper.Listener listener, String packageName, Notification notification) {
        String key = shadowOf(listener).addActiveNotification(packageName, 1, notification);
        for (StatusBarNotification posted : listener.getActiveNotifications()) {
            if (posted.getKey().equals(key)) {
                listener.onNotificationPosted(posted);
            }
        }
    }

    /** Opens the screen that the tile started, with its intent, and gives its one row. */
    private static Object onlyRow(MainActivity home, Class<? extends Activity> screen) {
        Intent next = shadowOf(home).getNextStartedActivity();
        while (next.getComponent() == null || !screen.getName().equals(next.getComponent().getClassName())) {
            next = shadowOf(home).getNextStartedActivity();
        }
        ListView list = Robolectric.buildActivity(screen, next).setup().get().findViewById(R.id.screen_list);
        assertEquals(1, list.getCount());
        return list.getItemAtPosition(0);
    }
}
