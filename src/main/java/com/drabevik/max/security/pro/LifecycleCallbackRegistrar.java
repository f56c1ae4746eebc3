/*
 * Accepts activity lifecycle callbacks, with the same signature as ActivityLifecycleRegistrar.
 */
package com.drabevik.max.security.pro;

import android.app.Application;

public interface LifecycleCallbackRegistrar {
    void registerLifecycleCallbacks(Application.ActivityLifecycleCallbacks callbacks);
}
