package com.bridazo.test.module.notificationorganizer.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Intent;
import android.database.ContentObserver;
import android.database.Cursor;
import android.net.Uri;
import android.widget.ListView;

import com.bridazo.test.module.blockednotificationdata.BlockedNotificationProvider;
import com.bridazo.test.module.privatemessage.homepage.PrivateMessageActivity;
import com.drabevik.max.security.pro.R;
import com.ihs.app.framework.HSApplication;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

/** The organizer's blocked notifications and the private messages, each list with its own clear. */
@RunWith(RobolectricTestRunner.class)
public class OrganizerScreensTest {

    @Test
    public void eachScreenListsAndClearsItsOwnNotifications() {
        ContentResolver resolver = HSApplication.c().getContentResolver();
        final boolean[] changed = {false};
        // As the ad placements watch the provider for the private-message placement.
        resolver.registerContentObserver(BlockedNotificationProvider.getContentUri(HSApplication.c()), true, new ContentObserver(null) {
            @Override
            public void onChange(boolean selfChange) {
                changed[0] = true;
            }
        });
        resolver.insert(BlockedNotificationProvider.getOrganizerUri(HSApplication.c()), row("Sale", "50% off today"));
        resolver.insert(BlockedNotificationProvider.getPrivateMessageUri(HSApplication.c()), row("Ann", "See you at 8"));

        // As the organizer's notification opens it.
        OrganizerBlockedActivity organizer = Robolectric.buildActivity(OrganizerBlockedActivity.class,
                new Intent(HSApplication.c(), OrganizerBlockedActivity.class)
                        .putExtra("EXTRA_ENTER_ORGANIZER_BLOCK_ORIGIN_NAME", "Push")
                        .putExtra("EXTRA_IS_START_FROM_NOTIFICATION_CLICK", true)).setup().get();
        ListView list = organizer.findViewById(R.id.screen_list);
        assertEquals(1, list.getCount());
        assertEquals("Sale\n50% off today", list.getItemAtPosition(0));

        changed[0] = false;
        organizer.findViewById(R.id.screen_action).performClick();
        ShadowLooper.idleMainLooper();
        assertTrue(changed[0]);
        assertEquals(0, count(BlockedNotificationProvider.getOrganizerUri(HSApplication.c())));
        assertEquals(0, list.getCount());

        // The private messages stay until their own screen clears them.
        PrivateMessageActivity messages = Robolectric.buildActivity(PrivateMessageActivity.class,
                new Intent(HSApplication.c(), PrivateMessageActivity.class).putExtra("EXTRA_ENTER_ORGANIZER_BLOCK_ORIGIN_NAME", "Toggle_PrivateMessage")).setup().get();
        assertEquals("Private Messages", messages.getSupportActionBar().getTitle());
        assertEquals("Ann\nSee you at 8", ((ListView) messages.findViewById(R.id.screen_list)).getItemAtPosition(0));
        messages.findViewById(R.id.screen_action).performClick();
        assertEquals(0, count(BlockedNotificationProvider.getPrivateMessageUri(HSApplication.c())));
    }

    private static ContentValues row(String title, String text) {
        ContentValues values = new ContentValues();
        values.put(BlockedNotificationProvider.COLUMN_PACKAGE_NAME, "com.example.chat");
        values.put(BlockedNotificationProvider.COLUMN_TITLE, title);
        values.put(BlockedNotificationProvider.COLUMN_TEXT, text);
        values.put(BlockedNotificationProvider.COLUMN_POST_TIME, System.currentTimeMillis());
        return values;
    }

    private static int count(Uri uri) {
        try (Cursor cursor = HSApplication.c().getContentResolver().query(uri, null, null, null, null)) {
            return cursor.getCount();
        }
    }
}
