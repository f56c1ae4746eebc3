package com.drabevik.max.security.pro;

import android.database.ContentObserver;
import android.os.Handler;
import android.os.Looper;

import com.bridazo.test.module.appprotect.AppLockProvider;
import com.ihs.app.framework.HSApplication;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Tells its listeners when the app lock is switched on or off (AppLockProvider's switch).
 */
public class AppLockManager {
    private static AppLockManager instance;

    private final List<StateListener> listeners = new CopyOnWriteArrayList<>();

    public interface StateListener {
        void onEnabled();

        void onDisabled();
    }

    public static synchronized AppLockManager getInstance() {
        if (instance == null) {
            instance = new AppLockManager();
        }
        return instance;
    }

    private AppLockManager() {
        PrefsHelper.registerObserver(HSApplication.c(), new ContentObserver(new Handler(Looper.getMainLooper())) {
            @Override
            public void onChange(boolean selfChange) {
                boolean enabled = isEnabled();
                for (StateListener listener : listeners) {
                    if (enabled) {
                        listener.onEnabled();
                    } else {
                        listener.onDisabled();
                    }
                }
            }
        }, "optimizer_app_lock", "PREF_KEY_APP_LOCK_ENABLED");
    }

    public boolean isEnabled() {
        return AppLockProvider.isAppLockEnabled();
    }

    public void addListener(StateListener listener) {
        listeners.add(listener);
    }
}
