/*
 * Samples per-app network byte counters on a background HandlerThread and turns them into per-app,
 * system-aggregate, peak and total speeds for UI listeners. On first activation it lists installed
 * apps that hold INTERNET, probes for a working counter source (TrafficStats, the xt_qtaguid stats
 * file or /proc/uid_stat) and stores the chosen source under PREF_KEY_NETWORK_SCAN_TYPE. Later,
 * the first registered listener starts a refresh loop that rescans every tracked app and posts
 * allUsageList to listeners on the main thread. Removing the last listener sends a tear-down
 * message that stops the loop, and a package receiver on the same worker thread keeps the app
 * lists current.
 */
package com.drabevik.max.security.pro;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.database.ContentObserver;
import android.net.TrafficStats;
import android.net.Uri;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;
import android.util.SparseArray;

import com.ihs.app.framework.HSApplication;
import com.bridazo.test.module.networkanalysis.data.NetworkUsageInfo;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;
import java.io.RandomAccessFile;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public class NetworkSpeedMonitor {

    private static volatile NetworkSpeedMonitor instance;
    /**
     * Per-uid cumulative byte counts parsed from the qtaguid stats file, keyed by uid; rebuilt
     * from scratch on each read, so they are empty when the file cannot be read.
     */
    private SparseArray<Long> txSnapshots = new SparseArray<>();
    private SparseArray<Long> rxSnapshots = new SparseArray<>();
    /**
     * The user app with the highest download speed in the last refresh, or systemUsageInfo when
     * the system aggregate downloads faster; starts as a zero placeholder.
     */
    private volatile NetworkUsageInfo peakUsageInfo = new NetworkUsageInfo(0L, 0L);
    private volatile NetworkUsageInfo totalUsageInfo = new NetworkUsageInfo(0L, 0L);
    /**
     * Single aggregate entry for all system apps, and the only system entry placed in
     * allUsageList.
     */
    private volatile NetworkUsageInfo systemUsageInfo = new NetworkUsageInfo(0L, 0L);
    private Handler mainHandler = new Handler(Looper.getMainLooper());
    private Handler workHandler;
    /**
     * Copy-on-write lists, because they are changed on the worker thread while listeners on the
     * main thread may iterate allUsageList.
     */
    private List<NetworkUsageInfo> userApps = new CopyOnWriteArrayList<>();
    private List<NetworkUsageInfo> systemApps = new CopyOnWriteArrayList<>();
    private List<NetworkUsageInfo> allUsageList = new CopyOnWriteArrayList<>();
    private List<UsageListener> listeners = new CopyOnWriteArrayList<>();
    private PackageChangeReceiver packageReceiver;
    /**
     * Keeps the constructor and the init-complete broadcast from both queuing the initial app
     * scan.
     */
    private volatile boolean started;
    /**
     * Counter source in use, one of the SCAN_TYPE_ constants; read and written by scanPackage and
     * loadInstalledApps.
     */
    private int scanType = 0;

    /**
     * True only while the scan-type key is absent, meaning no probe result has been stored yet; a
     * stored 0 counts as set.
     */
    public static boolean isScanTypeUnset() {
        return !PrefsHelper.getInstance(HSApplication.c(), "optimizer_network_analysis_manager").contains("PREF_KEY_NETWORK_SCAN_TYPE");
    }

    public static void registerObserver(ContentObserver observer) {
        PrefsHelper.registerObserver(HSApplication.c(), observer, "optimizer_network_analysis_manager", "PREF_KEY_NETWORK_SCAN_TYPE");
    }

    public static void unregisterObserver(ContentObserver observer) {
        PrefsHelper.unregisterObserver(HSApplication.c(), observer);
    }

    /**
     * Double-checked locking on the volatile field creates one instance, and creating it may start
     * the initial scan.
     */
    public static NetworkSpeedMonitor getInstance() {
        if (instance == null) {
            synchronized (NetworkSpeedMonitor.class) {
                if (instance == null) {
                    instance = new NetworkSpeedMonitor();
                }
            }
        }
        return instance;
    }

    /**
     * True only when a non-zero source was stored; an absent key reads as 0, so this is false both
     * before the first probe and after a probe that found no source.
     */
    public static boolean hasScanType() {
        return PrefsHelper.getInstance(HSApplication.c(), "optimizer_network_analysis_manager").getInt("PREF_KEY_NETWORK_SCAN_TYPE", 0) != 0;
    }

    /**
     * Starts the one-time app scan only if the config flag if_networkanalysis_activated is on and
     * no scan type is stored yet. When user init is not finished, a one-shot receiver on the main
     * thread unregisters itself and repeats the same check once the init-complete broadcast
     * arrives.
     */
    private NetworkSpeedMonitor() {
        if (!AutopilotConfig.isUserInitComplete()) {
            HSApplication.c().registerReceiver(new BroadcastReceiver() {
                @Override
                public void onReceive(Context context, Intent intent) {
                    HSApplication.c().unregisterReceiver(this);
                    if (AutopilotConfig.getBoolean("topic-1540977353033-830", "if_networkanalysis_activated", false) && !started
                            && NetworkSpeedMonitor.isScanTypeUnset()) {
                        started = true;
                        ensureWorkThread();
                        workHandler.sendEmptyMessage(WHAT_LOAD_INSTALLED_APP);
                    }
                }
            }, new IntentFilter("net.vallara.autopilot.USER_INIT_COMPLETE"), null, mainHandler);
        }
        if (AutopilotConfig.getBoolean("topic-1540977353033-830", "if_networkanalysis_activated", false) && !started && isScanTypeUnset()) {
            started = true;
            ensureWorkThread();
            workHandler.sendEmptyMessage(WHAT_LOAD_INSTALLED_APP);
        }
    }

    /**
     * Message codes for the worker handler; they only need to be distinct.
     */
    private static final int WHAT_LOAD_INSTALLED_APP = 19;
    private static final int WHAT_REFRESH_USAGE = 17;
    private static final int WHAT_REFRESH_USAGE_DELAYED = 16;
    private static final int WHAT_TEAR_DOWN = 18;

    /**
     * Creates the worker thread and handler once, and later calls reuse them. Every scan, refresh
     * tick and package broadcast runs on this single thread, so those steps never overlap.
     */
    private void ensureWorkThread() {
        if (workHandler == null) {
            HandlerThread thread = new HandlerThread("networkSpeedScan");
            thread.start();
            workHandler = new Handler(thread.getLooper()) {
                @Override
                public void handleMessage(Message msg) {
                    super.handleMessage(msg);
                    switch (msg.what) {
                        // Sent by the first listener. If the app lists are still empty, load them
                        // and schedule the first refresh a second later; otherwise make sure the
                        // package receiver is registered, refresh now and schedule the next tick
                        // in three seconds.
                        case WHAT_REFRESH_USAGE_DELAYED:
                            if (userApps.isEmpty()) {
                                loadInstalledApps();
                                workHandler.sendEmptyMessageDelayed(WHAT_REFRESH_USAGE, 1000);
                                break;
                            } else {
                                if (packageReceiver == null) {
                                    registerPackageReceiver();
                                }
                                refreshUsage();
                                workHandler.sendEmptyMessageDelayed(WHAT_REFRESH_USAGE, 3000);
                            }
                            break;
                        // Each tick reschedules itself, so the loop keeps running until
                        // WHAT_TEAR_DOWN removes the pending tick.
                        case WHAT_REFRESH_USAGE:
                            refreshUsage();
                            workHandler.sendEmptyMessageDelayed(WHAT_REFRESH_USAGE, 3000);
                            break;
                        // Stops the loop and package tracking once the last listener leaves; the
                        // app lists and their counters are kept.
                        case WHAT_TEAR_DOWN:
                            if (packageReceiver != null) {
                                HSApplication.c().unregisterReceiver(packageReceiver);
                                packageReceiver = null;
                            }
                            workHandler.removeMessages(WHAT_REFRESH_USAGE);
                            break;
                        case WHAT_LOAD_INSTALLED_APP:
                            loadInstalledApps();
                            break;
                    }
                }
            };
        }
    }

    /**
     * Registers for installs and removals on the worker handler so onReceive runs on the same
     * thread as the scans; these actions only match when the package data scheme is set.
     */
    private void registerPackageReceiver() {
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addDataScheme("package");
        intentFilter.addAction("android.intent.action.PACKAGE_ADDED");
        intentFilter.addAction("android.intent.action.PACKAGE_REMOVED");
        packageReceiver = new PackageChangeReceiver();
        HSApplication.c().registerReceiver(packageReceiver, intentFilter, null, workHandler);
    }

    /**
     * Keeps userApps and allUsageList in step with installs and removals; broadcasts for a package
     * that is being replaced are ignored.
     */
    class PackageChangeReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            Uri data = intent.getData();
            if (data == null) {
                return;
            }
            String packageName = data.getSchemeSpecificPart();
            boolean replacing = intent.getBooleanExtra(Intent.EXTRA_REPLACING, false);
            if (replacing || TextUtils.isEmpty(packageName)) {
                return;
            }
            // A new app holding INTERNET is scanned once to set its baseline and is added as a
            // user app, without an isBlockable check.
            if (TextUtils.equals(intent.getAction(), "android.intent.action.PACKAGE_ADDED")) {
                if (hasInternetPermission(packageName)) {
                    NetworkUsageInfo networkUsageInfo = new NetworkUsageInfo(packageName);
                    scanPackage(networkUsageInfo);
                    userApps.add(networkUsageInfo);
                    allUsageList.add(networkUsageInfo);
                }
            }
            // Only userApps is searched, so removing a system app changes nothing; removing inside
            // the loop is allowed because the list is copy-on-write.
            if (TextUtils.equals(intent.getAction(), "android.intent.action.PACKAGE_REMOVED")) {
                for (NetworkUsageInfo networkUsageInfo : userApps) {
                    if (TextUtils.equals(packageName, networkUsageInfo.getPackageName2())) {
                        userApps.remove(networkUsageInfo);
                        allUsageList.remove(networkUsageInfo);
                        break;
                    }
                }
            }
        }
    }

    // Source of the per-app byte counters; 0 until a working source has been found.
    private static final int SCAN_TYPE_INVALID = 0;
    private static final int SCAN_TYPE_TRAFFICSTATS = 1;
    private static final int SCAN_TYPE_QTAGUID = 2;
    private static final int SCAN_TYPE_PROC = 3;

    /**
     * Reads one app's counters from the current source. With no source chosen it tries
     * TrafficStats, then the qtaguid snapshot (reading the file only when both arrays are empty),
     * then /proc/uid_stat, and fixes scanType on the first that gives a positive count for this
     * app. An app with zero traffic under every source leaves scanType at 0, so the next app
     * probes again; an unknown scanType is reset to 0 without a read.
     */
    private void scanPackage(NetworkUsageInfo networkUsageInfo) {
        boolean isValidData = false;
        switch (scanType) {
            case SCAN_TYPE_INVALID:
                isValidData = loadTrafficStats(networkUsageInfo);
                if (isValidData) {
                    scanType = SCAN_TYPE_TRAFFICSTATS;
                } else {
                    if (rxSnapshots.size() == 0 && txSnapshots.size() == 0) {
                        loadQtaguidStats();
                    }
                    isValidData = loadSnapshotStats(networkUsageInfo);
                    if (isValidData) {
                        scanType = SCAN_TYPE_QTAGUID;
                    } else {
                        isValidData = loadProcStats(networkUsageInfo);
                        if (isValidData) {
                            scanType = SCAN_TYPE_PROC;
                        }
                    }
                }
                break;
            // Once a source is fixed its result is ignored, so an app that reads zero is still
            // updated with those zeros.
            case SCAN_TYPE_TRAFFICSTATS:
                loadTrafficStats(networkUsageInfo);
                break;
            case SCAN_TYPE_QTAGUID:
                loadSnapshotStats(networkUsageInfo);
                break;
            case SCAN_TYPE_PROC:
                loadProcStats(networkUsageInfo);
                break;
            default:
                scanType = SCAN_TYPE_INVALID;
                break;
        }
    }

    /**
     * Relies on the package manager's permission check; packages without INTERNET are never
     * tracked.
     */
    private boolean hasInternetPermission(String packageName) {
        PackageManager packageManager = HSApplication.c().getPackageManager();
        return packageManager.checkPermission("android.permission.INTERNET", packageName) == PackageManager.PERMISSION_GRANTED;
    }

    /**
     * Reads TrafficStats totals for the app's uid. A package that cannot be found throws and
     * yields false; TrafficStats gives -1 when unsupported, which is not above zero and so counts
     * as invalid, as does an app with no traffic yet.
     */
    private boolean loadTrafficStats(NetworkUsageInfo networkUsageInfo) {
        boolean valid;
        PackageManager packageManager = HSApplication.c().getPackageManager();
        try {
            ApplicationInfo applicationInfo
                    = packageManager.getApplicationInfo(networkUsageInfo.getPackageName2(), PackageManager.GET_META_DATA);
            long tx = TrafficStats.getUidTxBytes(applicationInfo.uid);
            long rx = TrafficStats.getUidRxBytes(applicationInfo.uid);
            networkUsageInfo.update(tx, rx);
            valid = rx > 0 || tx > 0;
        } catch (Exception e) {
            e.printStackTrace();
            valid = false;
        }
        return valid;
    }

    /**
     * Looks the app's uid up in the last qtaguid read, with 0 for uids missing from the file; an
     * empty snapshot returns false without updating the app.
     */
    private boolean loadSnapshotStats(NetworkUsageInfo networkUsageInfo) {
        boolean valid = false;
        if (rxSnapshots.size() == 0 || txSnapshots.size() == 0) {
            return valid;
        }
        PackageManager packageManager = HSApplication.c().getPackageManager();
        try {
            ApplicationInfo applicationInfo
                    = packageManager.getApplicationInfo(networkUsageInfo.getPackageName2(), PackageManager.GET_META_DATA);
            long rx = rxSnapshots.get(applicationInfo.uid, 0L);
            long tx = txSnapshots.get(applicationInfo.uid, 0L);
            networkUsageInfo.update(tx, rx);
            valid = rx > 0 || tx > 0;
        } catch (Exception ignored) {
        }
        return valid;
    }

    /**
     * Reads the first line of tcp_rcv and tcp_snd under /proc/uid_stat/<uid> as byte counts; a
     * missing directory or file or a non-numeric line throws, is logged and yields false. Both
     * readers are closed in finally, even if only the first one opened.
     */
    private boolean loadProcStats(NetworkUsageInfo networkUsageInfo) {
        boolean valid = false;
        PackageManager packageManager = HSApplication.c().getPackageManager();
        long rx = 0;
        BufferedReader rxRead = null;
        BufferedReader txRead = null;
        try {
            try {
                ApplicationInfo applicationInfo
                        = packageManager.getApplicationInfo(networkUsageInfo.getPackageName2(), PackageManager.GET_META_DATA);
                File statsDir = new File("/proc/uid_stat/" + applicationInfo.uid);
                rxRead = new BufferedReader(new FileReader(new File(statsDir, "tcp_rcv")));
                txRead = new BufferedReader(new FileReader(new File(statsDir, "tcp_snd")));
                String line = rxRead.readLine();
                if (line != null) {
                    rx = Long.valueOf(line);
                }
                long tx = 0;
                line = txRead.readLine();
                if (line != null) {
                    tx = Long.valueOf(line);
                }
                networkUsageInfo.update(tx, rx);
                valid = tx > 0 || rx > 0;
            } catch (Exception e) {
                e.printStackTrace();
            }
        } finally {
            try {
                if (txRead != null) {
                    txRead.close();
                }
                if (rxRead != null) {
                    rxRead.close();
                }
            } catch (Exception ignored) {
            }
        }
        return valid;
    }

    /**
     * Builds the app lists and takes the baseline scan. A stored 0 means an earlier probe found no
     * source, so nothing is loaded; the default 1 in the check lets an absent key pass. A stored
     * non-zero type becomes scanType and skips the probe, while with no key scanType stays 0 and
     * the first scans probe.
     */
    private void loadInstalledApps() {
        PrefsHelper prefs = PrefsHelper.getInstance(HSApplication.c(), "optimizer_network_analysis_manager");
        if (prefs.getInt("PREF_KEY_NETWORK_SCAN_TYPE", 1) == 0) {
            return;
        } else {
            scanType = prefs.getInt("PREF_KEY_NETWORK_SCAN_TYPE", 0);
        }
        List<ApplicationInfo> packages = null;
        try {
            packages = HSApplication.c().getPackageManager().getInstalledApplications(0);
        } catch (Exception ignored) {
        }
        if (packages == null || packages.isEmpty()) {
            return;
        }

        // Apps without INTERNET are dropped, and isBlockable decides between the user and system
        // lists.
        for (ApplicationInfo applicationInfo : packages) {
            String packageName = applicationInfo.packageName;
            NetworkUsageInfo networkUsageInfo = new NetworkUsageInfo(packageName);
            if (hasInternetPermission(packageName)) {
                if (networkUsageInfo.isBlockable()) {
                    userApps.add(networkUsageInfo);
                } else {
                    systemApps.add(networkUsageInfo);
                }
            }
        }
        // allUsageList holds the user apps plus the one system aggregate, not the individual
        // system apps.
        allUsageList.addAll(userApps);
        allUsageList.add(systemUsageInfo);
        // This first pass sets each app's baseline counters and, when no source is stored, chooses
        // scanType.
        for (NetworkUsageInfo networkUsageInfo : userApps) {
            scanPackage(networkUsageInfo);
        }
        for (NetworkUsageInfo networkUsageInfo : systemApps) {
            scanPackage(networkUsageInfo);
        }
        if (!userApps.isEmpty()) {
            peakUsageInfo = userApps.get(0);
        }

        registerPackageReceiver();

        // The probe result is stored only on the first run. A stored 0 keeps hasScanType false, so
        // registering a listener never starts the loop, and later runs of this method return
        // early.
        if (!prefs.contains("PREF_KEY_NETWORK_SCAN_TYPE")) {
            prefs.putInt("PREF_KEY_NETWORK_SCAN_TYPE", scanType);
            prefs.notifyChange("PREF_KEY_NETWORK_SCAN_TYPE");
            Analytics.logEvent("NetworkSpeed_File_Valid", new String[]{"IfValid", scanType == SCAN_TYPE_INVALID ? "False" : "True"});
        }
    }

    /**
     * One refresh tick; the qtaguid file is re-read first because snapshot lookups only see the
     * last read. Example: user download speeds 300 and 500 and system apps at 200 and 400 give a
     * system aggregate of 600, which beats the user maximum of 500 and becomes peak, and the total
     * download is 800 + 600 = 1400. If every user speed is 0, the peak stays as in the previous
     * tick unless the system aggregate is positive.
     */
    private void refreshUsage() {
        if (SCAN_TYPE_QTAGUID == scanType) {
            loadQtaguidStats();
        }
        long totalDownload = 0;
        long totalUpload = 0;
        long userDownloadMax = 0;
        long systemDownload = 0;
        long systemUpload = 0;
        for (NetworkUsageInfo networkUsageInfo : userApps) {
            scanPackage(networkUsageInfo);
            long downloadSpeed = networkUsageInfo.getDownloadSpeed();
            long uploadSpeed = networkUsageInfo.getUploadSpeed();
            totalDownload += downloadSpeed;
            totalUpload += uploadSpeed;
            if (userDownloadMax < downloadSpeed) {
                userDownloadMax = downloadSpeed;
                peakUsageInfo = networkUsageInfo;
            }
        }
        for (NetworkUsageInfo networkUsageInfo : systemApps) {
            scanPackage(networkUsageInfo);
            long downloadSpeed = networkUsageInfo.getDownloadSpeed();
            long uploadSpeed = networkUsageInfo.getUploadSpeed();
            systemDownload += downloadSpeed;
            systemUpload += uploadSpeed;
        }

        systemUsageInfo.setAbsBytesSpeed(systemDownload, systemUpload);
        if (systemDownload > userDownloadMax) {
            peakUsageInfo = systemUsageInfo;
        }
        totalDownload += systemDownload;
        totalUpload += systemUpload;
        totalUsageInfo.setAbsBytesSpeed(totalDownload, totalUpload);
        // Listeners are called on the main thread with the shared live list, not a copy.
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                for (UsageListener usageListener : listeners) {
                    usageListener.onUsageChanged(allUsageList);
                }
            }
        });
    }

    /**
     * Rebuilds both snapshot arrays from the kernel stats file. Clearing first means a missing or
     * unreadable file leaves them empty, which makes loadSnapshotStats report no data; this app's
     * own uid is dropped from the result.
     */
    private void loadQtaguidStats() {
        rxSnapshots.clear();
        txSnapshots.clear();
        RandomAccessFile statsFile = null;
        try {
            statsFile = new RandomAccessFile("/proc/net/xt_qtaguid/stats", "r");
            String line;
            while ((line = statsFile.readLine()) != null) {
                try {
                    String[] stats = line.split(" ");
                    // Fields are space-separated: index 3 is the uid, 5 the received bytes, 7 the
                    // sent bytes. The header line and short lines fail to parse and are skipped. A
                    // uid's untagged (0x0) lines are summed across interfaces and counter sets.
                    if ("0x0".equals(stats[2])) {
                        int uid = Integer.parseInt(stats[3]);
                        long rx = Long.parseLong(stats[5]);
                        long tx = Long.parseLong(stats[7]);
                        rxSnapshots.put(uid, rxSnapshots.get(uid, 0L) + rx);
                        txSnapshots.put(uid, txSnapshots.get(uid, 0L) + tx);
                    }
                } catch (Exception ignored) {
                }
            }
            rxSnapshots.remove(HSApplication.c().getApplicationInfo().uid);
            txSnapshots.remove(HSApplication.c().getApplicationInfo().uid);
        } catch (Exception ignored) {
        } finally {
            try {
                if (statsFile != null) {
                    statsFile.close();
                }
            } catch (Exception ignored) {
            }
        }
    }

    /**
     * The first listener starts the refresh loop only when a non-zero source is stored; otherwise
     * listeners are added but never get an update.
     */
    public void registerListener(UsageListener listener) {
        if (listeners.isEmpty() && hasScanType()) {
            ensureWorkThread();
            workHandler.sendEmptyMessage(WHAT_REFRESH_USAGE_DELAYED);
        }
        listeners.add(listener);
    }

    /**
     * Unknown listeners are ignored, and removing the last one stops the loop via WHAT_TEAR_DOWN.
     */
    public void unregisterListener(UsageListener listener) {
        if (listeners.contains(listener)) {
            listeners.remove(listener);
            if (listeners.isEmpty() && workHandler != null) {
                workHandler.sendEmptyMessage(WHAT_TEAR_DOWN);
            }
        }
    }

    public interface UsageListener {
        void onUsageChanged(List<NetworkUsageInfo> list);
    }

    /**
     * Returns the live internal list, which the worker thread keeps changing.
     */
    public List<NetworkUsageInfo> getAllUsageList() {
        return allUsageList;
    }

    public NetworkUsageInfo getPeakUsageInfo() {
        return peakUsageInfo;
    }

    public NetworkUsageInfo getTotalUsageInfo() {
        return totalUsageInfo;
    }
}
