/*
 * Runs one security scan at a time in app, file, file-plus-app or custom-list mode, and reports
 * the total, per-item results, occasional paths and one final outcome to a ScanCallback on a
 * Handler. The atomic running flag is set by a start method and cleared by the first call to
 * postFailure or postFinished, so each scan gets exactly one terminal callback, and posts made
 * after that are dropped. Worker threads build the item list and submit SecurityScanTasks to the
 * shared executor, with listeners that count results against the planned total. The tasks list and
 * the engine handle are what cancel uses to stop work that is still in flight.
 */
package com.drabevik.max.security.pro;

import android.os.Handler;
import android.os.RemoteException;
import android.os.SystemClock;
import android.text.TextUtils;

import com.ihs.app.framework.HSApplication;
import com.ihs.device.clean.security.HSSecurityInfo;
import com.ihs.device.common.HSAppFilter;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.atomic.AtomicBoolean;
import java.util.concurrent.atomic.AtomicInteger;

public class SecurityScanRunner {
    /**
     * Filled by worker threads while cancel may iterate it; the copy-on-write list lets that
     * iteration run over a snapshot.
     */
    final List<ScanTask> tasks = new CopyOnWriteArrayList<>();
    /**
     * Guards against overlapping scans and ends each scan once; callback and handler are only used
     * while it is true.
     */
    final AtomicBoolean running = new AtomicBoolean(false);
    private final int batchSize = 1000;
    /**
     * Clean path entries are posted on every 100th handled result, and also on the last one.
     */
    final private int progressInterval = 100;
    private ScanCallback callback;
    private Handler handler;
    /**
     * Counts handled results across the scan for the path throttle; FileScanCallback resets it to
     * 0 when a file scan completes.
     */
    int scanCount = 0;

    public SecurityScanRunner() {
    }

    /**
     * Needs handler to have been set by a start method; the first call of each scan passes the
     * item total, not a progress step.
     */
    final void postProgress(final int progress) {
        if (running.get()) {
            handler.post(new Runnable() {
                @Override
                public void run() {
                    if (callback != null) {
                        try {
                            callback.onProgress(progress);
                        } catch (Exception e) {
                            Logger.debug("libDevice", "exception:" + e.getMessage());
                        }
                    }
                }
            });
        }
    }

    void handleScanResult(int scannedCount, int totalCount, HSSecurityInfo info) {
        scanCount++;
        // When c() is false and j() is non-empty, only a path message is posted, and only on a
        // multiple of 100 or the last result. For example, with total 250, the 100th, 200th and
        // 250th results are posted. Every other info goes to onResult.
        if (!info.c() && !TextUtils.isEmpty(info.j())) {
            if (scanCount % progressInterval == 0 || scannedCount == totalCount) {
                postMessage(scannedCount, info.j());
            }
        } else {
            postScanResult(scannedCount, info);
        }
    }

    private void postScanResult(final int progress, final HSSecurityInfo info) {
        if (running.get()) {
            handler.post(new Runnable() {
                @Override
                public void run() {
                    if (callback != null) {
                        try {
                            callback.onResult(progress, info);
                        } catch (Exception e) {
                            Logger.debug("libDevice", "exception:" + e.getMessage());
                        }
                    }

                }
            });
        }
    }

    private void startFileScan(final int scanMode, final HSAppFilter appFilter, final ScanCallback callback, Handler handler) {

        // A second start while a scan is running leaves the current scan untouched and posts
        // failure 2 to the new caller's own handler.
        if (!running.compareAndSet(false, true)) {
            Logger.debug("libDevice", "is Running");

            HandlerUtils.getValidHandler(handler).post(new Runnable() {
                @Override
                public void run() {
                    if (callback != null) {
                        try {
                            // onFailed is declared to throw RemoteException, so it is caught here,
                            // while other callbacks catch every Exception.
                            callback.onFailed(2, "Scan is Running");
                        } catch (RemoteException e) {
                            e.printStackTrace();
                        }
                    }

                }
            });

        } else {

            // callback and handler are replaced only after the running flag has been taken, so
            // they belong to the scan now starting.
            this.callback = callback;
            this.handler = HandlerUtils.getValidHandler(handler);

            final int state = AntiVirusEngineManager.getInstance().getEngine().getState();
            if (state == 1001) {
                // postFailure clears the running flag again, so a new scan can be started later.
                postFailure(state, "init Engine failed");
            } else {
                // Tasks of the previous scan are forgotten before new ones are added, so cancel
                // only reaches this scan's tasks.
                tasks.clear();
                Logger.debug("libDevice", "start file scan using old method");
                new Thread(new FileScanRunnable(this, scanMode, appFilter)).start();

            }

        }
    }

    private void postMessage(final int status, final String path) {
        if (running.get()) {
            handler.post(new Runnable() {
                @Override
                public void run() {
                    if (callback != null) {
                        try {
                            callback.onPathResult(status, path);
                        } catch (Exception e) {
                            Logger.debug("libDevice", "exception:" + e.getMessage());
                        }
                    }

                }
            });
        }
    }

    /**
     * Builds the item list on a new thread, either from installed apps in mode 1 or from the
     * caller's list in other modes. Each item is then scanned as its own SecurityScanTask, and the
     * scan finishes when the shared counter reaches the list size.
     */
    private void startCustomScan(final int scanMode, final List<HSSecurityInfo> securityList, final HSAppFilter appFilter, final ScanCallback callback, Handler handler) {

        if (!running.compareAndSet(false, true)) {
            Logger.debug("libDevice", "is Running");

            HandlerUtils.getValidHandler(handler).post(new Runnable() {
                @Override
                public void run() {
                    if (callback != null) {
                        try {
                            callback.onFailed(2, "Scan is Running");
                        } catch (RemoteException e) {
                            e.printStackTrace();
                        }
                    }

                }
            });

        } else {
            this.callback = callback;
            this.handler = HandlerUtils.getValidHandler(handler);

            final int state = AntiVirusEngineManager.getInstance().getEngine().getState();
            if (state == 1001) {
                postFailure(state, "init Engine failed");
            } else {
                tasks.clear();
                new Thread(new Runnable() {
                    @Override
                    public void run() {
                        try {
                            // Read once at the start, so a flag cleared during this scan still
                            // decides whether this scan's duration is logged.
                            final boolean isFirstScanAfterUpdateAVL = PrefsManager.getInstance(HSApplication.c(), "LIB_CLEAN_PREFS").getBoolean("FIRST_SCAN_AFTER_UPDATE_AVL", false);
                            // Wall-clock start time, comparable across threads.
                            final long currentThreadTimeMillis = SystemClock.elapsedRealtime();
                            final AtomicInteger atomicInteger = new AtomicInteger(0);
                            final List<HSSecurityInfo> infos = new ArrayList<>();
                            if (scanMode == 1) {

                                HSAppFilter appFilter1;
                                if (appFilter == null) {
                                    appFilter1 = new HSAppFilter().a();
                                } else {
                                    appFilter1 = appFilter.a();
                                }

                                infos.addAll(AppInfoLoader.loadAppInfos(HSSecurityInfo.class, appFilter1));
                                Logger.debug("libDevice", "startScan mode SCAN_MODE_APP");
                            } else {
                                // A null securityList makes addAll throw, and the catch below
                                // reports that as failure 4.
                                infos.addAll(securityList);
                                Logger.debug("libDevice", "startScan mode SCAN_MODE_CUSTOMIZE");
                            }

                            final int size = infos.size();
                            postProgress(size);
                            Logger.debug("libDevice", "Security Scan start totalAppCount:" + size);
                            // An empty list finishes at once through postFinished, without
                            // reaching ScanReporter.
                            if (size == 0) {
                                postFinished();
                            } else {
                                for (HSSecurityInfo info : infos) {
                                    if (running.get()) {
                                        final SecurityScanTask task = new SecurityScanTask(new ScanTask.ScanTaskListener() {

                                            @Override
                                            public void onVoidResult(Void aVoid) {

                                            }


                                            @Override
                                            public void onResult(HSSecurityInfo info) {
                                                // Null results still count, so the total is reached
                                                // even when some tasks return no info.
                                                atomicInteger.incrementAndGet();
                                                if (info != null) {
                                                    handleScanResult(atomicInteger.get(), size, info);
                                                }

                                                if (atomicInteger.get() == size) {
                                                    if (isFirstScanAfterUpdateAVL) {
                                                        // elapsedRealtime counts from boot, so the
                                                        // difference does not depend on clock changes;
                                                        // adding 500 before dividing rounds to the nearest
                                                        // second, e.g. 2499 ms logs 2 and 2500 ms logs 3.
                                                        Analytics.logEvent("Security_Scan_Time", "time_in_second", String.valueOf((SystemClock.elapsedRealtime() - currentThreadTimeMillis + 500) / 1000));
                                                    }
                                                    // The flag is cleared after every completed scan, so
                                                    // only the first scan after it is set gets timed.
                                                    PrefsManager.getInstance(HSApplication.c(), "LIB_CLEAN_PREFS").putBoolean("FIRST_SCAN_AFTER_UPDATE_AVL", false);
                                                    finishScan();
                                                }
                                            }

                                            @Override
                                            public void onFinish() {

                                            }

                                            @Override
                                            public void onError(int errorCode, Exception e) {
                                                // An error from any single task ends the whole scan;
                                                // results arriving later are dropped because running
                                                // is then false.
                                                postFailure(errorCode, e.getMessage());
                                            }

                                        });
                                        task.executeOnExecutor(com.drabevik.max.security.pro.SecurityManager.getInstance().getExecutor(), info);
                                        tasks.add(task);
                                    } else {
                                        break;
                                    }
                                }
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                            postFailure(4, e.getMessage());
                        }
                    }
                }).start();
            }
        }
    }


    /**
     * Loads installed apps on a new thread and then installs an engine scan listener. The listener
     * marks each reported package on its matching info. Unlike the other modes, it neither clears
     * nor fills tasks.
     */
    private void startAppScan(final HSAppFilter appFilter, final ScanCallback callback, Handler handler) {

        if (!running.compareAndSet(false, true)) {
            Logger.debug("SecurityScanTask", "is Running");

            HandlerUtils.getValidHandler(handler).post(new Runnable() {
                @Override
                public void run() {
                    if (callback != null) {
                        try {
                            callback.onFailed(2, "Scan is Running");
                        } catch (RemoteException e) {
                            e.printStackTrace();
                        }
                    }

                }
            });

        } else {
            this.callback = callback;
            this.handler = HandlerUtils.getValidHandler(handler);

            final int state = AntiVirusEngineManager.getInstance().getEngine().getState();
            if (state == 1001) {
                postFailure(state, "init Engine failed");
            } else {
                new Thread(new Runnable() {
                    @Override
                    public void run() {
                        try {
                            final boolean isFirstScanAfterUpdateAVL = PrefsManager.getInstance(HSApplication.c(), "LIB_CLEAN_PREFS").getBoolean("FIRST_SCAN_AFTER_UPDATE_AVL", false);
                            final long currentThreadTimeMillis = SystemClock.elapsedRealtime();
                            final AtomicInteger atomicInteger = new AtomicInteger(0);
                            final List<HSSecurityInfo> infos = new ArrayList<>();

                            HSAppFilter appFilter1;
                            if (appFilter == null) {
                                appFilter1 = new HSAppFilter().a();
                            } else {
                                appFilter1 = appFilter.a();
                            }

                            infos.addAll(AppInfoLoader.loadAppInfos(HSSecurityInfo.class, appFilter1));
                            Logger.debug("libDevice", "startScan mode SCAN_MODE_APP");

                            final int size = infos.size();

                            postProgress(size);
                            if (size == 0) {
                                postFinished();
                            } else {
                                // Only onThreatFound moves this scan forward; onComplete and
                                // onCancel do nothing, so success comes only when matched packages
                                // reach size.
                                AntiVirusEngineManager.getInstance().getEngine().setScanListener(new AntiVirusEngine.VirusScanCallback() {

                                    @Override
                                    public void onStart() {

                                    }

                                    @Override
                                    public void onProgress(int index) {

                                    }

                                    @Override
                                    public void onThreatFound(int threatLevel, String malwareFamily, String packageName, String path, String appName) {
                                        for (HSSecurityInfo info : infos) {
                                            // Packages are matched by linear search; a package
                                            // that matches no loaded info is not counted.
                                            if (TextUtils.equals(packageName, info.getPackageName())) {
                                                info.a(packageName, threatLevel, malwareFamily);
                                                atomicInteger.incrementAndGet();
                                                handleScanResult(atomicInteger.get(), size, info);
                                                if (atomicInteger.get() == size) {
                                                    if (isFirstScanAfterUpdateAVL) {
                                                        Analytics.logEvent("Security_Scan_Time", "time_in_second", String.valueOf((SystemClock.elapsedRealtime() - currentThreadTimeMillis + 500) / 1000));
                                                    }
                                                    PrefsManager.getInstance(HSApplication.c(), "LIB_CLEAN_PREFS").putBoolean("FIRST_SCAN_AFTER_UPDATE_AVL", false);
                                                    finishScan();
                                                }
                                                // Only the first info with that package name is
                                                // updated and counted for one callback.
                                                break;
                                            }
                                        }
                                    }

                                    @Override
                                    public void onComplete() {

                                    }

                                    @Override
                                    public void onCancel() {

                                    }

                                });
                            }

                        } catch (Exception e) {
                            e.printStackTrace();
                            postFailure(4, e.getMessage());
                        }
                    }
                }).start();
            }
        }
    }

    final void postFailure(final int error, final String message) {
        // Only the first terminal event is delivered; later failures, and a finish after this one,
        // are ignored.
        if (running.compareAndSet(true, false)) {
            handler.post(new Runnable() {
                @Override
                public void run() {
                    if (callback != null) {
                        try {
                            callback.onFailed(error, message);
                        } catch (Exception e) {
                            Logger.debug("libDevice", "exception:" + e.getMessage());
                        }
                    }

                }
            });
        }
    }

    /**
     * ScanReporter is told of success even when postFinished posts nothing because the scan
     * already ended.
     */
    final void finishScan() {
        postFinished();
        Logger.debug("libDevice", "onSucceeded");
        ScanReporter.getInstance().onScanSucceeded();
    }

    private void postFinished() {
        // Shares the flag with postFailure, so onSucceeded and onFailed never both arrive for one
        // scan.
        if (running.compareAndSet(true, false)) {
            handler.post(new Runnable() {
                @Override
                public void run() {
                    if (callback != null) {
                        try {
                            callback.onSucceeded();
                        } catch (Exception e) {
                            Logger.debug("libDevice", "exception:" + e.getMessage());
                        }
                    }
                }
            });
        }
    }

    public void startScan(int scanMode, List<HSSecurityInfo> securityList, HSAppFilter appFilter, ScanCallback callback) {
        Logger.info("SecurityScanTask", "startScan: " + scanMode);
        // Mode 1 scans apps, mode 2 scans files only, mode 3 scans files and apps with the filter,
        // and mode 4 scans the given list; any other mode returns without any callback. Each mode
        // passes a null handler to HandlerUtils.getValidHandler.
        switch (scanMode) {
            case 1:
                startAppScan(appFilter, callback, null);
                break;
            case 2:
                startFileScan(2, null, callback, null);
                break;
            case 3:
                startFileScan(3, appFilter, callback, null);
                break;
            case 4:
                startCustomScan(4, securityList, null, callback, null);
                break;
            default:
                break;
        }
    }

    public boolean isRunning() {
        return running.get();
    }

    public void cancel() {
        // Failing first clears running, so scan threads stop submitting and later results are
        // dropped; when no scan is running, nothing is posted but tasks are still cancelled.
        postFailure(1, "Canceled");
        for (ScanTask task : tasks) {
            if (task != null) {
                try {
                    // Each cancellation is wrapped on its own, so one failure does not stop the
                    // rest.
                    task.cancelQuietly();
                } catch (Exception e) {
                    Logger.debug("libDevice", "err:" + e.getMessage());
                }
            }
        }
        tasks.clear();
        try {
            // Any exception from stopping the engine is ignored, so cancel itself does not throw
            // here.
            AntiVirusEngineManager.getInstance().getEngine().stop();
        } catch (Exception e) {
        }
        Logger.debug("libDevice", "cancel scan");
    }

}
