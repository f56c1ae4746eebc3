package com.drabevik.max.security.pro;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.IBinder;

import com.ihs.app.framework.HSApplication;

/** One binding to a service of the app: bound on request, told on connect and on loss, released once. */
public class ServiceBinder {

    public interface ConnectionCallback {
        void onServiceBound(IBinder binder);

        void onServiceUnbound();
    }

    private ServiceConnection connection;

    public void bindService(Intent intent, final ConnectionCallback callback) {
        connection = new ServiceConnection() {
            @Override
            public void onServiceConnected(ComponentName name, IBinder binder) {
                callback.onServiceBound(binder);
            }

            @Override
            public void onServiceDisconnected(ComponentName name) {
                callback.onServiceUnbound();
            }
        };
        if (!HSApplication.c().bindService(intent, connection, Context.BIND_AUTO_CREATE)) {
            connection = null;
            callback.onServiceUnbound();
        }
    }

    public synchronized void unbindService() {
        if (connection != null) {
            try {
                HSApplication.c().unbindService(connection);
            } catch (IllegalArgumentException e) {
                // already unbound
            }
            connection = null;
        }
    }
}
