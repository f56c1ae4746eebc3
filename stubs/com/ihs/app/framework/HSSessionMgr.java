// Stand-in for the com.ihs application framework's session tracking (outside code that can't be had).
// A session starts when an activity of the app comes to the front and ends when none is started any
// more (later, if keepAlive asked for it). Start and end are broadcast to the app's own receivers as
// "hs.app.session.SESSION_START"/"SESSION_END" with "hs.app.session.SESSION_ID", and under the
// autopilot's names, whose sessions are the app's.
package com.ihs.app.framework;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;

public class HSSessionMgr implements Application.ActivityLifecycleCallbacks {

    public static final String ACTION_SESSION_START = "hs.app.session.SESSION_START";
    public static final String ACTION_SESSION_END = "hs.app.session.SESSION_END";
    public static final String EXTRA_SESSION_ID = "hs.app.session.SESSION_ID";
    private static final String PREFS = "framework_session";

    private static HSSessionMgr instance;

    private final Context context;
    private final Handler handler = new Handler(Looper.getMainLooper());
    private int startedActivities;
    private long keepAliveUntil;
    private final Runnable endSession = new Runnable() {
        @Override
        public void run() {
            if (startedActivities == 0 && isSessionActive()) {
                synchronized (HSSessionMgr.this) {
                    prefs().edit().putBoolean("session_active", false).putBoolean("first_session_finished", true).commit();
                }
                send(ACTION_SESSION_END, "net.vallara.autopilot.SESSION_END");
            }
        }
    };

    private HSSessionMgr(Context context) {
        this.context = context;
    }

    static void install(Application application) {
        instance = new HSSessionMgr(application);
        application.registerActivityLifecycleCallbacks(instance);
        if (application.getPackageName().equals(HSApplication.k())) {
            // A new main process has no activity started: a session left on by a killed process is over.
            synchronized (instance) {
                instance.prefs().edit().putBoolean("session_active", false).commit();
            }
        }
    }

    public static HSSessionMgr get() {
        return instance;
    }

    @SuppressWarnings("deprecation")
    private SharedPreferences prefs() {
        // Read in every process of the app (":work" asks whether a session is on), so reloaded when changed;
        // each read and write holds this manager's lock, as a reload that overlaps a write would drop it.
        return context.getSharedPreferences(PREFS, Context.MODE_MULTI_PROCESS);
    }

    /** The id of the current (or last) session; 0 before the first. */
    public synchronized int getSessionId() {
        return prefs().getInt("session_id", 0);
    }

    public synchronized boolean isSessionActive() {
        return prefs().getBoolean("session_active", false);
    }

    public synchronized boolean isFirstSessionFinished() {
        return prefs().getBoolean("first_session_finished", false);
    }

    /** The session does not end within the next millis, even with no activity started. */
    public void keepAlive(long millis) {
        keepAliveUntil = SystemClock.elapsedRealtime() + millis;
    }

    private void send(String action, String autopilotAction) {
        int id = getSessionId();
        context.sendBroadcast(new Intent(action).setPackage(context.getPackageName()).putExtra(EXTRA_SESSION_ID, id));
        context.sendBroadcast(new Intent(autopilotAction).setPackage(context.getPackageName()));
    }

    @Override
    public void onActivityStarted(Activity activity) {
        startedActivities++;
        handler.removeCallbacks(endSession);
        if (!isSessionActive()) {
            synchronized (this) {
                prefs().edit().putInt("session_id", getSessionId() + 1).putBoolean("session_active", true).commit();
            }
            send(ACTION_SESSION_START, "net.vallara.autopilot.SESSION_START");
        }
    }

    @Override
    public void onActivityStopped(Activity activity) {
        startedActivities--;
        if (startedActivities == 0) {
            handler.postDelayed(endSession, Math.max(0, keepAliveUntil - SystemClock.elapsedRealtime()));
        }
    }

    @Override
    public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
    }

    @Override
    public void onActivityResumed(Activity activity) {
    }

    @Override
    public void onActivityPaused(Activity activity) {
    }

    @Override
    public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
    }

    @Override
    public void onActivityDestroyed(Activity activity) {
    }
}
