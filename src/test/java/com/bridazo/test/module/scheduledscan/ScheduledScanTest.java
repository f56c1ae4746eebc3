package com.bridazo.test.module.scheduledscan;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;

import com.drabevik.max.security.pro.AntiVirusEngineManager;
import com.drabevik.max.security.pro.ScanPreferences;
import com.drabevik.max.security.pro.ScheduledScanManager;
import com.drabevik.max.security.pro.ShadowServiceBinding;
import com.drabevik.max.security.pro.VirusScanEngineTest;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowAlarmManager;

import java.time.Duration;
import java.util.Calendar;

/** The scheduled scan: its alarm follows the chosen period, and the alarm scans and reports. */
@RunWith(RobolectricTestRunner.class)
public class ScheduledScanTest {

    private static ShadowAlarmManager.ScheduledAlarm alarm() {
        shadowOf(Looper.getMainLooper()).idle();
        AlarmManager alarmManager = (AlarmManager) RuntimeEnvironment.getApplication().getSystemService(Context.ALARM_SERVICE);
        return shadowOf(alarmManager).peekNextScheduledAlarm();
    }

    private static Calendar at(long time) {
        Calendar calendar = Calendar.getInstance();
        calendar.setTimeInMillis(time);
        return calendar;
    }

    @Test
    public void alarmFollowsThePeriod() {
        ScanPreferences.setScanMode(1);
        ScheduledScanManager.init();
        assertEquals(1, ScanPreferences.getScanMode());
        ShadowAlarmManager.ScheduledAlarm daily = alarm();
        assertEquals(AlarmManager.RTC_WAKEUP, daily.getType());
        assertEquals(10, at(daily.getTriggerAtMs()).get(Calendar.HOUR_OF_DAY));
        assertEquals(24 * 3600 * 1000L, daily.getIntervalMs());

        ScanPreferences.setScanMode(2);
        ShadowAlarmManager.ScheduledAlarm weekly = alarm();
        assertEquals(Calendar.SUNDAY, at(weekly.getTriggerAtMs()).get(Calendar.DAY_OF_WEEK));
        assertEquals(10, at(weekly.getTriggerAtMs()).get(Calendar.HOUR_OF_DAY));
        assertEquals(7 * 24 * 3600 * 1000L, weekly.getIntervalMs());

        ScanPreferences.setScanMode(3);
        ShadowAlarmManager.ScheduledAlarm monthly = alarm();
        Calendar trigger = at(monthly.getTriggerAtMs());
        assertEquals(1, trigger.get(Calendar.DAY_OF_MONTH));
        assertEquals(10, trigger.get(Calendar.HOUR_OF_DAY));
        assertEquals(Calendar.getInstance().getActualMaximum(Calendar.DAY_OF_MONTH) * 24 * 3600 * 1000L, monthly.getIntervalMs());

        ScanPreferences.setScanMode(0);
        assertNull(alarm());
    }

    @Test
    public void firstAlarmLiesAhead() {
        ScanPreferences.setScanMode(3);
        ScheduledScanManager.init();
        assertTrue(alarm().getTriggerAtMs() > System.currentTimeMillis());
    }

    @Test
    @Config(shadows = ShadowServiceBinding.class)
    public void alarmScansInTheBackgroundAndShowsTheReport() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        VirusScanEngineTest.installPackage("com.example.infected", VirusScanEngineTest.writeApk("infected", VirusScanEngineTest.EICAR));
        assertEquals(1024, VirusScanEngineTest.update(AntiVirusEngineManager.getInstance().getEngine()));
        ScanPreferences.setScanMode(1);
        ScheduledScanManager.init();

        alarm().operation.send();
        Intent report = null;
        for (int i = 0; i < 500 && report == null; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
            Thread.sleep(2);
            report = shadowOf(app).getNextStartedActivity();
        }
        assertNotNull(report);
        assertEquals(ScheduledScanReportHalfWindowActivity.class.getName(), report.getComponent().getClassName());
        assertFalse(report.getBooleanExtra("EXTRA_SAFE", true));
        assertEquals(1, report.getIntExtra("EXTRA_VIRUS_COUNT", 0));
    }
}
