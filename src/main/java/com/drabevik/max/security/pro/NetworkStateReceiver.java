package com.drabevik.max.security.pro;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;

import com.ihs.app.framework.HSApplication;

/**
 * Brings the month's mobile data count up to date on every connectivity change, before a mobile
 * connection's counters can be lost.
 */
public class NetworkStateReceiver extends BroadcastReceiver {

    public static void register() {
        HSApplication.c().registerReceiver(new NetworkStateReceiver(), new IntentFilter(ConnectivityManager.CONNECTIVITY_ACTION));
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        NetworkUsageTracker.update();
    }
}
