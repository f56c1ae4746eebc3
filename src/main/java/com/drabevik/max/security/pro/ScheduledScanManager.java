/*
 * Keeps one repeating wake-up alarm, aimed at SecurityScheduledScanReceiver, in step with the
 * stored scan frequency. init builds the manager, which schedules at once and registers a content
 * observer. Each change on the observed settings URI cancels and reschedules the alarm, and mode 0
 * only cancels.
 */
package com.drabevik.max.security.pro;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.database.ContentObserver;
import android.os.Handler;

import com.ihs.app.framework.HSApplication;
import com.bridazo.test.module.scheduledscan.SecurityScheduledScanReceiver;
import com.bridazo.test.module.setting.SettingProvider;

import java.util.Calendar;
import java.util.Date;

/**
 * 主要功能为闹钟的设置
 */
public class ScheduledScanManager {
    private static ScheduledScanManager instance;

    /**
     * The same intent and request code 0 serve lookup, cancel and schedule, since PendingIntents
     * match only when both are equal.
     */
    Intent intent;
    private AlarmManager alarmManager;

    private ScheduledScanManager() {
        alarmManager = (AlarmManager) HSApplication.c().getSystemService(Context.ALARM_SERVICE);
        intent = new Intent(HSApplication.c(), SecurityScheduledScanReceiver.class);
        // A nonzero mode here reschedules without a cancel, because setting an alarm with an equal
        // PendingIntent replaces the old one.
        updateAlarm(false);

        // 当设置内容有变化，更新闹钟
        HSApplication.c().getContentResolver().registerContentObserver(
                SettingProvider.getContentUri(HSApplication.c(), "PATH_SECURITY_SCHEDULED_SCAN_UNIT_SWITCH"),
                true, new ContentObserver(new Handler()) {
                    @Override
                    public void onChange(boolean selfChange) {
                        super.onChange(selfChange);
                        updateAlarm(true);
                    }
                });
    }

    /**
     * Each call builds a new manager and registers another observer. The constructor's new
     * Handler() needs a Looper, so call this from the main thread or another looper thread.
     */
    public static void init() {
        instance = new ScheduledScanManager();
    }


    private void updateAlarm(boolean removeOld) {
        int period = SettingProvider.getScheduledScanFrequency(HSApplication.c());
        if (removeOld || period == 0) {
            // 先取消之前的Alarm
            PendingIntent pi = PendingIntent.getBroadcast(HSApplication.c(), 0, intent, PendingIntent.FLAG_NO_CREATE);
            if (pi != null) {
                alarmManager.cancel(pi);
                pi.cancel();
            }
            // 关闭定时扫描，直接退出
            if (period == 0) {
                return;
            }
        }
        long interval = 0;
        // Only the hour (and the day for weekly and monthly) is changed. Minutes and seconds keep
        // the current time, so the first trigger may lie before now and is then moved one interval on.
        Calendar c = Calendar.getInstance();
        long startPoint = System.currentTimeMillis();
        c.setTimeInMillis(startPoint);
        // Daily example: at 14:30 the hour becomes 10, giving 10:30 today, which is not after now,
        // so the first alarm is 10:30 tomorrow.
        switch (period) {
            case 1:
                // 每天检测
                interval = 1000 * 60 * 60 * 24;
                // 10AM
                c.set(Calendar.HOUR_OF_DAY, 10);
                break;
            case 2:
                // 每周检测
                interval = 1000 * 60 * 60 * 24 * 7;
                // 周日10AM
                c.set(Calendar.DAY_OF_WEEK, Calendar.SUNDAY);
                c.set(Calendar.HOUR_OF_DAY, 10);
                break;
            case 3:
                // 每月检测
                c.set(Calendar.DAY_OF_MONTH, 1);
                c.set(Calendar.HOUR_OF_DAY, 10);
                // mCal goes from day 1 of this month forward by this month's day count, so
                // interval is this month's length and is kept for every repeat. For example, a
                // 30-day month gives 2,592,000,000 ms.
                Calendar mCal = Calendar.getInstance();
                mCal.set(Calendar.DAY_OF_MONTH, 1);
                Date start = mCal.getTime();
                mCal.add(Calendar.DATE, mCal.getActualMaximum(Calendar.DATE));
                Date end = mCal.getTime();
                interval = end.getTime() - start.getTime();
                break;
        }
        if (c.getTimeInMillis() <= startPoint) {
            c.setTimeInMillis(c.getTimeInMillis() + interval);
        }
        PendingIntent pi = PendingIntent.getBroadcast(HSApplication.c(), 0, intent, PendingIntent.FLAG_UPDATE_CURRENT);
        alarmManager.setInexactRepeating(AlarmManager.RTC_WAKEUP, c.getTimeInMillis(), interval, pi);
    }

}
