package com.drabevik.max.security.pro;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.os.SystemClock;

import com.ihs.app.framework.HSApplication;
import com.ihs.device.permanent.PermanentService;

/**
 * Keep-alive for old Android releases (API 25 and lower, where background services may be started):
 * an alarm restarts the keep-alive service every 15 minutes until it is disabled.
 */
public class LegacyKeepAliveController {

    private static final long INTERVAL = 15 * 60 * 1000L;
    private static final LegacyKeepAliveController INSTANCE = new LegacyKeepAliveController();
    private PendingIntent restart;

    public static LegacyKeepAliveController getInstance() {
        return INSTANCE;
    }

    public void prepare() {
        Context context = HSApplication.c();
        restart = PendingIntent.getService(context, 0, new Intent(context, PermanentService.class), PendingIntent.FLAG_IMMUTABLE);
    }

    public void start() {
        if (restart == null) {
            prepare();
        }
        alarms().setInexactRepeating(AlarmManager.ELAPSED_REALTIME, SystemClock.elapsedRealtime() + INTERVAL, INTERVAL, restart);
    }

    /** Off cancels the alarm; on keeps it. */
    public void setEnabled(boolean enabled) {
        if (!enabled && restart != null) {
            alarms().cancel(restart);
        }
    }

    private AlarmManager alarms() {
        return (AlarmManager) HSApplication.c().getSystemService(Context.ALARM_SERVICE);
    }
}
