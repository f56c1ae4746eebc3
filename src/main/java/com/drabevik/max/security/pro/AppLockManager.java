package com.drabevik.max.security.pro;

import com.bridazo.test.module.appprotect.AppLockProvider;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/** Whether the app lock is on (AppLockProvider's switch), and who hears when it is switched. */
public class AppLockManager {
    private static final AppLockManager INSTANCE = new AppLockManager();

    private final List<StateListener> listeners = new CopyOnWriteArrayList<>();

    public interface StateListener {
        void onEnabled();

        void onDisabled();
    }

    public static AppLockManager getInstance() {
        return INSTANCE;
    }

    public boolean isEnabled() {
        return AppLockProvider.isAppLockEnabled();
    }

    public void addListener(StateListener listener) {
        listeners.add(listener);
    }

    /** Called by AppLockProvider when the switch is set. */
    public void onSwitched(boolean enabled) {
        for (StateListener listener : listeners) {
            if (enabled) {
                listener.onEnabled();
            } else {
                listener.onDisabled();
            }
        }
    }
}
