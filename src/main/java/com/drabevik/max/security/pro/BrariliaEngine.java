/*
 * Scans user-installed apps and single targets with the Mavapi SDK, and runs SDK updates,
 * reporting through callbacks, broadcasts and shared preferences. getState() initializes the SDK
 * unless it is already initialized, and createScanner() then builds one cached scanner that both
 * setScanListener() and fillSecurityInfo() use. setScanListener() queues each non-system app's
 * source dir in pendingApps, and each accepted result in onScanResult() removes its path until the
 * map is empty, which cancels and clears the callback. UpdateTask runs the SDK update off the main
 * thread, then re-initializes the SDK and rebuilds the scanner, and its result decides whether a
 * silent-update broadcast is scheduled.
 */
package com.drabevik.max.security.pro;

import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.os.AsyncTask;
import android.os.Handler;
import android.os.Looper;
import android.os.Process;
import android.text.TextUtils;

import com.brarilia.mavapi.MavapiCallbackData;
import com.brarilia.mavapi.MavapiConfig;
import com.brarilia.mavapi.MavapiScanner;
import com.brarilia.mavapi.MavapiUpdater;
import com.ihs.app.framework.HSApplication;
import com.ihs.device.clean.security.HSSecurityInfo;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CountDownLatch;

/**
 * Anti-virus engine backed by the Brarilia Mavapi SDK.
 */
public class BrariliaEngine implements AntiVirusEngine {

    /**
     * Maps detection name prefixes to user-facing descriptions, filled in the anonymous subclass's
     * instance initializer; getFileList() upper-cases a detection name and returns the description
     * of the first key it starts with.
     */
    static final Map<String, String> VIRUS_DESCRIPTIONS;

    static {
        VIRUS_DESCRIPTIONS = new ConcurrentHashMap<String, String>() {
            {
                put("EXP", "The term 'EXP' denotes malware that is able to detect and use certain security vulnerabilities whereby the attacker can gain control of the system.");
                put("TR", "The term 'TR' denotes a trojan horse that is able to spy out data, violate your privacy, or perform unwanted modifications to the system.");
                put("ANDROID", "The file is a malicious Android application that undermines the security of the device or the privacy of the user. Typically, Android malware attempts to steal personal or account information, gain access to device functions via backdoors, send text messages or dial premium numbers, and lock or encrypt the device so the user has to pay to unlock the device.");
                put("JS", "The term 'JS' denotes JavaScript malware.");
                put("LINUX", "The term 'Linux' denotes a file virus or malware in the Shell or ELF format that is only executable on a Linux operating system.");
                put("ADWARE", "This class of detection flags software that display ads, usually in the Internet browser by modifying displayed pages or opening additional pages with ads. ");
                put("SPR", "The term 'SPR' ('Security or Privacy Risk') denotes a program that might possibly be able to affect the security of your system, might trigger activities you might not want or might violate your privacy. ");
                put("PUA", "Potentially Unwanted Applications (PUA), may compromise the user's privacy and the security of the local system.");
                put("APPL", "The term APPL denotes an application of dubious origin or which might be hazardous to use. ");
                put("EICAR", "This App is NOT a virus, it is just a harmless test application to show the functionality of your Android Security Solution");
            }
        };
    }

    /**
     * Source-dir path to ApplicationInfo for each app queued by the current batch scan; results
     * for paths not in here are ignored, and emptying it ends the scan through
     * removePendingPath().
     */
    private Map<String, ApplicationInfo> pendingApps = new ConcurrentHashMap<>();
    /**
     * Callback of the running batch scan, or null when none is running; onScanResult() compares a
     * result's callback against it under the instance lock.
     */
    private VirusScanCallback scanCallback;
    /**
     * Shared scanner cached by createScanner(), destroyed and rebuilt by UpdateTask after every
     * update; stays null while construction keeps failing.
     */
    private MavapiScanner scanner;
    /**
     * Bound to the main looper; carries the delayed silent-update broadcast, and
     * onEngineUpdateSuccess() clears every pending post on it.
     */
    private Handler mainHandler;

    /**
     * Calls getState() so SDK initialization is tried as soon as the engine is built; the returned
     * state code is not kept.
     */
    public BrariliaEngine() {
        Logger.d("BrariliaEngine", "new BrariliaEngine");
        mainHandler = new Handler(Looper.getMainLooper());
        getState();
    }

    /**
     * Turns one SDK result into a threat report for a queued app. The path must be in pendingApps
     * and the callback must still be the current one; the path is then removed, which may end the
     * scan. Level 0 results are reported too, since only the log line depends on level > 0.
     */
    private void onScanResult(MavapiCallbackData mavapiCallbackData, VirusScanCallback callback) {
        if (callback != null && mavapiCallbackData != null) {
            ScanResult scanResult = new ScanResult(mavapiCallbackData);
            String resultPath = scanResult.getFilePath();
            ApplicationInfo appInfo = resultPath == null ? null : pendingApps.get(resultPath);
            if (appInfo == null) {
                Logger.d("BrariliaEngine", "result path not pending, ignored: " + resultPath);
                return;
            }
            int level = scanResult.getResultLevel();
            String virusName = scanResult.getVirusName();
            String packageName = appInfo.packageName;
            String appName = appInfo.name;
            String apkPath = appInfo.publicSourceDir;
            if (level > 0) {
                // Level 1 comes from ScanResult's first prefix group and level 2 from its SPR/PUA
                // group.
                Logger.d("BrariliaEngine", ((level == 1) ? "Danger" : "Risk") + ": " + packageName + "/" + appName + " : " + virusName);
            }
            synchronized (this) {
                // A result that arrives after stop() or after the scan's end is dropped.
                if (scanCallback != callback) {
                    return;
                }
                // Reported before the removal, so the last app's threat reaches the callback
                // before removePendingPath() calls onCancel() on it and clears it.
                callback.onThreatFound(level, virusName, packageName, appName, apkPath);
                removePendingPath(resultPath);
            }
        }
    }

    /**
     * Scans one target synchronously for deleteThreat(): it sets a listener on the shared cached
     * scanner, passes the value of j() to scan(), and blocks the calling thread on a one-count
     * latch until either listener method fires.
     */
    private void fillSecurityInfo(final HSSecurityInfo outSecurityInfo) {
        Logger.i("BrariliaEngine", "fillSecurityInfo: " + outSecurityInfo.j() + ":" + Process.myTid());
        if (outSecurityInfo == null) {
            Logger.d("BrariliaEngine", "outSecurityInfo = null, fillSecurityInfo abandon");
        } else if (!engineInitialized && getState() != 1000) {
            Logger.d("BrariliaEngine", "Engine initialize fail, fillSecurityInfo abandon");
        } else {
            MavapiScanner avScanner = createScanner();
            if (avScanner == null) {
                Logger.d("BrariliaEngine", "scanner is null, fill abandon");
            } else {
                // A count of one means the first listener call, whichever of the two methods it
                // is, releases the wait.
                final CountDownLatch latch = new CountDownLatch(1);
                Logger.i("BrariliaEngine", "scan Target: " + outSecurityInfo.j() + ":" + Process.myTid());
                avScanner.setScannerListener(new MavapiScanner.a() {

                    @Override
                    public void a(MavapiCallbackData mavapiCallbackData) {
                        ScanResult scanResult = new ScanResult(mavapiCallbackData);
                        String filePath = scanResult.getFilePath();
                        int resultLevel = scanResult.getResultLevel();
                        String virusName = scanResult.getVirusName();
                        Logger.i("BrariliaEngine", "scanComplete. path: " + filePath + ", virusName: " + virusName + ":" + Process.myTid());
                        outSecurityInfo.a(filePath, outSecurityInfo.getPackageName(), resultLevel, virusName, outSecurityInfo.d());
                        if (!TextUtils.isEmpty(outSecurityInfo.l())) {
                            outSecurityInfo.a(getFileList(outSecurityInfo.l()));
                        }
                        // Counted down only after the info object has been written, so the waiting
                        // thread sees the filled fields.
                        latch.countDown();
                    }

                    @Override
                    public void b(MavapiCallbackData mavapiCallbackData) {
                        // This path only releases the wait and leaves the info object unwritten.
                        latch.countDown();
                    }
                });
                avScanner.scan(outSecurityInfo.j());

                // Wait until the scanner reports back for this target
                try {
                    latch.await();
                } catch (InterruptedException e) {
                    // An interrupt ends the wait early, and the method returns whether or not the
                    // listener has run.
                    e.printStackTrace();
                }
                Logger.i("BrariliaEngine", "done: " + outSecurityInfo.j() + ":" + Process.myTid());
            }
        }
    }

    /**
     * Drops a finished path and, once no queued app remains, ends the scan by calling onCancel()
     * on the current callback and clearing it. onScanResult() calls it while holding the instance
     * lock. Example: with three queued apps, the third accepted result empties the map and
     * triggers onCancel() once.
     */
    private void removePendingPath(String path) {
        try {
            pendingApps.remove(path);
        } catch (Exception e) {
            e.printStackTrace();
        }
        if (pendingApps.isEmpty() && scanCallback != null) {
            scanCallback.onCancel();
            scanCallback = null;
        }
    }

    /**
     * Lazily builds the shared scanner and stores the SDK's definitions version in preferences for
     * getEngineInfo(). If construction throws, the field stays null, null is returned, and the
     * next call tries again. If the version read or the preferences write throws, the new scanner
     * is still kept and returned.
     */
    private MavapiScanner createScanner() {
        if (scanner == null) {
            try {
                Logger.i("BrariliaEngine", "create scanner begin");
                scanner = new MavapiScanner();
                Logger.i("BrariliaEngine", "create scanner end");
                String vdfVersion = scanner.getVdfVersion();
                PrefsManager.getPrefs(HSApplication.c(), "LIB_CLEAN_SECURITY").put("SECURITY_BRARILIA_VIRUS_DATABASE_VERSION", vdfVersion);
            } catch (InitializationException e) {
                Logger.d("BrariliaEngine", "MavapiException when create scanner: " + e.getMessage());
            } catch (IOException e) {
                Logger.d("BrariliaEngine", "IOException when create scanner: " + e.getMessage());
            } catch (Exception | Error e) {
                Logger.d("BrariliaEngine", "Exception when create scanner: " + e.getMessage());
            }
        }
        return scanner;
    }

    /**
     * Posts a delayed silent-update broadcast, limited to a configured number of attempts counted
     * in preferences. The count is stored before posting and is not reset anywhere in this class.
     */
    private void scheduleSilentUpdate() {
        PrefsManager prefs = PrefsManager.getPrefs(HSApplication.c(), "LIB_CLEAN_SECURITY");
        int updateCount = prefs.get("SECURITY_BRARILIA_ENGINE_SILENT_UPDATE_COUNT", 0);
        int autoUpdateTimes = ConfigReader.getInt(1, new String[]{"Application", "Modules", "Brarilia", "Frequency"});
        // With the defaults (Frequency 1, Interval 6), the first call stores count 1 and posts
        // after six hours; every later call returns here.
        if (updateCount >= autoUpdateTimes) {
            Logger.i("BrariliaEngine", "scheduleUpdate abandon: silent update count over");
            return;
        }
        prefs.put("SECURITY_BRARILIA_ENGINE_SILENT_UPDATE_COUNT", ++updateCount);
        Logger.i("BrariliaEngine", "scheduleUpdate");
        // Interval is configured in hours
        float autoUpdateInterval = ConfigReader.getFloat(6, new String[]{"Application", "Modules", "Brarilia", "Interval"});
        // The default 6 hours gives 6 × 3600 × 1000 = 21,600,000 ms, and a fraction such as 0.5
        // gives 1,800,000 ms.
        long interval = (long) (autoUpdateInterval * 3600 * 1000);
        mainHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                // setPackage limits delivery to receivers in this app's own package.
                Intent intent = new Intent("com.ihs.device.clean.security.SILENT_UPDATE");
                intent.setPackage(HSApplication.c().getPackageName());
                HSApplication.c().sendBroadcast(intent);
                Logger.i("BrariliaEngine", "broadcaset send: silent update");
            }
        }, interval);
    }

    /**
     * Writes false to the never-updated flag, which makes isPaused() return false from then on;
     * preference errors are swallowed.
     */
    private void clearNeverUpdatedFlag() {
        try {
            PrefsManager.getPrefs(HSApplication.c(), "LIB_CLEAN_SECURITY").put("SECURITY_BRARILIA_ENGINE_NEVER_UPDATED", false);
        } catch (Exception e) {
        }
    }

    /**
     * Clearing mainHandler removes any scheduled silent-update post, and the ready flag set here
     * is what isEnabled() reads.
     */
    private void onEngineUpdateSuccess() {
        try {
            mainHandler.removeCallbacksAndMessages(null);
            PrefsManager.getPrefs(HSApplication.c(), "LIB_CLEAN_SECURITY").put("SECURITY_BRARILIA_ENGINE_READY_TO_SCAN", true);
        } catch (Exception e) {
            Logger.d("BrariliaEngine", "engineUpdateSuccess fail: " + e.getMessage());
        }
    }

    /**
     * Combines fixed name and path strings with the definitions version that createScanner()
     * cached, using a built-in default before any scanner has been created.
     */
    @Override
    public EngineInfo getEngineInfo() {
        Logger.i("BrariliaEngine", "getEngineInfo");
        PrefsManager prefs = PrefsManager.getPrefs(HSApplication.c(), "LIB_CLEAN_SECURITY");
        String virusDatabaseVersion = prefs.get("SECURITY_BRARILIA_VIRUS_DATABASE_VERSION", "8.15.89.126");
        EngineInfo engineInfo = new EngineInfo();
        engineInfo.name = "v2.0.0.17";
        engineInfo.path = "8.3.54.54";
        engineInfo.version = virusDatabaseVersion;
        engineInfo.isDetected = true;
        engineInfo.status = 1;
        return engineInfo;
    }

    @Override
    public boolean isInitialized() {
        return !isEnabled();
    }

    /**
     * Returns 1000 when running in the ":clean" process and the SDK is initialized, whether now or
     * earlier, and 1001 in any other process or when initialization throws. Initialization enables
     * adspy, adware, appl, pfs, pua and spr detection, reads the product code from manifest
     * meta-data with a placeholder fallback, and points the engine path at the config's library
     * path.
     */
    @Override
    public int getState() {
        int state = 1000;
        // The engine may only be initialized in the ":clean" process
        if (!HSApplication.k().equals(HSApplication.c().getPackageName() + ":clean")) {
            Logger.i("BrariliaEngine", "Not clean process, init abandon");
            state = 1001;
        } else {
            Logger.i("BrariliaEngine", "initSync begin");
            if (engineInitialized) {
                Logger.i("BrariliaEngine", "initSync init already done");
            } else {
                MavapiConfig config = null;
                try {
                    config = new BrariliaConfig(HSApplication.c());
                    config.setDetectAdspy(true);
                    config.setDetectAdware(true);
                    config.setDetectAppl(true);
                    config.setDetectPfs(true);
                    config.setDetectPua(true);
                    config.setDetectSpr(true);
                    PackageManager packageManager = HSApplication.c().getPackageManager();
                    String packageName = HSApplication.c().getPackageName();
                    ApplicationInfo appInfo = packageManager.getApplicationInfo(packageName, PackageManager.GET_META_DATA);
                    // metaData is null when the manifest declares no meta-data; the resulting
                    // exception is caught below as an init failure.
                    String productCode = appInfo.metaData.getString("BRARILIA_PRODUCT_CODE", "YOUR_PRODUCT_CODE");
                    Logger.i("BrariliaEngine", "BrariliaEngine product code: " + productCode);
                    config.setProductCode(productCode);
                    config.setEnginePath(config.getLibPath());
                    MavapiManager.initialize(HSApplication.c(), config);
                    // Set only after initialize() returns, so a throw leaves the flag false and
                    // the next getState() tries again.
                    engineInitialized = true;
                    Logger.i("BrariliaEngine", "BrariliaEngine init success");
                } catch (Exception | Error e) {
                    engineInitialized = false;
                    state = 1001;
                    Logger.d("BrariliaEngine", "BrariliaEngine init fail. " + e.getMessage());
                }
            }
        }
        return state;
    }

    /**
     * Returns true until clearNeverUpdatedFlag() has written false, since the flag defaults to
     * true; it also returns false if reading preferences throws. UpdateTask uses it to tag its
     * broadcast as an auto update.
     */
    @Override
    public boolean isPaused() {
        boolean neverUpdated = false;
        try {
            neverUpdated = PrefsManager.getPrefs(HSApplication.c(), "LIB_CLEAN_SECURITY").get("SECURITY_BRARILIA_ENGINE_NEVER_UPDATED", true);
        } catch (Exception e) {
        }
        return neverUpdated;
    }

    @Override
    public int getVirusCount() {
        return 1;
    }

    /**
     * Maps a detection name to its description. It upper-cases the name and takes the first key it
     * starts with, returning a one-element list that holds an empty string when no key matches, or
     * an empty list for null. For example, "Android/Agent.X" becomes "ANDROID/AGENT.X", which
     * yields the ANDROID description.
     */
    @Override
    public List<String> getFileList(String path) {
        String virusName = "";
        List<String> virusNameList;
        if (path != null) {
            for (String virusTypePrefix : VIRUS_DESCRIPTIONS.keySet()) {
                if (path.toUpperCase().startsWith(virusTypePrefix)) {
                    virusName = VIRUS_DESCRIPTIONS.get(virusTypePrefix);
                    virusName = virusName == null ? "" : virusName;
                    break;
                }
            }
            virusNameList = new ArrayList<>();
            virusNameList.add(virusName);
            return virusNameList;
        } else {
            virusNameList = new ArrayList<>();
            return virusNameList;
        }
    }

    /**
     * Reads the ready-to-scan flag set by onEngineUpdateSuccess(); returns false by default and
     * when preferences cannot be read.
     */
    @Override
    public boolean isEnabled() {
        boolean readyToScan = false;
        try {
            readyToScan = PrefsManager.getPrefs(HSApplication.c(), "LIB_CLEAN_SECURITY").get("SECURITY_BRARILIA_ENGINE_READY_TO_SCAN", false);
        } catch (Exception e) {
            Logger.d("BrariliaEngine", "goodToScan fail: " + e.getMessage());
        }
        return readyToScan;
    }

    @Override
    public int getScanProgress() {
        return -1;
    }

    @Override
    public int getEngineVersion() {
        return 0;
    }

    /**
     * Reports start, progress 100 and finish code 0 to the listener at once without scanning;
     * batch scans go through setScanListener().
     */
    @Override
    public int startScan(int type, VirusScanListener listener) {
        if (listener != null) {
            listener.onStart();
            listener.onProgress(100);
            listener.onFinish(0);
        }
        return 0;
    }

    /**
     * Signals finish and then delivers one fixed ScanDetail of type 1 and level 1; no update runs
     * here, because updates start in setProtectListener().
     */
    @Override
    public int setUpdateListener(UpdateListener listener) {
        if (listener != null) {
            listener.onFinish();
        }
        if (listener != null) {
            ScanDetail scanDetail = new ScanDetail();
            scanDetail.type = 1;
            scanDetail.level = 1;
            listener.onResult(scanDetail);
        }
        return 0;
    }

    /**
     * Queues every non-system installed app and issues one scan call per path on the calling
     * thread, with results reaching onScanResult() through the scanner listener. It returns -3 for
     * a null callback, -5 when initialization fails, 1 after onCancel() when no scanner can be
     * built, and 0 otherwise, even if a scan call throws.
     */
    @Override
    public int setScanListener(final VirusScanCallback callback) {

        Logger.i("BrariliaEngine", "Let's scan");
        if (callback == null) {
            Logger.d("BrariliaEngine", "callback is null, abandon");
            return -3;
        }
        if (!engineInitialized && getState() != 1000) {
            Logger.d("BrariliaEngine", "Engine initialize fail, scan abandon");
            return -5;
        }
        MavapiScanner microScanner = createScanner();
        if (microScanner == null) {
            Logger.d("BrariliaEngine", "scanner is null, scan abandon");
            callback.onCancel();
            return 1;
        }
        Logger.i("BrariliaEngine", "scan start, Scanner: " + microScanner + ", at thread: " + Process.myTid());
        // Stored before any scan call, so results arriving during the loop match it in
        // onScanResult().
        scanCallback = callback;
        callback.onStart();
        // Cleared so that paths from an earlier scan are not counted; results are matched on the
        // exact path the SDK reports, so only paths equal to a sourceDir count.
        pendingApps.clear();
        PackageManager packageManager = HSApplication.c().getPackageManager();
        List<ApplicationInfo> installedApplications = packageManager.getInstalledApplications(0);
        for (ApplicationInfo applicationInfo : installedApplications) {
            if ((applicationInfo.flags & ApplicationInfo.FLAG_SYSTEM) == 0) { // not system app
                pendingApps.put(applicationInfo.sourceDir, applicationInfo);
            }
        }
        int appCount = pendingApps.size();
        // onProgress receives the total number of queued apps here, not a percentage.
        callback.onProgress(appCount);
        Logger.i("BrariliaEngine", "scan count: " + appCount);
        // Reset so that a stop() from an earlier scan does not end this one; stop() sets it to
        // break the loop below.
        synchronized (scanStopped) {
            scanStopped = false;
        }
        try {
            // Both listener methods go to onScanResult(), so an error result for a queued path is
            // reported, at level 0 when it names no malware, and removed like any other.
            microScanner.setScannerListener(new MavapiScanner.a() {
                @Override
                public void a(final MavapiCallbackData mavapiCallbackData) {
                    Logger.i("BrariliaEngine", "scan complelte: " + mavapiCallbackData.getFile());
                    onScanResult(mavapiCallbackData, callback);
                }

                @Override
                public void b(final MavapiCallbackData mavapiCallbackData) {
                    Logger.i("BrariliaEngine", "scan complelte error: " + mavapiCallbackData.getFile());
                    onScanResult(mavapiCallbackData, callback);
                }
            });
            // This is a live key view of a ConcurrentHashMap, so a path that onScanResult()
            // removes while the loop runs may be skipped.
            Set<String> pendingPaths = pendingApps.keySet();
            for (String path : pendingPaths) {
                synchronized (scanStopped) {
                    if (scanStopped) {
                        break;
                    }
                }
                Logger.i("BrariliaEngine", "path: " + path);
                microScanner.scan(path);
            }
            Logger.i("BrariliaEngine", "scan call over");
        } catch (Exception | Error e) {
            Logger.d("BrariliaEngine", "scan failed: " + e.getMessage());
            callback.onCancel();
        }
        return 0;
    }

    /**
     * Sets the stop flag that the scan loop checks and asks the scanner to stop. It then takes and
     * clears scanCallback under the instance lock, so onScanResult() drops later results, and
     * calls onComplete() outside the lock. With no scan running, it only stops the scanner, if one
     * exists.
     */
    @Override
    public void stop() {
        Logger.i("BrariliaEngine", "scan stop, Scanner: " + scanner + ", at thread: " + Process.myTid());
        synchronized (scanStopped) {
            scanStopped = true;
        }
        if (scanner != null) {
            scanner.stop();
        }
        VirusScanCallback callback;
        synchronized (this) {
            callback = scanCallback;
            scanCallback = null;
        }
        if (callback != null) {
            callback.onComplete();
        }
    }

    /**
     * Starts an update on a fresh UpdateTask, which returns at once without calling the callback
     * if another update is running. The return value is always -1; results arrive through the
     * callback and a broadcast.
     */
    @Override
    public int setProtectListener(ProtectCallback callback) {
        Logger.i("BrariliaEngine", "Let's update");
        new UpdateTask().startUpdateTask(callback);
        return -1;
    }

    /**
     * For info that ScanReporter counts as safe, it only attaches getFileList() of l() when l() is
     * non-empty. Otherwise it rescans through fillSecurityInfo(), which blocks the caller until
     * the scanner answers, and then reports the info.
     */
    @Override
    public void deleteThreat(HSSecurityInfo securityInfo) {
        if (ScanReporter.getInstance().isSafe(securityInfo)) {
            if (!TextUtils.isEmpty(securityInfo.l())) {
                securityInfo.a(getFileList(securityInfo.l()));
            }
        } else {
            fillSecurityInfo(securityInfo);
            ScanReporter.getInstance().report(securityInfo);
        }
    }

    /**
     * Static, so every BrariliaEngine instance in the process shares init, update and stop state.
     * Volatile because scan, update and main threads read and write them.
     */
    private volatile static boolean engineInitialized = false;
    /**
     * Set by startUpdateTask() and cleared at the end of onPostExecute(); while it is true, new
     * update requests are ignored.
     */
    private volatile static boolean updateInProgress = false;
    /**
     * Set by stop() and reset by setScanListener(); the scan loop checks it before each scan call.
     */
    private volatile static Boolean scanStopped = false;

    /**
     * Runs one SDK update. onPreExecute() calls onStart(), doInBackground() runs the update and
     * rebuilds the engine, and onPostExecute() maps the result code, broadcasts it and reports to
     * the callback. An AsyncTask instance executes only once, so setProtectListener() creates a
     * new one for each request.
     */
    class UpdateTask extends AsyncTask<Void, Void, Integer> {
        private ProtectCallback updateCallback;

        private void startUpdateTask(ProtectCallback callback) {
            if (updateInProgress) {
                // There is already a task running
                return;
            }
            // Prepare for update
            updateInProgress = true;
            updateCallback = callback;
            execute();
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();

            // notify client
            if (null != updateCallback) {
                updateCallback.onStart();
            }
        }

        /**
         * Runs on the AsyncTask worker thread and returns the updater's code, or -1 if the update
         * call throws.
         */
        @Override
        protected Integer doInBackground(Void... params) {
            int updaterResult = -1;

            try {
                Logger.i("BrariliaEngine", "update at thread: " + Process.myTid());
                MavapiUpdater avUpdater = MavapiUpdater.getInstance();
                avUpdater.setCallbacks(new UpdateResultCallback() {

                    @Override
                    public void onResult(String productName, String productVersion) {
                        Logger.i("BrariliaEngine", "Engine out of date");
                    }
                });
                updaterResult = avUpdater.update();
            } catch (Exception | Error e) {
                Logger.d("BrariliaEngine", "update interrupted: " + e.getMessage());
            }
            Logger.i("BrariliaEngine", "update finish");
            // Re-initialize the engine and recreate the scanner with the updated data
            engineInitialized = false;
            getState();
            // The old scanner must be destroyed and the field nulled first, because
            // createScanner() builds a new one, and refreshes the stored definitions version, only
            // when the field is null.
            if (scanner != null) {
                scanner.destroy();
                scanner = null;
            }
            createScanner();
            return updaterResult;
        }

        @Override
        protected void onPostExecute(Integer updateReturnCode) {
            int realResultCode = -3;
            super.onPostExecute(updateReturnCode);
            // Updater codes -1 and 0 become 0, 3 becomes -5, 9 becomes -6, 2 and 13 keep -3, and
            // any other code becomes -1; both the raw and the mapped code go into the broadcast.
            switch (updateReturnCode) {
                case -1:
                    Logger.i("BrariliaEngine", "update success: MAVUPDATE_S_NO_UPDATES");
                    realResultCode = 0;
                    break;
                case 0:
                    Logger.i("BrariliaEngine", "update success: MAVUPDATE_S_OK");
                    realResultCode = 0;
                    break;
                case 3:
                    Logger.i("BrariliaEngine", "update fail: MAVUPDATE_E_NOT_INITIALIZED");
                    realResultCode = -5;
                    break;
                case 2:
                    Logger.i("BrariliaEngine", "update fail: MAVUPDATE_E_UPDATE_ALREADY_INITIALIZED");
                    break;
                case 13:
                    Logger.i("BrariliaEngine", "update fail: MAVUPDATE_E_INVALID_INTERNET_PROTOCOL_DATA");
                    break;
                case 9:
                    Logger.i("BrariliaEngine", "update fail: MAVUPDATE_E_NO_MEMORY");
                    realResultCode = -6;
                    break;
                default:
                    Logger.i("BrariliaEngine", "update fail: " + updateReturnCode);
                    realResultCode = -1;
                    break;
            }
            Intent intent = new Intent("com.ihs.device.clean.security.ENGINE_UPDATE_DONE");
            intent.setPackage(HSApplication.c().getPackageName());
            intent.putExtra("INTENT_EXTRA_ENGINE_UPDATE_RETURN_CODE", updateReturnCode);
            intent.putExtra("INTENT_EXTRA_ENGINE_UPDATE_RESULT", realResultCode);
            // isPaused() is still true when the first update finishes, so that broadcast is tagged
            // as an auto update and the never-updated flag is cleared; later broadcasts are tagged
            // false.
            if (isPaused()) {
                intent.putExtra("INTENT_EXTRA_IS_ENGINE_AUTO_UPDATE", true);
                Logger.i("BrariliaEngine", "broadcaset send: auto update end");
                clearNeverUpdatedFlag();
            } else {
                intent.putExtra("INTENT_EXTRA_IS_ENGINE_AUTO_UPDATE", false);
                Logger.i("BrariliaEngine", "broadcaset send: auto update end");
            }
            HSApplication.c().sendBroadcast(intent);
            // Success sets the ready flag and cancels pending silent updates, while a failure
            // before the engine is ready schedules a retry, subject to scheduleSilentUpdate()'s
            // count limit. Example: a first update returning 9 maps to -6 with isEnabled() false,
            // so a retry is posted after the configured interval.
            if (realResultCode == 0) {
                onEngineUpdateSuccess();
            } else {
                if (!isEnabled()) {
                    scheduleSilentUpdate();
                }
            }
            if (null != updateCallback) {
                Logger.i("BrariliaEngine", "callback.updateEnd");
                // The callback only sees 1024 for success or 0 for failure, not the detailed code.
                updateCallback.onProgress((realResultCode == 0) ? 1024 : 0);
            }
            updateCallback = null;
            updateInProgress = false;
        }
    }
}
