package com.drabevik.max.security.pro;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;

import com.bridazo.test.main.MainActivity;
import com.ihs.app.framework.HSApplication;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/** The vault's and web protection's notifications: each one opens its screen through MainActivity. */
@RunWith(RobolectricTestRunner.class)
@Config
public class PrivacyNotificationsTest {

    private static Intent tapOf(int id) {
        NotificationManager manager = (NotificationManager) HSApplication.c().getSystemService(Context.NOTIFICATION_SERVICE);
        Notification notification = shadowOf(manager).getNotification(id);
        return shadowOf(notification.contentIntent).getSavedIntent();
    }

    private static boolean valid(ExternalContent content) {
        final boolean[] result = {false};
        content.checkValid(new ExternalContentCallback() {
            @Override
            public void onResult(boolean valid) {
                result[0] = valid;
            }
        });
        return result[0];
    }

    @Test
    public void vaultNotificationOpensTheVaultAndIsNotRepeatedTheSameDay() {
        PhotoVaultNotification notification = new PhotoVaultNotification();
        notification.showNotification();
        Intent tap = tapOf(803040);
        assertEquals(MainActivity.class.getName(), tap.getComponent().getClassName());
        assertEquals("EXTRA_VALUE_SAFE_BOX", tap.getStringExtra("EXTRA_KEY_FUNCTION_NAME_JUMP_TO"));
        assertFalse(valid(notification));
    }

    @Test
    public void webProtectionNotificationsOpenTheProtectionScreen() {
        AutopilotConfig.put("topic-76q94r0o2", "if_have_feature", true);
        WebProtectionNotification enable = new WebProtectionNotification();
        assertTrue(valid(enable));
        enable.showNotification();
        assertEquals("EXTRA_VALUE_WEB_PROTECTION", tapOf(803042).getStringExtra("EXTRA_KEY_FUNCTION_NAME_JUMP_TO"));
        assertFalse(valid(enable));

        new WebProtectionPermissionNotification().showNotification();
        assertEquals(MainActivity.class.getName(), tapOf(803045).getComponent().getClassName());
        AutopilotConfig.put("topic-76q94r0o2", "if_have_feature", false);
    }
}
