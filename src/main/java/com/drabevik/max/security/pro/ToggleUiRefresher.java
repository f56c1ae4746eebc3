package com.drabevik.max.security.pro;

import android.os.Handler;
import android.os.Looper;

import com.ihs.app.framework.HSApplication;
import com.ihs.device.permanent.PermanentService;

/**
 * Runs the permanent service whose foreground notification is the toggle bar: start hands it the
 * provider, and refresh (also every check interval) starts it again, so that it re-posts the
 * provider's current notification, or drops it when the provider has none (the toggle is off).
 */
public class ToggleUiRefresher {
    private static Config config;
    private static PermanentService.a provider;

    public static void start(Config config, PermanentService.a provider) {
        ToggleUiRefresher.config = config;
        ToggleUiRefresher.provider = provider;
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
        if (provider != null) {
            PermanentService.start(HSApplication.c(), provider);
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
