// Stand-in for the native antivirus SDK's MavapiScanner (outside code that can't be had): the
// scanner lives in the SDK's native library (libantivirus.so), which this build does not ship. The
// constructor loads it and fails with InitializationException when it is missing, as it is here, so
// the engine that uses it reports "no scanner".
package com.brarilia.mavapi;

import com.drabevik.max.security.pro.InitializationException;

import java.io.IOException;

public class MavapiScanner {

    /** The scanner's report: a(data) when a file is scanned, b(data) when its scan failed. */
    public interface a {
        void a(MavapiCallbackData data);

        void b(MavapiCallbackData data);
    }

    private a listener;

    public MavapiScanner() throws InitializationException, IOException {
        try {
            System.loadLibrary("antivirus");
        } catch (UnsatisfiedLinkError e) {
            throw new InitializationException("native antivirus library not available: " + e.getMessage());
        }
        nativeCreate();
    }

    public void setScannerListener(a listener) {
        this.listener = listener;
    }

    public String getVdfVersion() {
        return nativeVdfVersion();
    }

    /** Scans one file; the result comes to the listener. */
    public void scan(String path) {
        String[] names = nativeScan(path);
        if (listener == null) {
            return;
        }
        java.util.ArrayList<MavapiMalwareInfo> infos = new java.util.ArrayList<>();
        if (names == null) {
            listener.b(new MavapiCallbackData(path, infos));
            return;
        }
        for (String name : names) {
            infos.add(new MavapiMalwareInfo(name));
        }
        listener.a(new MavapiCallbackData(path, infos));
    }

    public void stop() {
        nativeStop();
    }

    public void destroy() {
        nativeDestroy();
    }

    private native void nativeCreate();

    private native String nativeVdfVersion();

    private native String[] nativeScan(String path);

    private native void nativeStop();

    private native void nativeDestroy();
}
