package com.bridazo.test.module.smartlocker;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Notification;
import android.app.PendingIntent;
import android.content.Intent;
import android.os.Looper;
import android.widget.ListView;
import android.widget.TextView;

import com.bridazo.test.module.smartlocker.locker.vitalnotification.VitalNotificationActivity;
import com.drabevik.max.security.pro.R;
import com.drabevik.max.security.pro.VitalNotificationHelper;
import com.ihs.app.framework.HSApplication;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowNotificationListenerService;

/** Vital notifications: what the listener collects is listed, and tapping one opens it. */
@RunWith(RobolectricTestRunner.class)
@Config
public class VitalNotificationTest {

    @Test
    public void listsTheCollectedNotificationsAndOpensOne() {
        VitalNotificationHelper.Listener listener = Robolectric.setupService(VitalNotificationHelper.Listener.class);
        listener.onListenerConnected();
        ShadowNotificationListenerService shadowListener = shadowOf(listener);
        PendingIntent open = PendingIntent.getActivity(HSApplication.c(), 0,
                new Intent("chat.OPEN"), PendingIntent.FLAG_IMMUTABLE);
        shadowListener.addActiveNotification("app.chat", 1, new Notification.Builder(HSApplication.c(), "c")
                .setContentTitle("Anna").setContentText("See you at 8").setContentIntent(open).build());
        Notification ongoing = new Notification.Builder(HSApplication.c(), "c").setContentTitle("Music").setOngoing(true).build();
        shadowListener.addActiveNotification("app.music", 2, ongoing);

        ActivityController<VitalNotificationActivity> controller = Robolectric.buildActivity(VitalNotificationActivity.class).setup();
        ListView list = (ListView) controller.get().findViewById(R.id.netlock_vital_list);
        shadowOf(list).populateItems();
        // The ongoing notification can't be cleared, so it is no vital notification.
        assertEquals(1, list.getCount());
        assertEquals("Anna", ((TextView) list.getChildAt(0).findViewById(R.id.tn)).getText().toString());

        shadowOf(list).performItemClick(0);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("chat.OPEN", shadowOf(HSApplication.c()).getNextStartedActivity().getAction());
        assertTrue(controller.get().isFinishing());
    }
}
