/*
 * Measures per-app network traffic on one background HandlerThread. A scan (refreshUsageAsync)
 * records every installed app's cumulative byte count, plus the device total and the time. It
 * saves the app list to a private file, the totals and the scan time to preferences.
 * startScanIfNeeded skips the scan when TimeUtils.isToday accepts the stored scan time.
 * queryValidUsage reloads that snapshot, reads fresh counts and keeps the apps whose speed since
 * the snapshot is positive, fastest first. It then posts them with the device average and total to
 * the UsageListener on the main thread. Byte counts come from one of three sources, fixed by the
 * first successful read.
 */
package com.drabevik.max.security.pro;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.net.TrafficStats;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Looper;
import android.text.TextUtils;
import android.util.Pair;
import android.util.SparseArray;

import com.ihs.app.framework.HSApplication;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.FileReader;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.RandomAccessFile;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

public class WifiUsageTracker {

    /**
     * Volatile so the double-checked locking in getInstance publishes a fully built tracker to
     * other threads.
     */
    private static volatile WifiUsageTracker instance;
    private StateListener stateListener;

    private UsageListener usageListener;

    /**
     * Maps each uid to its summed rx and tx bytes from xt_qtaguid. It is rebuilt by
     * loadTrafficStats and empty when that file could not be read.
     */
    private SparseArray<Long> uidTrafficMap = new SparseArray<>();

    /**
     * Scans and queries all run on this one thread in post order, so a query posted after a scan
     * sees what that scan saved.
     */
    private Handler handler;

    // 0 = not chosen yet, 1 = xt_qtaguid stats, 2 = uid_stat, 3 = TrafficStats
    private int trafficSource = 0;

    /**
     * Filled by a scan and replaced as a whole by loadUsageList; it is only touched from tasks on
     * the handler thread.
     */
    private List<WifiUsageInfo> usageList = new ArrayList<>();

    /**
     * Set by startScanIfNeeded and cleared only by restartScan. WifiBoostChildItem reads it to
     * choose how a speed is built.
     */
    private boolean scanning = false;

    /**
     * first is the device's total rx+tx bytes, second the wall-clock millis when they were
     * sampled.
     */
    private Pair<Long, Long> initialTraffic = new Pair<>(0L, 0L);

    private WifiUsageTracker() {
        HandlerThread handlerThread = new HandlerThread("wifiSpeedScan");
        handlerThread.start();
        handler = new Handler(handlerThread.getLooper());
    }

    /**
     * Returns a positive byte count, or -1. While no source is chosen, it tries the cache, then
     * uid_stat, then TrafficStats, and the first positive result fixes the source for all later
     * calls. After that, an app missing from that source reads -1 even if another source has data.
     */
    private long readTrafficBytes(String packageName) {
        if (TextUtils.isEmpty(packageName)) {
            return -1L;
        }

        if (trafficSource == 0) {
            long trafficBytes = getBytesFromCache(packageName);
            if (trafficBytes > 0) {
                trafficSource = 1;
            } else {
                trafficBytes = getBytesFromUidStat(packageName);
                if (trafficBytes > 0) {
                    trafficSource = 2;
                } else {
                    trafficBytes = getBytesFromTrafficStats(packageName);
                    if (trafficBytes > 0) {
                        trafficSource = 3;
                    }
                }
            }
            // When nothing is found, trafficSource stays 0, so the next package tries all three
            // sources again.
            return trafficBytes > 0 ? trafficBytes : -1;
        } else {
            long result = 0;
            if (trafficSource == 1) {
                result = getBytesFromCache(packageName);
            } else if (trafficSource == 2) {
                result = getBytesFromUidStat(packageName);
            } else if (trafficSource == 3) {
                result = getBytesFromTrafficStats(packageName);
            }

            return result > 0 ? result : -1L;
        }
    }

    public static WifiUsageTracker getInstance() {
        if (instance == null) {
            synchronized (WifiUsageTracker.class) {
                if (instance == null) {
                    instance = new WifiUsageTracker();
                }
            }
        }
        return instance;
    }

    private long getBytesFromTrafficStats(String packageName) {
        long bytes = -1;

        try {
            // Any exception, such as an unknown package, leaves -1. TrafficStats gives -1 per
            // direction when it has no data, so the sum can be negative; negative sums are not
            // logged.
            ApplicationInfo info = HSApplication.c().getPackageManager().getApplicationInfo(packageName, PackageManager.GET_META_DATA);
            long bytesUidTx = TrafficStats.getUidTxBytes(info.uid);
            long bytesUidRx = TrafficStats.getUidRxBytes(info.uid);
            bytes = bytesUidTx + bytesUidRx;
            if (bytes >= 0) {
                Logger.log("getBytesFromTrafficStats:" + packageName + ":" + info.uid + "  trafficAbsDataSinceBoot:" + bytes);
            }
        } catch (Exception e) {

        }

        return bytes;
    }

    private long getBytesFromUidStat(String packageName) {
        //uid_stat
        long trafficBytes = -1;

        BufferedReader rcvReader = null, sndReader = null;
        try {
            ApplicationInfo info = HSApplication.c().getPackageManager().getApplicationInfo(packageName, PackageManager.GET_META_DATA);
            File uidFile = new File("/proc/uid_stat/");
            // If the directory is missing, list() returns null and Arrays.asList throws; the catch
            // then leaves -1.
            List<String> subFiles = Arrays.asList(uidFile.list());
            if (subFiles.contains(String.valueOf(info.uid))) {
                File trafficFile = new File("/proc/uid_stat/" + String.valueOf(info.uid));
                rcvReader = new BufferedReader(new FileReader(new File(trafficFile, "tcp_rcv")));
                sndReader = new BufferedReader(new FileReader(new File(trafficFile, "tcp_snd")));
                // Received plus sent TCP bytes, each read from the first line of its file.
                String line = rcvReader.readLine();
                if (line != null) {
                    trafficBytes = Long.valueOf(line);
                }
                line = sndReader.readLine();
                if (line != null) {
                    trafficBytes += Long.valueOf(line);
                }
                if (trafficBytes >= 0) {
                    Logger.log("getBytesFromUidStat:" + packageName + ":" + info.uid + "  trafficAbsDataSinceBoot:" + trafficBytes);
                }
            }
        } catch (Exception e) {

        } finally {
            try {
                if (sndReader != null) {
                    sndReader.close();
                }
                if (rcvReader != null) {
                    rcvReader.close();
                }
            } catch (Exception e) {
            }
        }

        return trafficBytes;
    }

    //uidTrafficMap
    private long getBytesFromCache(String packageName) {
        // Returns -1 when loadTrafficStats found nothing, so readTrafficBytes moves on to
        // uid_stat. A uid absent from the map gives 0, which readTrafficBytes also treats as no
        // data.
        if (uidTrafficMap.size() == 0) {
            return -1;
        }

        long bytes = 0;
        try {
            ApplicationInfo info = HSApplication.c().getPackageManager().getApplicationInfo(packageName, PackageManager.GET_META_DATA);
            bytes = uidTrafficMap.get(info.uid, 0L);
        } catch (Exception e) {

        }
        return bytes;
    }

    private void refreshUsageAsync() {
        // Order matters here. The device total is sampled first, then the per-uid map is rebuilt,
        // and only then is each app read, so cache-based counts match the moment of the snapshot.
        handler.post(new Runnable() {
            @Override
            public void run() {
                List<ApplicationInfo> applicationInfoList = null;
                try {
                    applicationInfoList = HSApplication.c().getPackageManager().getInstalledApplications(0);
                } catch (Exception e) {

                }

                // An empty or failed app list ends the task with nothing saved and the stored scan
                // time unchanged.
                if (applicationInfoList == null || applicationInfoList.isEmpty()) {
                    return;
                }

                long totalBytes = TrafficStats.getTotalRxBytes() + TrafficStats.getTotalTxBytes();
                initialTraffic = new Pair<>(totalBytes, System.currentTimeMillis());

                loadTrafficStats();

                // Cleared only after the app list was obtained, so that failure keeps the earlier
                // list.
                usageList.clear();

                for (ApplicationInfo info : applicationInfoList) {
                    long trafficBytes = readTrafficBytes(info.packageName);
                    if (trafficBytes > 0) {
                        WifiUsageInfo usageInfo = new WifiUsageInfo(info.packageName, trafficBytes);
                        usageList.add(usageInfo);
                    }
                }

                PrefsHelper prefsHelper = PrefsHelper.getInstance(HSApplication.c(), "optimizer_wifi_boost_manager");
                // Later compared by startScanIfNeeded through TimeUtils.isToday to decide whether
                // a scan is due.
                prefsHelper.putLong("PREF_KEY_LAST_START_TIME", System.currentTimeMillis());

                saveUsageList();
            }
        });
    }

    /**
     * Splits each row on single spaces: index 2 is the tag, 3 the uid, 5 the rx bytes, 7 the tx
     * bytes. Only untagged rows (tag 0x0) are counted, since tagged rows repeat those bytes. Rows
     * for the same uid (other interfaces or sets) are added together. A row that fails to
     * parse, such as a header, is skipped.
     */
    private void loadTrafficStats() {
        // Cleared first, so a failed read leaves an empty map, and getBytesFromCache then reports
        // -1.
        uidTrafficMap.clear();

        RandomAccessFile statsFile = null;

        try {
            statsFile = new RandomAccessFile("/proc/net/xt_qtaguid/stats", "r");

            while (true) {
                String line = statsFile.readLine();
                if (line == null) {
                    break;
                }

                try {
                    String[] trafficInfo = line.split(" ");
                    if (!"0x0".equals(trafficInfo[2])) {
                        continue;
                    }
                    int uid = Integer.parseInt(trafficInfo[3]);
                    long rxBytes = Long.parseLong(trafficInfo[5]);
                    long txBytes = Long.parseLong(trafficInfo[7]);
                    // Example: two rows for uid 10050 with rx 100 / tx 20 and rx 30 / tx 5 sum to
                    // 155.
                    uidTrafficMap.put(uid, uidTrafficMap.get(uid, 0L) + (rxBytes + txBytes));
                } catch (Exception e) {

                }
            }

            // Removes this app's own uid, so when the cache is the source its own traffic reads as
            // 0 and is left out.
            uidTrafficMap.remove(HSApplication.c().getApplicationInfo().uid);

        } catch (Exception e) {

        } finally {
            if (statsFile != null) {
                try {
                    statsFile.close();
                } catch (Exception e) {

                }
            }
        }
    }

    /**
     * The file is written before the preferences, so an exception while writing the file skips
     * saving the totals too.
     */
    private void saveUsageList() {
        try {
            FileOutputStream outFile = HSApplication.c().openFileOutput("wifi_usage_list", Context.MODE_PRIVATE);
            ObjectOutputStream usageListStream = new ObjectOutputStream(outFile);
            usageListStream.writeObject(usageList);
            usageListStream.close();

            PrefsHelper prefsHelper = PrefsHelper.getInstance(HSApplication.c(), "optimizer_wifi_boost_manager");
            prefsHelper.putLong("PREF_KEY_INIT_TRAFFIC_BYTES", initialTraffic.first);
            prefsHelper.putLong("PREF_KEY_INIT_TRAFFIC_TIME", initialTraffic.second);

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @SuppressWarnings("unchecked")
    private void loadUsageList() {
        FileInputStream stream = null;
        try {
            stream = HSApplication.c().openFileInput("wifi_usage_list");
            ObjectInputStream inputStream = new ObjectInputStream(stream);
            // Unchecked cast: the file holds whatever saveUsageList last wrote.
            usageList = (ArrayList<WifiUsageInfo>) inputStream.readObject();

            PrefsHelper prefsHelper = PrefsHelper.getInstance(HSApplication.c(), "optimizer_wifi_boost_manager");
            long bytes = prefsHelper.getLong("PREF_KEY_INIT_TRAFFIC_BYTES", 0L);
            long time = prefsHelper.getLong("PREF_KEY_INIT_TRAFFIC_TIME", 0L);
            initialTraffic = new Pair<>(bytes, time);

        } catch (Exception e) {
            e.printStackTrace();
            // A missing or unreadable file gives an empty list, so the query reports no apps.
            // initialTraffic then keeps its value from memory.
            usageList = new ArrayList<>();
        } finally {
            if (stream != null) {
                try {
                    stream.close();
                } catch (Exception e) {

                }
            }
        }
    }

    public void setUsageListener(UsageListener listener) {
        this.usageListener = listener;
    }

    public void setStateListener(StateListener l) {
        this.stateListener = l;
    }

    public void startScanIfNeeded() {
        long lastStartTime = PrefsHelper.getInstance(HSApplication.c(), "optimizer_wifi_boost_manager").getLong("PREF_KEY_LAST_START_TIME", 0L);
        if (!TimeUtils.isToday(lastStartTime)) {
            // Set before posting, so isScanning is already true while the task waits in the queue.
            scanning = true;
            refreshUsageAsync();
        }
    }

    public boolean isScanning() {
        return scanning;
    }

    public void restartScan() {
        // Posts a scan whatever the stored scan time is, and clears scanning at once, before that
        // task runs.
        refreshUsageAsync();
        scanning = false;
    }

    public void queryValidUsage() {
        handler.post(new Runnable() {
            @Override
            public void run() {
                // Reads the snapshot from disk, so a query works even when this process did not
                // run the scan.
                loadUsageList();
                // Rebuilt before reading, so counts from the cache source are current and not
                // those of the scan.
                loadTrafficStats();

                final List<WifiUsageInfo> validWifiUsageInfo = new ArrayList<>();
                for (WifiUsageInfo usageInfo : usageList) {
                    long trafficBytes = readTrafficBytes(usageInfo.getPackageName());
                    // updateSpeed stores the speed on each loaded entry. A -1 read gives 0, and
                    // that entry is dropped.
                    long trafficSpeed = usageInfo.updateSpeed(trafficBytes);
                    if (trafficSpeed > 0) {
                        validWifiUsageInfo.add(usageInfo);
                    }
                }

                if (!validWifiUsageInfo.isEmpty()) {
                    Collections.sort(validWifiUsageInfo, new Comparator<WifiUsageInfo>() {
                        @Override
                        public int compare(WifiUsageInfo lhs, WifiUsageInfo rhs) {
                            // Negative for a faster lhs, so the list ends up in descending order
                            // of speed.
                            long result = lhs.getSpeed() - rhs.getSpeed();

                            if (result > 0) {
                                return -1;
                            } else if (result == 0) {
                                return 0;
                            } else {
                                return 1;
                            }
                        }
                    });
                }

                for (WifiUsageInfo usageInfo : validWifiUsageInfo) {
                    Logger.logWithTag("dev", "validWifiUsageInfo packageName:" + usageInfo.getPackageName() + "  trafficSpeed:" + usageInfo.getSpeed());
                }

                // Device bytes moved since the snapshot, then divided by the elapsed millis.
                // Example: 5,000,000 bytes over 100,000 ms gives an averageSpeed of 50.
                final long totalTrafficBytes = TrafficStats.getTotalRxBytes() + TrafficStats.getTotalTxBytes() - initialTraffic.first;
                final long averageSpeed = totalTrafficBytes / (System.currentTimeMillis() - initialTraffic.second);
                // The listener is read when the main-thread task runs, so a listener set after
                // posting still receives the result.
                new Handler(Looper.getMainLooper()).post(new Runnable() {
                    @Override
                    public void run() {
                        if (usageListener != null) {
                            usageListener.onUsageReady(validWifiUsageInfo, averageSpeed, totalTrafficBytes);
                        }
                    }
                });
            }
        });
    }

    public interface UsageListener {
        void onUsageReady(List<WifiUsageInfo> usageList, long averageSpeed, long total);
    }

    public interface StateListener {
    }
}
