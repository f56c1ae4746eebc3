package com.drabevik.max.security.pro;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.usage.UsageEvents;
import android.app.usage.UsageStatsManager;
import android.content.Context;
import android.os.Looper;

import com.bridazo.test.module.smartdock.data.models.PredictionResult;
import com.ihs.app.framework.HSApplication;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowUsageStatsManager;

import java.util.ArrayList;
import java.util.List;

/** Smart dock: usage events are stored and the apps used around this time of day are predicted. */
@RunWith(RobolectricTestRunner.class)
@Config
public class SmartDockTest {
    private static final long HOUR = 3600 * 1000L;
    private static final long DAY = 24 * HOUR;

    @Test
    public void predictsTheAppsLaunchedAroundThisTimeOnEarlierDays() throws Exception {
        Context context = HSApplication.c();
        ShadowUsageStatsManager usage = shadowOf((UsageStatsManager) context.getSystemService(Context.USAGE_STATS_SERVICE));
        long now = System.currentTimeMillis();
        // a: three days at this time; b: two; c, d: one each, d farther in time of day; e: at night.
        String[][] launches = {{"a", "1"}, {"a", "2"}, {"a", "3"}, {"b", "1"}, {"b", "2"}, {"c", "1"}, {"d", "2"}};
        for (String[] launch : launches) {
            long day = Long.parseLong(launch[1]);
            long offset = launch[0].equals("d") ? 40 * 60 * 1000L : 5 * 60 * 1000L;
            usage.addEvent("app." + launch[0], now - day * DAY + offset, UsageEvents.Event.MOVE_TO_FOREGROUND);
            usage.addEvent("app." + launch[0], now - day * DAY + offset + 60000, UsageEvents.Event.MOVE_TO_BACKGROUND);
        }
        usage.addEvent("app.e", now - DAY + 8 * HOUR, UsageEvents.Event.MOVE_TO_FOREGROUND);

        final List<List<PredictionResult>> results = new ArrayList<>();
        SmartDockManager.getInstance().requestPrediction(1, now, 10, new SmartDockManager.PredictionListener() {
            @Override
            public void onPredictionResult(List<PredictionResult> resultList) {
                results.add(resultList);
            }
        });
        for (int i = 0; i < 500 && results.isEmpty(); i++) {
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idle();
        }

        List<PredictionResult> prediction = results.get(0);
        List<String> packages = new ArrayList<>();
        for (PredictionResult result : prediction) {
            packages.add(result.packageName);
        }
        assertEquals(4, packages.size());
        assertEquals("app.a", packages.get(0));
        assertEquals("app.b", packages.get(1));
        assertEquals("app.c", packages.get(2));
        assertEquals("app.d", packages.get(3));
    }
}
