package com.drabevik.max.security.pro;

import java.util.ArrayList;
import java.util.List;

/** Runs the ready listeners once the autopilot config is ready (AutopilotConfig.init). */
public class AutopilotHelper {

    public interface ReadyListener {
        void onReady();
    }

    private static final List<ReadyListener> LISTENERS = new ArrayList<>();
    private static boolean ready;

    /** A listener added after the config is ready runs at once. */
    public static void addReadyListener(ReadyListener listener) {
        synchronized (LISTENERS) {
            if (!ready) {
                LISTENERS.add(listener);
                return;
            }
        }
        listener.onReady();
    }

    static void onReady() {
        List<ReadyListener> waiting;
        synchronized (LISTENERS) {
            ready = true;
            waiting = new ArrayList<>(LISTENERS);
            LISTENERS.clear();
        }
        for (ReadyListener listener : waiting) {
            listener.onReady();
        }
    }
}
