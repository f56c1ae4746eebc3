// Stand-in for the com.ihs device SDK's keep-alive service (outside code that can't be had): a
// started service that stays in the foreground with the app's notification, asked of the callback a.
package com.ihs.device.permanent;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.os.IBinder;

public class PermanentService extends Service {

    /** The app's side: a() the notification (null: none), b() its id, c() called when the service is created. */
    public interface a {
        Notification a();

        int b();

        void c();
    }

    private static a callback;

    /** Starts the service; it asks callback for its notification, again at each later start. */
    public static void start(Context context, a serviceCallback) {
        callback = serviceCallback;
        context.startService(new Intent(context, PermanentService.class));
    }

    @Override
    public void onCreate() {
        super.onCreate();
        if (callback != null) {
            callback.c();
        }
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        Notification notification = callback == null ? null : callback.a();
        if (notification != null) {
            try {
                startForeground(callback.b(), notification);
            } catch (RuntimeException e) {
                // Android 14 refuses a foreground service of no declared type: the notification is shown alone.
                ((NotificationManager) getSystemService(NOTIFICATION_SERVICE)).notify(callback.b(), notification);
            }
        } else {
            stopForeground(true);
        }
        return START_STICKY;
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }
}
