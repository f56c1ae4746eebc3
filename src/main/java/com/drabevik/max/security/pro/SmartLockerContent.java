package com.drabevik.max.security.pro;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.BatteryManager;

import com.ihs.app.framework.HSApplication;
import com.bridazo.test.module.setting.SettingProvider;

/**
 * The charging lock screen's start: while the lock screen setting is on, plugging in the
 * charger opens it at once (start type 1), and the screen going off while charging opens it for
 * the next screen-on (start type 0). It carries the battery level at the start.
 */
public class SmartLockerContent {
    // Named, not referenced: the lock screen activity is built only with the whole application.
    private static final String SMART_LOCKER_ACTIVITY = "com.bridazo.test.module.smartlocker.locker.screen.SmartLockerActivity";
    private static Context watchedApplication;

    public SmartLockerContent() {
        watchCharging();
    }

    private static synchronized void watchCharging() {
        if (watchedApplication == HSApplication.c()) {
            return;
        }
        watchedApplication = HSApplication.c();
        HSApplication.c().registerReceiver(new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                startLocker(1);
            }
        }, new IntentFilter(Intent.ACTION_POWER_CONNECTED));
        ScreenStateNotifier.getInstance().addCallback(new ScreenStateNotifier.ScreenStateCallback() {
            @Override
            public void onScreenStateChanged(boolean screenOn) {
                if (!screenOn && SettingProvider.isCharging(HSApplication.c())) {
                    startLocker(0);
                }
            }
        });
    }

    private static void startLocker(int startType) {
        Context context = HSApplication.c();
        if (!SettingProvider.isSmartLockerEnabled(context)) {
            return;
        }
        Intent battery = context.registerReceiver(null, new IntentFilter(Intent.ACTION_BATTERY_CHANGED));
        int level = battery == null ? 100 : battery.getIntExtra(BatteryManager.EXTRA_LEVEL, 100) * 100
                / Math.max(1, battery.getIntExtra(BatteryManager.EXTRA_SCALE, 100));
        Intent intent = new Intent().setClassName(context, SMART_LOCKER_ACTIVITY)
                .addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
                .putExtra("EXTRA_START_TYPE", startType)
                .putExtra("EXTRA_INT_BATTERY_LEVEL_PERCENT", level);
        context.startActivity(intent);
    }
}
