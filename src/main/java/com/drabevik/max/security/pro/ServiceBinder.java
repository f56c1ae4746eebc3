package com.drabevik.max.security.pro;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.IBinder;

import com.ihs.app.framework.HSApplication;

/** Binds one service for its caller and tells it when the binder comes and goes. */
public class ServiceBinder {

    public interface ConnectionCallback {
        void onServiceBound(IBinder binder);

        void onServiceUnbound();
    }

    private ServiceConnection connection;

    /** The callback hears onServiceUnbound when the service goes away or cannot be bound. */
    public void bindService(Intent intent, final ConnectionCallback callback) {
        connection = new ServiceConnection() {
            @Override
            public void onServiceConnected(ComponentName name, IBinder service) {
                callback.onServiceBound(service);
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

    public void unbindService() {
        if (connection != null) {
            HSApplication.c().unbindService(connection);
            connection = null;
        }
    }
}
