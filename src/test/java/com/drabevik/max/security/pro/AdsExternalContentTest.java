package com.drabevik.max.security.pro;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;

import com.bridazo.test.main.MainActivity;
import com.ihs.app.framework.HSApplication;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** Content shown outside the app when the user unlocks the phone. */
@RunWith(RobolectricTestRunner.class)
public class AdsExternalContentTest {

    @Test
    public void registryItemNotificationOpensItsJumpTarget() {
        NotificationManager manager = (NotificationManager) HSApplication.c().getSystemService(Context.NOTIFICATION_SERVICE);
        ExternalContentRegistry.getInstance().register(new WebProtectionNotification());

        // Off in the remote config: the unlock shows nothing.
        HSApplication.c().sendBroadcast(new Intent(Intent.ACTION_USER_PRESENT));
        shadowOf(Looper.getMainLooper()).idle();
        assertNull(shadowOf(manager).getNotification(803042));

        AutopilotConfig.put("topic-76q94r0o2", "if_have_feature", true);
        HSApplication.c().sendBroadcast(new Intent(Intent.ACTION_USER_PRESENT));
        shadowOf(Looper.getMainLooper()).idle();

        Notification notification = shadowOf(manager).getNotification(803042);
        assertNotNull(notification);
        Intent jump = shadowOf(notification.contentIntent).getSavedIntent();
        assertEquals(MainActivity.class.getName(), jump.getComponent().getClassName());
        assertEquals("EXTRA_VALUE_WEB_PROTECTION", jump.getStringExtra("EXTRA_KEY_FUNCTION_NAME_JUMP_TO"));
    }
}
