/*
 * Switches the antivirus engine to another mode and reports start, progress and a single outcome
 * to registered listeners, each on its own Handler. An atomic running flag lets only one switch
 * run at a time. The first terminal event, success or failure, clears that flag and then drops all
 * listeners. A finished switch of mode 0 also queries the engine through initEngine before
 * reporting success. Success is also announced as a broadcast limited to this app's own package.
 */
package com.drabevik.max.security.pro;

import android.content.Intent;
import android.os.Handler;

import com.ihs.app.framework.HSApplication;
import com.ihs.device.clean.security.HSSecurityEngineInfo;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.atomic.AtomicBoolean;

public class SecurityAbilityManager {

    /**
     * Maps each listener to the Handler its callbacks are posted on; adding the same listener
     * again replaces its handler.
     */
    private final Map<SecurityStateListener, Handler> listeners = new ConcurrentHashMap<>();
    /**
     * True from the start of switchAbility until the first notifySuccess or notifyFailure, which
     * flips it back atomically.
     */
    private final AtomicBoolean running = new AtomicBoolean(false);

    private void notifyFailure(final int error, final String message) {
        // compareAndSet lets only the first terminal event through, so listeners never get both a
        // failure and a success for one switch.
        if (running.compareAndSet(true, false)) {

            for (final SecurityStateListener listener : listeners.keySet()) {
                // The handler is looked up again for each key, and a null result is skipped, so a
                // listener removed by reset during the loop gets no callback.
                Handler handler = listeners.get(listener);
                if (handler != null) {
                    handler.post(new Runnable() {
                        @Override
                        public void run() {
                            if (listener != null) {
                                try {
                                    // Listener exceptions are caught and logged, so a failing
                                    // listener cannot break the Handler's thread.
                                    listener.onFailure(error, message);
                                } catch (Exception e) {
                                    Logger.debug("libDevice", "exception:" + e.getMessage());
                                }
                            }
                        }
                    });
                }
            }
            // Listeners are cleared after each outcome, so they must be added again before the
            // next switch.
            reset();
        }
    }

    private void notifySuccess(final HSSecurityEngineInfo securityEngineInfo) {
        if (running.compareAndSet(true, false)) {

            Intent abilityChangeIntent = new Intent("com.ihs.device.clean.security.ABILITY_MODE_CHANGED");
            abilityChangeIntent.putExtra("EXTRA_DATA_ENGINE_INFO", securityEngineInfo);
            // setPackage limits delivery of the broadcast to receivers in this application's own
            // package.
            abilityChangeIntent.setPackage(HSApplication.c().getPackageName());
            HSApplication.c().sendBroadcast(abilityChangeIntent);

            for (final SecurityStateListener listener : listeners.keySet()) {
                Handler handler = listeners.get(listener);
                if (handler != null) {
                    handler.post(new Runnable() {
                        @Override
                        public void run() {
                            if (listener != null) {
                                try {
                                    listener.onSuccess(securityEngineInfo);
                                } catch (Exception e) {
                                    Logger.debug("libDevice", "exception:" + e.getMessage());
                                }
                            }
                        }
                    });
                }
            }
            reset();
        }
    }

    /**
     * Hands the engine's state to the listener through an update listener, and reports
     * setUpdateListener failure codes as errors. State 1001 fails at once and skips the engine
     * call.
     */
    private void initEngine(final SecurityListeners.EngineInitListener listener) {
        final int state = AntiVirusEngineManager.getInstance().getEngine().getState();
        if (state == 1001) {
            if (listener != null) {
                listener.onFailed(state, "init Engine failed");
            }
        } else {
            int ret = AntiVirusEngineManager.getInstance().getEngine().setUpdateListener(new AntiVirusEngine.UpdateListener() {
                @Override
                public void onFinish() {

                }

                @Override
                public void onResult(ScanDetail scanDetail) {
                    // A success reaches the listener only through this callback; a return code of
                    // 0 from setUpdateListener produces no callback by itself.
                    final HSSecurityEngineInfo securityEngineInfo = new HSSecurityEngineInfo(scanDetail);
                    if (listener != null) {
                        listener.onSucceeded(securityEngineInfo);
                    }
                }
            });

            String msg = "";
            int error = 1004;
            // Maps the engine return code to an error code and message; for example, -4 becomes
            // onFailed(1002, "Engine result: network not enabled"), and an unlisted code such as
            // -9 becomes 1004 with "Engine call failed".
            switch (ret) {
                case 0:
                    error = 1006;
                    break;
                case -1:
                    msg = "Engine call failed";
                    break;
                case -2:
                    msg = "Engine result: app_key matched failed";
                    error = 1003;
                    break;
                case -3:
                    msg = "Engine result: is updating";
                    error = 10;
                    break;
                case -4:
                    msg = "Engine result: network not enabled";
                    error = 1002;
                    break;
                case -5:
                    msg = "Engine result: SDK uninitialized or init failed";
                    error = 1001;
                    break;
                default:
                    msg = "Engine call failed";
                    break;
            }
            // 1006 marks the accepted call, so no failure is reported and the listener waits for
            // onResult.
            if (listener != null && error != 1006) {
                listener.onFailed(error, msg);
            }
        }
    }

    private void notifyProgress(final int progress) {
        if (running.get()) {
            for (final SecurityStateListener listener : listeners.keySet()) {
                Handler handler = listeners.get(listener);
                if (handler != null) {
                    handler.post(new Runnable() {
                        @Override
                        public void run() {
                            if (listener != null) {
                                try {
                                    listener.onProgress(progress);
                                } catch (Exception e) {
                                    Logger.debug("libDevice", "exception:" + e.getMessage());
                                }
                            }
                        }
                    });
                }
            }
        }
    }

    /**
     * Replaces the engine's protect listener with callbacks that do nothing, so earlier protect
     * callbacks no longer receive events.
     */
    private void unregisterEngine() {
        AntiVirusEngineManager.getInstance().getEngine().setProtectListener(new AntiVirusEngine.ProtectCallback() {
            @Override
            public void onStart() {

            }


            @Override
            public void onProgress(int progress) {

            }
        });
    }

    private void notifyStart() {
        // Like notifyProgress, this only posts while a switch is running; it does not change the
        // flag.
        if (running.get()) {
            for (final SecurityStateListener listener : listeners.keySet()) {
                Handler handler = listeners.get(listener);
                if (handler != null) {
                    handler.post(new Runnable() {
                        @Override
                        public void run() {
                            if (listener != null) {
                                try {
                                    listener.onStart();
                                } catch (Exception e) {
                                    Logger.debug("libDevice", "exception:" + e.getMessage());
                                }
                            }
                        }
                    });
                }
            }
        }
    }

    public void switchAbility(final int securityEngineMode) {
        // A call made while a switch is already running is ignored, and its caller receives no
        // callback.
        if (running.compareAndSet(false, true)) {
            notifyStart();
            final int state = AntiVirusEngineManager.getInstance().getEngine().getState();
            // State 1001 ends the switch with that state as the error code, before any mode change
            // is attempted.
            if (state == 1001) {
                notifyFailure(state, "init Engine failed");
            } else {
                try {
                    // When the requested mode equals the engine's getVirusCount() value, nothing
                    // is started and success is reported with an empty HSSecurityEngineInfo.
                    if (securityEngineMode != AntiVirusEngineManager.getInstance().getEngine().getVirusCount()) {
                        AntiVirusEngineManager.getInstance().getEngine().startScan(securityEngineMode, new AntiVirusEngine.VirusScanListener() {
                            @Override
                            public void onProgress(int percentage) {
                                Logger.debug("libDevice", "from switch onProgressUpdate:" + percentage);
                                notifyProgress(percentage);
                            }

                            @Override
                            public void onStart() {
                                Logger.debug("libDevice", "switch onStart");
                            }


                            @Override
                            public void onFinish(int result) {
                                Logger.debug("libDevice", "switch onFinish:" + result);
                                // The running check drops a finish that arrives after the switch
                                // has already ended.
                                if (running.get()) {
                                    if (result < 0) {
                                        notifyFailure(1004, "Engine result:switch ability failed");
                                    } else if (result == 1) {
                                        notifySuccess(new HSSecurityEngineInfo());
                                    } else if (result == 0) {
                                        initEngine(new SecurityListeners.EngineInitListener() {
                                            @Override
                                            public void onSucceeded(HSSecurityEngineInfo securityEngineInfo) {
                                                Logger.debug("libDevice", "securityEngineInfo:" + securityEngineInfo);
                                                if (securityEngineInfo.e()) {
                                                    // When the returned info reports e(), the protect
                                                    // listener is replaced with no-op callbacks before
                                                    // success is announced.
                                                    unregisterEngine();
                                                }
                                                notifySuccess(securityEngineInfo);
                                            }

                                            @Override
                                            public void onFailed(int errorCode, String errorInfo) {
                                                // A failed engine query still ends the switch as a
                                                // success, only without engine details.
                                                notifySuccess(new HSSecurityEngineInfo());
                                            }
                                        });

                                    }

                                }
                            }

                        });
                    } else {
                        notifySuccess(new HSSecurityEngineInfo());
                    }
                } catch (java.lang.NoSuchMethodError error) {
                    // A NoSuchMethodError thrown by the engine calls is turned into failure 4, so
                    // it does not escape switchAbility.
                    notifyFailure(4, "NoSuchMethodError");
                }


            }
        }
    }


    public void addListener(SecurityStateListener listener) {
        addListener(listener, null);
    }

    public void addListener(SecurityStateListener listener, Handler handler) {
        if (listener != null) {
            // A null listener is ignored; the handler, null or not, is passed through
            // HandlerUtils.getValidHandler before it is stored.
            listeners.put(listener, HandlerUtils.getValidHandler(handler));
        }
    }


    public boolean isRunning() {
        return running.get();
    }

    public void stopEngine() {
        try {
            // NoSuchMethodError from this call is swallowed, so stopEngine never throws that
            // error.
            AntiVirusEngineManager.getInstance().getEngine().getScanProgress();
        } catch (java.lang.NoSuchMethodError error) {
        }
    }

    /**
     * Called after every outcome; it drops all listeners and then calls stopEngine.
     */
    public void reset() {
        listeners.clear();
        stopEngine();
    }
}
