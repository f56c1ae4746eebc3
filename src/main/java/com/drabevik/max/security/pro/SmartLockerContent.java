package com.drabevik.max.security.pro;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.BatteryManager;
import android.view.LayoutInflater;
import android.view.View;

import com.ihs.app.framework.HSApplication;
import com.bridazo.test.module.setting.SettingProvider;
import com.bridazo.test.module.smartlocker.locker.SmartLockerAlertActivity;
import com.bridazo.test.module.smartlocker.locker.screen.SmartLockerActivity;

/**
 * The charging lock screen's start: while the lock screen setting is on, plugging in the
 * charger opens it at once (start type 1), and the screen going off while charging opens it for
 * the next screen-on (start type 0). It carries the battery level at the start. While the setting
 * is off, it offers a card that asks to turn it on (SmartLockerAlertActivity).
 */
public class SmartLockerContent implements ContentCreatorWithArg {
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

    @Override
    public String getContentType() {
        return "SmartLocker";
    }

    @Override
    public void offerContent(ContentOffer.Callback callback) {
        callback.onResult(!SettingProvider.isSmartLockerEnabled(HSApplication.c()));
    }

    @Override
    public ContentWithArg createContent(String arg) {
        return new ContentWithArg() {
            @Override
            public View getContentView(final ContentCardHost host) {
                View view = LayoutInflater.from(HSApplication.c()).inflate(R.layout.netlock_smart_locker_card, null);
                view.findViewById(R.id.netlock_smart_locker_enable).setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        host.onContentClick(getContentType());
                        HSApplication.c().startActivity(new Intent(HSApplication.c(), SmartLockerAlertActivity.class)
                                .addFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
                    }
                });
                return view;
            }

            @Override
            public void release() {
            }
        };
    }

    private static void startLocker(int startType) {
        Context context = HSApplication.c();
        if (!SettingProvider.isSmartLockerEnabled(context)) {
            return;
        }
        Intent battery = context.registerReceiver(null, new IntentFilter(Intent.ACTION_BATTERY_CHANGED));
        int level = battery == null ? 100 : battery.getIntExtra(BatteryManager.EXTRA_LEVEL, 100) * 100
                / Math.max(1, battery.getIntExtra(BatteryManager.EXTRA_SCALE, 100));
        Intent intent = new Intent(context, SmartLockerActivity.class)
                .addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
                .putExtra("EXTRA_START_TYPE", startType)
                .putExtra("EXTRA_INT_BATTERY_LEVEL_PERCENT", level);
        context.startActivity(intent);
    }
}
