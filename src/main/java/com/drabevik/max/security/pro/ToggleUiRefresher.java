package com.drabevik.max.security.pro;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.ihs.app.framework.HSApplication;
import com.ihs.device.permanent.PermanentService;

/**
 * Keeps the permanent notification (the toggle bar) in step with its provider: start hands the
 * provider over, and refresh posts its current notification, or removes it when the provider has
 * none (the toggle is switched off).
 */
public class ToggleUiRefresher {
    private static Config config;
    private static PermanentService.a provider;

    public static void start(Config config, PermanentService.a provider) {
        ToggleUiRefresher.config = config;
        ToggleUiRefresher.provider = provider;
        provider.c();
        refresh();
        if (config.periodicCheck) {
            final Handler handler = new Handler(Looper.getMainLooper());
            handler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    refresh();
                    handler.postDelayed(this, ToggleUiRefresher.config.checkInterval);
                }
            }, config.checkInterval);
        }
    }

    public static void refresh() {
        if (provider == null) {
            return;
        }
        NotificationManager manager = (NotificationManager) HSApplication.c().getSystemService(Context.NOTIFICATION_SERVICE);
        Notification notification = provider.a();
        if (notification == null) {
            manager.cancel(provider.b());
        } else {
            manager.notify(provider.b(), notification);
        }
    }

    public static class Config {
        final boolean keepAliveEnabled;
        final boolean restartEnabled;
        final boolean periodicCheck;
        final long checkInterval;

        Config(Builder builder) {
            keepAliveEnabled = builder.keepAliveEnabled;
            restartEnabled = builder.restartEnabled;
            periodicCheck = builder.periodicCheck;
            checkInterval = builder.checkInterval;
        }

        public static class Builder {
            private boolean keepAliveEnabled;
            private boolean restartEnabled;
            private boolean periodicCheck;
            private long checkInterval;

            public Builder setKeepAliveEnabled(boolean enabled) {
                keepAliveEnabled = enabled;
                return this;
            }

            public Builder setRestartEnabled(boolean enabled) {
                restartEnabled = enabled;
                return this;
            }

            public Builder setPeriodicCheck(boolean enabled, long interval) {
                periodicCheck = enabled;
                checkInterval = interval;
                return this;
            }

            public Config build() {
                return new Config(this);
            }
        }
    }
}
