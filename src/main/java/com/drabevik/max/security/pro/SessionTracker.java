package com.drabevik.max.security.pro;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Build;
import android.os.Handler;

import com.ihs.app.framework.HSSessionMgr;

/** Tells a screen when the app's session (the app in use) starts and ends, with the session id. */
public class SessionTracker {

    public interface Listener {
        void onSessionStart(int sessionId);

        void onSessionEnd(int sessionId);
    }

    private final Activity activity;
    private final Listener listener;
    private final BroadcastReceiver receiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            int sessionId = intent.getIntExtra(HSSessionMgr.EXTRA_SESSION_ID, 0);
            if (HSSessionMgr.ACTION_SESSION_START.equals(intent.getAction())) {
                listener.onSessionStart(sessionId);
            } else {
                listener.onSessionEnd(sessionId);
            }
        }
    };
    private boolean started;

    public SessionTracker(Activity activity, Listener listener) {
        this.activity = activity;
        this.listener = listener;
    }

    /** The listener is called on the handler's thread. */
    public void start(Handler handler) {
        if (!started) {
            IntentFilter filter = new IntentFilter(HSSessionMgr.ACTION_SESSION_START);
            filter.addAction(HSSessionMgr.ACTION_SESSION_END);
            if (Build.VERSION.SDK_INT >= 33) {
                activity.registerReceiver(receiver, filter, null, handler, Context.RECEIVER_NOT_EXPORTED);
            } else {
                activity.registerReceiver(receiver, filter, null, handler);
            }
            started = true;
        }
    }

    public void stop() {
        if (started) {
            activity.unregisterReceiver(receiver);
            started = false;
        }
    }
}
