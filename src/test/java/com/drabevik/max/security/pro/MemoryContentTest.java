package com.drabevik.max.security.pro;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.ActivityManager;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.os.BatteryManager;
import android.view.View;

import com.bridazo.test.module.userpresent.UserPresentPlacementProvider;
import com.ihs.app.framework.HSApplication;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class MemoryContentTest {

    static void memoryInUse(long totalMb, long availableMb) {
        ActivityManager.MemoryInfo info = new ActivityManager.MemoryInfo();
        info.totalMem = totalMb << 20;
        info.availMem = availableMb << 20;
        shadowOf((ActivityManager) HSApplication.c().getSystemService(Context.ACTIVITY_SERVICE)).setMemoryInfo(info);
    }

    @Test
    public void memoryPushIsSentWhenMemoryIsHighAndAtMostOncePerInterval() {
        RemoteConfig.put(true, "Application", "ContentRecommendRule", "ExternalContent", "Memory", "Enable");
        final boolean[] valid = new boolean[1];
        ExternalCreatorBase.Callback result = new ExternalCreatorBase.Callback() {
            @Override
            public void onResult(boolean ok) {
                valid[0] = ok;
            }
        };
        MemoryPushContent push = new MemoryPushContent();
        memoryInUse(4000, 2000);
        push.checkValid(result);
        assertFalse(valid[0]);
        memoryInUse(4000, 400);
        push.checkValid(result);
        assertTrue(valid[0]);
        push.onUserPresent();
        NotificationManager manager = (NotificationManager) HSApplication.c().getSystemService(Context.NOTIFICATION_SERVICE);
        assertEquals(1, shadowOf(manager).size());
        push.checkValid(result);
        assertFalse(valid[0]);
    }

    @Test
    public void batteryCardIsOfferedOnALowBatteryOnly() {
        RemoteConfig.put(true, "Application", "ContentRecommendRule", "Content", "Battery", "Enable");
        Intent battery = new Intent(Intent.ACTION_BATTERY_CHANGED)
                .putExtra(BatteryManager.EXTRA_LEVEL, 50).putExtra(BatteryManager.EXTRA_SCALE, 100)
                .putExtra(BatteryManager.EXTRA_STATUS, BatteryManager.BATTERY_STATUS_DISCHARGING);
        HSApplication.c().sendStickyBroadcast(battery);
        assertFalse(new BatteryMainContent().isValid());
        HSApplication.c().sendStickyBroadcast(battery.putExtra(BatteryManager.EXTRA_LEVEL, 15));
        assertTrue(new BatteryMainContent().isValid());
        HSApplication.c().sendStickyBroadcast(battery.putExtra(BatteryManager.EXTRA_STATUS, BatteryManager.BATTERY_STATUS_CHARGING));
        assertFalse(new BatteryMainContent().isValid());
    }

    @Test
    public void memoryCardIsOfferedPastTheAlarmAndItsClickOpensTheBoost() {
        RemoteConfig.put(true, "Application", "ContentRecommendRule", "Content", "Memory", "Enable");
        memoryInUse(4000, 3500);
        assertFalse(new MemoryContentCreator().isValid2());
        memoryInUse(4000, 1000);
        assertTrue(new MemoryContentCreator().isValid2());
        final boolean[] offered = new boolean[1];
        new MemoryContentFactory().offerContent(new ContentOffer.Callback() {
            @Override
            public void onResult(boolean valid) {
                offered[0] = valid;
            }
        });
        assertTrue(offered[0]);

        ContentWithArg content = new MemoryContentFactory().createContent("content://memory");
        View view = content.getContentView(new ContentCardHost() {
            @Override
            public void onContentClick(String name) {
            }
        });
        view.findViewById(R.id.qz).performClick();
        UserPresentPlacementProvider.takeDynamicContent().launchContent();
        Intent boost = shadowOf(HSApplication.c()).getNextStartedActivity();
        assertEquals("EXTRA_VALUE_MEMORY", boost.getStringExtra("EXTRA_KEY_FUNCTION_NAME_JUMP_TO"));
    }
}
