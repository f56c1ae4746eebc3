package com.drabevik.max.security.pro;

import android.content.ComponentName;
import android.provider.Settings;
import android.text.TextUtils;
import android.view.accessibility.AccessibilityEvent;

import com.ihs.app.framework.HSApplication;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Hands the app's accessibility service (WebProtectionAccessibilityService) to its listeners:
 * when it connects, when it goes away, and every event it receives.
 */
public class AccessibilityMonitor {
    private static final AccessibilityMonitor instance = new AccessibilityMonitor();

    private final List<AccessibilityCallback> callbacks = new CopyOnWriteArrayList<>();
    private volatile boolean available;

    public interface AccessibilityCallback {
        void onAvailable();

        void onUnavailable(int reason, String packageName);

        void onEvent(AccessibilityEvent event);
    }

    public static AccessibilityMonitor getInstance() {
        return instance;
    }

    /** The service is connected and delivering events. */
    public boolean isAvailable() {
        return available;
    }

    /** The user has switched the service on in the accessibility settings. */
    public boolean isEnabled() {
        String enabled = Settings.Secure.getString(HSApplication.c().getContentResolver(),
                Settings.Secure.ENABLED_ACCESSIBILITY_SERVICES);
        ComponentName service = new ComponentName(HSApplication.c(), WebProtectionAccessibilityService.class);
        return !TextUtils.isEmpty(enabled) && enabled.contains(service.flattenToString());
    }

    public void register(AccessibilityCallback callback) {
        if (!callbacks.contains(callback)) {
            callbacks.add(callback);
        }
    }

    public void unregister(AccessibilityCallback callback) {
        callbacks.remove(callback);
    }

    void onServiceConnected() {
        available = true;
        for (AccessibilityCallback callback : callbacks) {
            callback.onAvailable();
        }
    }

    void onServiceGone() {
        available = false;
        for (AccessibilityCallback callback : callbacks) {
            callback.onUnavailable(0, HSApplication.c().getPackageName());
        }
    }

    void onEvent(AccessibilityEvent event) {
        for (AccessibilityCallback callback : callbacks) {
            callback.onEvent(event);
        }
    }
}
