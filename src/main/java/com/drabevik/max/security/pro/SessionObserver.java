package com.drabevik.max.security.pro;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Handler;

import com.ihs.app.framework.HSSessionMgr;

/** Tells its listener of each session start and end that the framework broadcasts. */
public class SessionObserver extends BroadcastReceiver {

    public interface Listener {
        void onSessionStart(int sessionId);

        void onSessionEnd(int sessionId);
    }

    private final Context context;
    private final Listener listener;

    public SessionObserver(Context context, Listener listener) {
        this.context = context;
        this.listener = listener;
    }

    /** handler: the thread that hears the sessions; null for the main thread. */
    public void register(Handler handler) {
        IntentFilter filter = new IntentFilter(HSSessionMgr.ACTION_SESSION_START);
        filter.addAction(HSSessionMgr.ACTION_SESSION_END);
        context.registerReceiver(this, filter, null, handler);
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        int id = intent.getIntExtra(HSSessionMgr.EXTRA_SESSION_ID, 0);
        if (HSSessionMgr.ACTION_SESSION_START.equals(intent.getAction())) {
            listener.onSessionStart(id);
        } else {
            listener.onSessionEnd(id);
        }
    }
}
