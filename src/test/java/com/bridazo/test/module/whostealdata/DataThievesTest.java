package com.bridazo.test.module.whostealdata;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.ActivityManager;
import android.content.Context;
import android.os.Looper;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.RecyclerView;
import android.widget.ListView;

import com.drabevik.max.security.pro.DataThievesManager;
import com.drabevik.max.security.pro.DataThievesUtils;
import com.drabevik.max.security.pro.R;
import com.ihs.app.framework.HSApplication;
import com.ihs.device.monitor.usage.HSAppMobileUsageInfo;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/** Data thieves: the background data users are listed, and Stop stops them and trusts them. */
@RunWith(RobolectricTestRunner.class)
public class DataThievesTest {

    @Test
    public void stopStopsTheListedAppsWhichStayHiddenUntilTheyUseMore() {
        List<HSAppMobileUsageInfo> usage = Arrays.asList(
                new HSAppMobileUsageInfo("app.video", 0, 5000000),
                new HSAppMobileUsageInfo("app.game", 0, 9000000),
                new HSAppMobileUsageInfo("app.idle", 4000, 0));
        ArrayList<AppBackgroundUsageInfo> thieves = new ArrayList<>(DataThievesUtils.convertUsageInfo(usage));
        // Apps without background data are no thieves; the biggest comes first.
        assertEquals(2, thieves.size());
        assertEquals("app.game", thieves.get(0).packageName);

        AppCompatActivity activity = Robolectric.buildActivity(AppCompatActivity.class).setup().get();
        activity.setTheme(android.support.v7.appcompat.R.style.Theme_AppCompat_Light);
        WhoStealDataDetailView detailView = new WhoStealDataDetailView(activity);
        activity.setContentView(detailView);
        final int[] cleaned = {-1};
        detailView.loadUsageData(thieves, new WhoStealDataDetailView.OnCleanListener() {
            @Override
            public void onCleaned(int size) {
                cleaned[0] = size;
            }
        });
        shadowOf(Looper.getMainLooper()).idle();
        RecyclerView list = (RecyclerView) detailView.findViewById(R.id.blj);
        assertTrue(list.getAdapter().getItemCount() >= 2);

        detailView.findViewById(R.id.bln).performClick();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(5));

        assertEquals(2, cleaned[0]);
        ActivityManager am = (ActivityManager) HSApplication.c().getSystemService(Context.ACTIVITY_SERVICE);
        assertTrue(Arrays.asList("app.video", "app.game").contains(shadowOf(am).getBackgroundPackage()));
        assertTrue(DataThievesManager.getTrustedApps().containsAll(Arrays.asList("app.video", "app.game")));
        // Stopped apps are left out until their background data grows past what was recorded.
        usage = Arrays.asList(new HSAppMobileUsageInfo("app.video", 0, 5000000),
                new HSAppMobileUsageInfo("app.game", 0, 9500000));
        List<AppBackgroundUsageInfo> later = DataThievesUtils.convertUsageInfo(usage);
        assertEquals(1, later.size());
        assertEquals("app.game", later.get(0).packageName);
    }

    @Test
    public void trustedAppsScreenTakesAnAppOffTheList() {
        java.util.Map<String, Long> removed = new java.util.HashMap<>();
        removed.put("app.video", 5000000L);
        removed.put("app.game", 9000000L);
        DataThievesManager.saveRemovedApps(removed);

        TrustedAppsActivity activity = Robolectric.setupActivity(TrustedAppsActivity.class);
        ListView list = (ListView) activity.findViewById(R.id.bfq);
        shadowOf(list).populateItems();
        assertEquals(2, list.getCount());
        String first = (String) list.getItemAtPosition(0);
        list.getChildAt(0).findViewById(R.id.bln).performClick();

        assertEquals(1, list.getCount());
        assertFalse(DataThievesManager.getTrustedApps().contains(first));
        // An app taken off the trusted list is listed again with the usage it has.
        assertEquals(1, DataThievesUtils.convertUsageInfo(Arrays.asList(new HSAppMobileUsageInfo(first, 0, 1000))).size());
    }
}
