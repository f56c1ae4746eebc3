package com.bridazo.test.module.datamonitor;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import com.drabevik.max.security.pro.DataMonitorStats;
import com.drabevik.max.security.pro.R;
import com.drabevik.max.security.pro.NetworkStateReceiver;
import com.drabevik.max.security.pro.NetworkUsageTracker;
import com.ihs.app.framework.HSApplication;

import android.content.Intent;
import android.net.ConnectivityManager;
import android.widget.EditText;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowTrafficStats;

/** Data monitor: the month's mobile data, counted on connectivity changes, against the plan. */
@RunWith(RobolectricTestRunner.class)
@Config
public class DataMonitorTest {

    @Test
    public void countsTheMonthsMobileDataAgainstThePlan() {
        ShadowTrafficStats.setMobileRxBytes(1000);
        ShadowTrafficStats.setMobileTxBytes(0);
        NetworkUsageTracker.init();
        NetworkStateReceiver.register();
        assertEquals(0L, DataMonitorStats.getDataPlan());

        // 40 MB arrive over mobile data; a connectivity change brings the count up to date.
        ShadowTrafficStats.setMobileRxBytes(1000 + 30 * 1024 * 1024);
        ShadowTrafficStats.setMobileTxBytes(10 * 1024 * 1024);
        HSApplication.c().sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
        ShadowLooper.idleMainLooper();
        // After a reboot the counters start again from zero: their whole value is new data.
        ShadowTrafficStats.setMobileRxBytes(10 * 1024 * 1024);
        ShadowTrafficStats.setMobileTxBytes(0);

        DataMonitorStats.setDataPlan(100L * 1024 * 1024);
        assertEquals(50L * 1024 * 1024, DataMonitorStats.getMonthUsage());
        assertEquals(50, DataMonitorStats.getUsedPercent());
    }

    @Test
    public void guideSetsThePlanAndOpensTheMonitor() {
        DataMonitorGuideActivity guide = Robolectric.setupActivity(DataMonitorGuideActivity.class);
        ((EditText) guide.findViewById(R.id.netlock_data_plan_input)).setText("200");
        guide.findViewById(R.id.netlock_data_plan_save).performClick();

        assertEquals(200L * 1000 * 1000, DataMonitorStats.getDataPlan());
        Intent next = shadowOf(guide).getNextStartedActivity();
        assertEquals(DataMonitorMainActivity.class.getName(), next.getComponent().getClassName());
        assertTrue(guide.isFinishing());

        DataMonitorMainActivity monitor = Robolectric.buildActivity(DataMonitorMainActivity.class, next).setup().get();
        String used = ((TextView) monitor.findViewById(R.id.netlock_data_used)).getText().toString();
        assertTrue(used, used.endsWith(" of 200 MB used this month"));
    }
}
