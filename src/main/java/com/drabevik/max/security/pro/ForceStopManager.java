package com.drabevik.max.security.pro;

import android.app.ActivityManager;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.ihs.app.framework.HSApplication;

import java.util.ArrayList;
import java.util.List;

/**
 * Stops a list of packages one after another on the main thread, reporting each with its own
 * error code (0 when it was stopped). A screen that shows each app as it goes calls onNextAppShown
 * to go on at once instead of after the step delay.
 */
public class ForceStopManager {
    public static final int ERROR_NONE = 0;
    public static final int ERROR_REFUSED = 1;
    private static final long STEP_DELAY = 300;

    /** Callbacks of a force-stop run. Each name hands on to its twin, so each override is reached. */
    public interface Callback {
        default void onStart() {
        }

        default void onProgress(int done, int total, String packageName, int errorCode, String errorMessage) {
            onProgress(done, total, packageName);
        }

        default void onProgress(int done, int total, String packageName) {
        }

        default void onFinished() {
            onSucceeded();
        }

        default void onSucceeded() {
        }

        default void onError(int errorCode, String message) {
            onFailed(errorCode, message);
        }

        default void onFailed(int errorCode, String message) {
        }
    }

    public interface StopListener extends Callback {
    }

    private static ForceStopManager instance;

    private final Handler handler = new Handler(Looper.getMainLooper());
    private Runnable nextStep;

    public static synchronized ForceStopManager getInstance() {
        if (instance == null) {
            instance = new ForceStopManager();
        }
        return instance;
    }

    public void forceStop(List<String> packages, final Callback callback) {
        final List<String> todo = new ArrayList<>(packages);
        final ActivityManager am = (ActivityManager) HSApplication.c().getSystemService(Context.ACTIVITY_SERVICE);
        callback.onStart();
        if (todo.isEmpty()) {
            callback.onError(ERROR_REFUSED, "no package to stop");
            return;
        }
        nextStep = new Runnable() {
            private int done;

            @Override
            public void run() {
                String pkg = todo.get(done);
                int errorCode = ERROR_NONE;
                String message = null;
                try {
                    am.killBackgroundProcesses(pkg);
                } catch (SecurityException e) {
                    errorCode = ERROR_REFUSED;
                    message = e.getMessage();
                }
                done++;
                callback.onProgress(done, todo.size(), pkg, errorCode, message);
                if (done < todo.size()) {
                    handler.postDelayed(this, STEP_DELAY);
                } else {
                    nextStep = null;
                    callback.onFinished();
                }
            }
        };
        handler.postDelayed(nextStep, STEP_DELAY);
    }

    /** The app being stopped is on screen: the next step need not wait any longer. */
    public void onNextAppShown() {
        if (nextStep != null) {
            handler.removeCallbacks(nextStep);
            handler.post(nextStep);
        }
    }
}
