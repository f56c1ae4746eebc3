package com.drabevik.max.security.pro;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;

import com.ihs.app.framework.HSApplication;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Process-wide screen on/off broadcasts, handed to the added callbacks on the main thread.
 */
public class ScreenStateNotifier {
    private static ScreenStateNotifier instance;
    private final List<ScreenStateCallback> callbacks = new CopyOnWriteArrayList<>();

    private ScreenStateNotifier() {
        IntentFilter filter = new IntentFilter(Intent.ACTION_SCREEN_ON);
        filter.addAction(Intent.ACTION_SCREEN_OFF);
        HSApplication.c().registerReceiver(new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                boolean screenOn = Intent.ACTION_SCREEN_ON.equals(intent.getAction());
                for (ScreenStateCallback callback : callbacks) {
                    callback.onScreenStateChanged(screenOn);
                }
            }
        }, filter);
    }

    public static synchronized ScreenStateNotifier getInstance() {
        if (instance == null) {
            instance = new ScreenStateNotifier();
        }
        return instance;
    }

    public void addCallback(ScreenStateCallback callback) {
        callbacks.add(callback);
    }

    public void removeCallback(ScreenStateCallback callback) {
        callbacks.remove(callback);
    }

    public interface ScreenStateCallback {
        void onScreenStateChanged(boolean screenOn);
    }
}
