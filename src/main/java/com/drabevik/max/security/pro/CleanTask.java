package com.drabevik.max.security.pro;

import android.os.RemoteException;
import android.os.SystemClock;

import com.ihs.device.clean.security.HSSecurityEngineInfo;

/**
 * The engine task of the scan service: the engine info query and the engine (signature data)
 * update, whose end the engine reports as progress 1024 (done) or 0 (failed).
 */
public class CleanTask {
    private volatile EngineScanCallback callback;
    private volatile boolean running;

    private AntiVirusEngine engine() {
        return AntiVirusEngineManager.getInstance().getEngine();
    }

    public void queryEngineInfo(EngineInfoCallback callback) throws RemoteException {
        if (engine().getState() == 1001) {
            callback.onFailed(1001, "init Engine failed");
        } else {
            callback.onSucceeded(new HSSecurityEngineInfo(engine().getEngineInfo()));
        }
    }

    public void setCallback(EngineScanCallback callback) {
        this.callback = callback;
    }

    /** Starts the update unless one runs; either way the current callback gets its end. */
    public void start(boolean autoUpdate) {
        if (running) {
            return;
        }
        running = true;
        final long startTime = SystemClock.elapsedRealtime();
        Logger.debug("libDevice", "engine update, auto: " + autoUpdate);
        engine().setProtectListener(new AntiVirusEngine.ProtectCallback() {
            @Override
            public void onStart() {
                EngineScanCallback current = callback;
                try {
                    if (current != null) {
                        current.onStarted();
                    }
                } catch (RemoteException e) {
                    Logger.debug("libDevice", "exception:" + e.getMessage());
                }
            }

            @Override
            public void onProgress(int progress) {
                if (!running) {
                    return;
                }
                running = false;
                EngineScanCallback current = callback;
                try {
                    if (current == null) {
                        return;
                    }
                    if (progress == 1024) {
                        current.onFinished(SystemClock.elapsedRealtime() - startTime);
                    } else {
                        current.onFailed(progress, "engine update failed");
                    }
                } catch (RemoteException e) {
                    Logger.debug("libDevice", "exception:" + e.getMessage());
                }
            }
        });
    }

    public boolean isRunning() {
        return running;
    }

    /** The engine finishes its update; the task just stops reporting it. */
    public void cancel() {
        running = false;
        callback = null;
    }

    /** Only the Brarilia engine downloads its update; the app's own engine reads local data. */
    public boolean canRunWithoutNetwork() {
        return AntiVirusEngineManager.getInstance().getEngineId() != 1;
    }
}
