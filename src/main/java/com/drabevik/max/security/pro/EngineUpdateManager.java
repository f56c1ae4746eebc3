package com.drabevik.max.security.pro;

import android.os.Handler;
import android.os.Looper;

import com.ihs.device.clean.security.HSSecurityInfo;
import com.ihs.device.common.HSAppFilter;

import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * The screens' way to the engine: its state, and the app scan, which runs in the scan service
 * through SecurityScanTaskAgent (mode 1: the installed apps that the filter lets through).
 */
public class EngineUpdateManager {

    /** A scan as the screens see it: the app count, each scanned app, and one end. */
    public interface ScanListener {
        void onScanStarted(int count);

        void onScanProgress(int index, HSSecurityInfo info);

        void onScanFailed(int code, String message);

        void onScanSucceeded(List<HSSecurityInfo> infos);
    }

    private static final EngineUpdateManager INSTANCE = new EngineUpdateManager();
    private final SecurityScanTaskAgent scanAgent = new SecurityScanTaskAgent();
    private final Map<ScanListener, SecurityListeners.ScanListener> scanListeners = new ConcurrentHashMap<>();
    private HSAppFilter scanFilter;

    public static EngineUpdateManager getInstance() {
        return INSTANCE;
    }

    private AntiVirusEngine engine() {
        return AntiVirusEngineManager.getInstance().getEngine();
    }

    /** Ready once the engine has had its first good update. */
    public boolean isEngineReady() {
        return engine().isEnabled();
    }

    /** 1 while the engine has never been updated, else 0. */
    public int getUpdateState() {
        return engine().isPaused() ? 1 : 0;
    }

    public void setScanFilter(HSAppFilter filter) {
        scanFilter = filter;
    }

    /** Starts the app scan, or joins the one that runs; the listener hears it on the main thread. */
    public void scan(final ScanListener listener) {
        SecurityListeners.ScanListener agentListener = new SecurityListeners.ScanListener() {
            private boolean started;

            @Override
            public void onProgress(int progress) {
                // The first progress of a scan is its item count.
                if (!started) {
                    started = true;
                    listener.onScanStarted(progress);
                }
            }

            @Override
            public void onResult(int progress, HSSecurityInfo info) {
                listener.onScanProgress(progress, info);
            }

            @Override
            public void onFailed(int code, String message) {
                scanListeners.remove(listener);
                listener.onScanFailed(code, message);
            }

            @Override
            public void onSucceeded(List<HSSecurityInfo> infos) {
                scanListeners.remove(listener);
                listener.onScanSucceeded(infos);
            }
        };
        scanListeners.put(listener, agentListener);
        scanAgent.addListener(agentListener, new Handler(Looper.getMainLooper()));
        scanAgent.start(1, scanFilter);
    }

    /** The listener hears no more; the scan stops when no listener is left. */
    public void cancelScan(ScanListener listener) {
        SecurityListeners.ScanListener agentListener = listener == null ? null : scanListeners.remove(listener);
        if (agentListener != null) {
            scanAgent.removeListener(agentListener);
        }
    }
}
