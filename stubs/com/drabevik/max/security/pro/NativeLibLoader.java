// Stand-in for the native-library loader that the antivirus SDK ships with (outside code that
// can't be had): loads a native library by name, telling the log listener what it does.
package com.drabevik.max.security.pro;

import android.content.Context;

public class NativeLibLoader {

    public interface LogListener {
        void onLog(String message);
    }

    private final LogListener logListener;

    private NativeLibLoader(LogListener logListener) {
        this.logListener = logListener;
    }

    public static NativeLibLoader withLogListener(LogListener logListener) {
        return new NativeLibLoader(logListener);
    }

    /** Throws UnsatisfiedLinkError when the library is not in the app. */
    public void load(Context context, String library) {
        logListener.onLog("loading native library " + library);
        System.loadLibrary(library);
        logListener.onLog("loaded native library " + library);
    }
}
