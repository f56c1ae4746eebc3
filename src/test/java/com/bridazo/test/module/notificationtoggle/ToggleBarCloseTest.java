package com.bridazo.test.module.notificationtoggle;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.Looper;

import com.bridazo.test.module.setting.SettingProvider;
import com.ihs.app.framework.HSApplication;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowAlertDialog;

/** Toggle bar: its close button's alert switches the bar off only when confirmed. */
@RunWith(RobolectricTestRunner.class)
@Config
public class ToggleBarCloseTest {

    private static void answer(int button) {
        NotificationToggleCloseAlertActivity activity = Robolectric.setupActivity(NotificationToggleCloseAlertActivity.class);
        AlertDialog dialog = (AlertDialog) ShadowAlertDialog.getLatestDialog();
        dialog.getButton(button).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(activity.isFinishing());
    }

    @Test
    public void turnOffSwitchesTheBarOffAndKeepLeavesItOn() {
        assertTrue(SettingProvider.isNotificationToggleEnabled(HSApplication.c()));
        answer(DialogInterface.BUTTON_NEGATIVE);
        assertTrue(SettingProvider.isNotificationToggleEnabled(HSApplication.c()));
        answer(DialogInterface.BUTTON_POSITIVE);
        assertFalse(SettingProvider.isNotificationToggleEnabled(HSApplication.c()));
    }
}
