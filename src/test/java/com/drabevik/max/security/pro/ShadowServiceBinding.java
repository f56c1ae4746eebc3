package com.drabevik.max.security.pro;

import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Service;
import android.content.ComponentName;
import android.content.Intent;
import android.content.ServiceConnection;
import android.content.pm.ResolveInfo;
import android.os.IBinder;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowContextImpl;

import java.util.HashMap;
import java.util.Map;

/**
 * Plays the system's part in binding, from the application's start on: a bind of one of the app's
 * own declared services creates that service once per process and hands its onBind binder, as
 * Android does. Tests take it with {@code @Config(shadows = ShadowServiceBinding.class)}.
 */
@Implements(className = ShadowContextImpl.CLASS_NAME)
public class ShadowServiceBinding extends ShadowContextImpl {
    private static Application process;
    private static final Map<ComponentName, IBinder> binders = new HashMap<>();

    @Implementation
    @Override
    protected boolean bindService(Intent intent, ServiceConnection connection, int flags) {
        Application app = RuntimeEnvironment.getApplication();
        ResolveInfo resolved = app.getPackageManager().resolveService(intent, 0);
        if (resolved != null && app.getPackageName().equals(resolved.serviceInfo.packageName)) {
            if (process != app) {
                process = app;
                binders.clear();
            }
            ComponentName component = new ComponentName(app.getPackageName(), resolved.serviceInfo.name);
            if (!binders.containsKey(component)) {
                try {
                    Service service = Robolectric.buildService(Class.forName(component.getClassName()).asSubclass(Service.class), intent).create().get();
                    binders.put(component, service.onBind(intent));
                } catch (ClassNotFoundException e) {
                    throw new IllegalStateException(e);
                }
            }
            shadowOf(app).setComponentNameAndServiceForBindServiceForIntent(intent, component, binders.get(component));
        }
        return super.bindService(intent, connection, flags);
    }
}
