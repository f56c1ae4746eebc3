package com.drabevik.max.security.pro;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Handler;
import android.os.Looper;

import com.ihs.app.framework.HSApplication;

/**
 * Checks whether Wi-Fi is connected and reports it once to the listener on the main thread.
 */
public class ConnectivityChecker {
    private final Handler handler = new Handler(Looper.getMainLooper());
    private Listener listener;

    public void setListener(Listener listener) {
        this.listener = listener;
    }

    public void start() {
        final boolean wifiConnected = isWifiConnected();
        handler.post(new Runnable() {
            @Override
            public void run() {
                if (listener != null) {
                    listener.onResult(wifiConnected);
                }
            }
        });
    }

    public void stop() {
        handler.removeCallbacksAndMessages(null);
        listener = null;
    }

    public static boolean isWifiConnected() {
        ConnectivityManager manager = (ConnectivityManager) HSApplication.c().getSystemService(Context.CONNECTIVITY_SERVICE);
        if (manager == null) {
            return false;
        }
        NetworkInfo info = manager.getActiveNetworkInfo();
        return info != null && info.isConnected() && info.getType() == ConnectivityManager.TYPE_WIFI;
    }

    public interface Listener {
        void onResult(boolean wifiConnected);
    }
}
