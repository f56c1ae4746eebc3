package com.drabevik.max.security.pro;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.KeyguardManager;
import android.app.Notification;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.hardware.camera2.CameraCharacteristics;
import android.hardware.camera2.CameraManager;
import android.os.Looper;

import com.ihs.app.framework.HSApplication;
import com.ihs.device.permanent.PermanentService;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowApplication;
import org.robolectric.shadows.ShadowCameraCharacteristics;
import org.robolectric.shadows.ShadowSystemClock;

import java.time.Duration;

/**
 * Notification toggle bar: the permanent notification, and its button clicks. The manager is a
 * process singleton bound to the first application, so one test runs the whole bar.
 */
@RunWith(RobolectricTestRunner.class)
@Config
public class ToggleBarTest {

    private static Intent waitForStartedActivity() throws InterruptedException {
        ShadowApplication app = shadowOf(HSApplication.c());
        for (int i = 0; i < 300; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Intent started = app.getNextStartedActivity();
            if (started != null) {
                return started;
            }
            Thread.sleep(10);
        }
        return null;
    }

    private static void click(String action) {
        // Clicks within 200 ms of the last accepted one are dropped as repeats.
        ShadowSystemClock.advanceBy(Duration.ofSeconds(1));
        HSApplication.c().sendBroadcast(new Intent(action).setPackage(HSApplication.c().getPackageName()));
    }

    @Test
    public void permanentNotificationButtonsOpenTheirScreens() throws Exception {
        CameraManager cameraManager = (CameraManager) HSApplication.c().getSystemService(Context.CAMERA_SERVICE);
        CameraCharacteristics characteristics = ShadowCameraCharacteristics.newCameraCharacteristics();
        ShadowCameraCharacteristics shadowCharacteristics = Shadow.extract(characteristics);
        shadowCharacteristics.set(CameraCharacteristics.FLASH_INFO_AVAILABLE, true);
        shadowOf(cameraManager).addCamera("0", characteristics);
        RemoteConfig.setReady();
        final NotificationToggleManager manager = NotificationToggleManager.getInstance();
        for (int i = 0; i < 300 && !manager.isActive(); i++) {
            Thread.sleep(10);
        }
        ToggleUiRefresher.start(new ToggleUiRefresher.Config.Builder().build(), new PermanentService.a() {
            @Override
            public Notification a() {
                return manager.getNotification2();
            }

            @Override
            public int b() {
                return NotificationToggleManager.getNotificationId();
            }

            @Override
            public void c() {
            }
        });
        Intent serviceIntent = shadowOf(HSApplication.c()).getNextStartedService();
        assertEquals(PermanentService.class.getName(), serviceIntent.getComponent().getClassName());
        PermanentService service = Robolectric.buildService(PermanentService.class, serviceIntent).create().startCommand(0, 1).get();
        Notification notification = shadowOf((Service) service).getLastForegroundNotification();
        assertNotNull(notification);
        assertEquals(R.layout.ne, notification.contentView.getLayoutId());
        assertEquals(103912, shadowOf((Service) service).getLastForegroundNotificationId());

        click("notification_toggle.ACTION_CLICK_BOOST");
        Intent started = waitForStartedActivity();
        assertEquals("EXTRA_VALUE_MEMORY", started.getStringExtra("EXTRA_KEY_FUNCTION_NAME_JUMP_TO"));

        // While the phone is locked, the screen waits for the unlock.
        shadowOf((KeyguardManager) HSApplication.c().getSystemService(Context.KEYGUARD_SERVICE)).setKeyguardLocked(true);
        click("notification_toggle.ACTION_CLICK_CPU");
        started = waitForStartedActivity();
        assertEquals("com.bridazo.test.module.smartlocker.locker.screen.DismissKeyguardActivity", started.getComponent().getClassName());
        assertEquals("EXTRA_VALUE_CPU", readJump());
        shadowOf((KeyguardManager) HSApplication.c().getSystemService(Context.KEYGUARD_SERVICE)).setKeyguardLocked(false);

        final boolean[] torch = new boolean[1];
        cameraManager.registerTorchCallback(new CameraManager.TorchCallback() {
            @Override
            public void onTorchModeChanged(String cameraId, boolean enabled) {
                torch[0] = enabled;
            }
        }, null);
        click("notification_toggle.ACTION_CLICK_FLASHLIGHT");
        for (int i = 0; i < 300 && !torch[0]; i++) {
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertTrue(shadowOf(cameraManager).getTorchMode("0"));

        click("notification_toggle.ACTION_CLICK_CLOSE");
        started = waitForStartedActivity();
        assertEquals("com.bridazo.test.module.notificationtoggle.NotificationToggleCloseAlertActivity", started.getComponent().getClassName());
    }

    private static String readJump() {
        com.bridazo.test.module.userpresent.IUserPresentDynamicContent content =
                com.bridazo.test.module.userpresent.UserPresentPlacementProvider.takeDynamicContent();
        content.launchContent();
        return shadowOf(HSApplication.c()).getNextStartedActivity().getStringExtra("EXTRA_KEY_FUNCTION_NAME_JUMP_TO");
    }
}
