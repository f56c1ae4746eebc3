package com.bridazo.test.module.batterysaver;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.usage.UsageStatsManager;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;

import com.bridazo.test.module.memoryboost.normalboost.MemoryBoostTest;
import com.drabevik.max.security.pro.R;
import com.ihs.app.framework.HSApplication;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowUsageStatsManager;

import java.time.Duration;
import java.util.ArrayList;

@RunWith(RobolectricTestRunner.class)
public class BatterySaverTest {

    /** Each package was in the foreground for the given minutes today. */
    static void usedToday(String[] packages, long[] minutes) {
        MemoryBoostTest.runApps(packages);
        UsageStatsManager usm = (UsageStatsManager) HSApplication.c().getSystemService(Context.USAGE_STATS_SERVICE);
        long now = System.currentTimeMillis();
        for (int i = 0; i < packages.length; i++) {
            shadowOf(usm).addUsageStats(UsageStatsManager.INTERVAL_DAILY, ShadowUsageStatsManager.UsageStatsBuilder.newBuilder()
                    .setPackageName(packages[i]).setFirstTimeStamp(now - 60 * 60 * 1000).setLastTimeStamp(now)
                    .setTotalTimeInForeground(minutes[i] * 60 * 1000).build());
        }
    }

    /**
     * Runs the activity of the intent until it starts another one, which it returns (null after a
     * minute of its time). The clean screen loads icons on its own thread, so real time passes too.
     */
    static Intent run(Class<? extends Activity> type, Intent intent) throws InterruptedException {
        Activity activity = Robolectric.buildActivity(type, intent).setup().get();
        Intent next = null;
        for (int i = 0; i < 120 && next == null; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
            Thread.sleep(5);
            next = shadowOf(activity).getNextStartedActivity();
        }
        return next;
    }

    @Test
    public void drainingAppsAreListedStoppedAndRecorded() throws InterruptedException {
        usedToday(new String[]{"com.example.a", "com.example.b", "com.example.c", "com.example.d"}, new long[]{60, 30, 20, 10});
        Intent detail = run(BatterySaverScanActivity.class, new Intent(HSApplication.c(), BatterySaverScanActivity.class));
        assertEquals(BatterySaverDetailActivity.class.getName(), detail.getComponent().getClassName());

        BatterySaverDetailActivity detailActivity = Robolectric.buildActivity(BatterySaverDetailActivity.class, detail).setup().get();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        detailActivity.findViewById(R.id.ama).performClick();
        // Without accessibility the first tap asks for it; declining runs the clean without it.
        ShadowDialog.getLatestDialog().findViewById(R.id.cr).performClick();
        Intent clean = shadowOf(detailActivity).getNextStartedActivity();
        ArrayList<String> toStop = clean.getStringArrayListExtra("EXTRA_PACKAGE_NAME_LIST");
        assertEquals(3, toStop.size());

        Intent done = run(BatterySaverNormalCleanActivity.class, clean);
        assertTrue(toStop.contains(MemoryBoostTest.lastStopped()));
        assertTrue(BatterySaverContentProvider.isJustOptimized());
        assertNotNull(done);
        assertEquals("BatterySaver", done.getStringExtra("EXTRA_KEY_MODULE_NAME"));
    }

    @Test
    public void noUsageGivesAlreadyOptimal() throws InterruptedException {
        Intent done = run(BatterySaverScanActivity.class, new Intent(HSApplication.c(), BatterySaverScanActivity.class));
        assertEquals(HSApplication.c().getString(R.string.a0u), done.getCharSequenceExtra("EXTRA_KEY_LABEL_SUBTITLE").toString());
    }
}
