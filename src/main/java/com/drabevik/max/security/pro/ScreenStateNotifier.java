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
    private final Context context = HSApplication.c();

    private ScreenStateNotifier() {
        IntentFilter filter = new IntentFilter(Intent.ACTION_SCREEN_ON);
        filter.addAction(Intent.ACTION_SCREEN_OFF);
        context.registerReceiver(new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                boolean screenOn = Intent.ACTION_SCREEN_ON.equals(intent.getAction());
                for (ScreenStateCallback callback : callbacks) {
                    callback.onScreenStateChanged(screenOn);
                }
            }
        }, filter);
    }

    /** One per application object (a test starts a new one). */
    public static synchronized ScreenStateNotifier getInstance() {
        if (instance == null || instance.context != HSApplication.c()) {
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
