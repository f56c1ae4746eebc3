package com.drabevik.max.security.pro;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.BatteryManager;
import android.view.View;

import com.bridazo.test.module.setting.SettingProvider;
import com.bridazo.test.module.smartlocker.locker.screen.SmartLockerActivity;
import com.ihs.app.framework.HSApplication;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowApplication;
import org.robolectric.shadows.ShadowLooper;

/** Charging lock screen: power and screen broadcasts start it, while its switch is on. */
@RunWith(RobolectricTestRunner.class)
@Config
public class SmartLockerTest {

    private static void send(String action) {
        HSApplication.c().sendBroadcast(new Intent(action));
        ShadowLooper.idleMainLooper();
    }

    private static void setBattery(int status, int level) {
        HSApplication.c().sendStickyBroadcast(new Intent(Intent.ACTION_BATTERY_CHANGED)
                .putExtra(BatteryManager.EXTRA_STATUS, status)
                .putExtra(BatteryManager.EXTRA_LEVEL, level)
                .putExtra(BatteryManager.EXTRA_SCALE, 100));
    }

    @Test
    public void powerAndScreenOffWhileChargingStartTheLockScreen() {
        ShadowApplication app = shadowOf(HSApplication.c());
        new SmartLockerContent();

        // Switched off: plugging in starts nothing.
        setBattery(BatteryManager.BATTERY_STATUS_CHARGING, 40);
        send(Intent.ACTION_POWER_CONNECTED);
        assertNull(app.getNextStartedActivity());

        SettingProvider.setSmartLockerEnabled(HSApplication.c(), true, 2);
        send(Intent.ACTION_POWER_CONNECTED);
        Intent started = app.getNextStartedActivity();
        assertEquals("com.bridazo.test.module.smartlocker.locker.screen.SmartLockerActivity", started.getComponent().getClassName());
        assertEquals(1, started.getIntExtra("EXTRA_START_TYPE", -1));
        assertEquals(40, started.getIntExtra("EXTRA_INT_BATTERY_LEVEL_PERCENT", -1));

        setBattery(BatteryManager.BATTERY_STATUS_CHARGING, 57);
        send(Intent.ACTION_SCREEN_OFF);
        started = app.getNextStartedActivity();
        assertEquals(0, started.getIntExtra("EXTRA_START_TYPE", -1));
        assertEquals(57, started.getIntExtra("EXTRA_INT_BATTERY_LEVEL_PERCENT", -1));

        // Off the charger, the screen going off starts nothing.
        setBattery(BatteryManager.BATTERY_STATUS_DISCHARGING, 57);
        send(Intent.ACTION_SCREEN_OFF);
        assertNull(app.getNextStartedActivity());
    }

    @Test
    public void boostNowOnTheLockScreenOpensTheBoostAfterTheUnlock() {
        RemoteConfig.put(true, "Application", "ContentRecommendRule", "Content", "Memory", "Enable");
        MemoryContentTest.memoryInUse(4000, 1000);
        SmartLockerActivity locker = Robolectric.buildActivity(SmartLockerActivity.class).setup().get();
        locker.findViewById(R.id.qz).performClick();
        assertNull(shadowOf(HSApplication.c()).getNextStartedActivity());

        send(Intent.ACTION_USER_PRESENT);
        Intent boost = shadowOf(HSApplication.c()).getNextStartedActivity();
        assertEquals("EXTRA_VALUE_MEMORY", boost.getStringExtra("EXTRA_KEY_FUNCTION_NAME_JUMP_TO"));
    }

    @Test
    public void whileOffItsCardAsksToTurnItOn() {
        SmartLockerContent content = new SmartLockerContent();
        final boolean[] offered = new boolean[1];
        ContentOffer.Callback callback = new ContentOffer.Callback() {
            @Override
            public void onResult(boolean valid) {
                offered[0] = valid;
            }
        };
        content.offerContent(callback);
        assertTrue(offered[0]);

        final String[] clicked = new String[1];
        View card = content.createContent("content://lock").getContentView(new ContentCardHost() {
            @Override
            public void onContentClick(String name) {
                clicked[0] = name;
            }
        });
        card.findViewById(R.id.netlock_smart_locker_enable).performClick();
        assertEquals("SmartLocker", clicked[0]);
        assertEquals("com.bridazo.test.module.smartlocker.locker.SmartLockerAlertActivity",
                shadowOf(HSApplication.c()).getNextStartedActivity().getComponent().getClassName());

        SettingProvider.setSmartLockerEnabled(HSApplication.c(), true, 2);
        content.offerContent(callback);
        assertFalse(offered[0]);
    }
}
