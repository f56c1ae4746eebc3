package com.drabevik.max.security.pro;

import android.app.ActivityManager;
import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.os.Debug;
import android.os.Handler;
import android.os.Looper;

import com.ihs.app.framework.HSApplication;
import com.ihs.device.clean.memory.HSAppMemory;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Finds the running apps that the filter lets through, with the memory their processes hold,
 * and stops them. Both run on the main thread, one step per message, so a clean can be cancelled
 * between two apps. The callers name the same calls in several ways; each name below is one of
 * two operations, scan or clean.
 */
public class AppMemoryManager {
    /** The clean was cancelled before it finished. */
    public static final int FAIL_CANCELLED = 1;
    /** Stopping an app was refused by the system. */
    public static final int FAIL_EXCEPTION = 2;
    /** There was nothing to stop: memory is already as free as it gets. */
    public static final int FAIL_NOTHING_TO_CLEAN = 3;

    /**
     * One listener for scans and cleans. Callers override the name they know; every name hands on
     * to the next of its kind, so each override is reached.
     */
    public interface MemoryListener {
        default void onStarted() {
            onScanStart();
        }

        default void onScanStart() {
            onStart();
        }

        default void onStart() {
        }

        /** A clean starts with this many apps, the first of them named. */
        default void onScanStart(int total, String firstPackageName) {
        }

        /** The first app of a clean is about to be stopped. */
        default void onPackageReady() {
        }

        default void onProgressUpdated(int index, int total, HSAppMemory app) {
            onScanProgress(index, total, app);
        }

        default void onScanProgress(int index, int total, HSAppMemory app) {
            onAppScanned(index, total, app);
        }

        default void onAppScanned(int index, int total, HSAppMemory app) {
            onProgress(index, total, app);
        }

        default void onProgress(int index, int total, HSAppMemory app) {
            onPackageCleaned(index, total, app);
        }

        default void onPackageCleaned(int index, int total, HSAppMemory app) {
        }

        default void onFailed(int errorCode, String message) {
            onScanError(errorCode, message);
        }

        default void onScanError(int errorCode, String message) {
            onError(errorCode, message);
        }

        default void onError(int errorCode, String message) {
        }

        default void onSucceeded(List<HSAppMemory> apps, long totalSize) {
            onScanFinished(apps, totalSize);
        }

        default void onScanFinished(List<HSAppMemory> apps, long totalSize) {
            onComplete(apps, totalSize);
        }

        default void onComplete(List<HSAppMemory> apps, long totalSize) {
            onScanComplete(apps, totalSize);
        }

        default void onScanComplete(List<HSAppMemory> apps, long totalSize) {
        }
    }

    public interface ScanListener extends MemoryListener {
    }

    public interface MemoryScanListener extends ScanListener {
    }

    public interface MemoryScanCallback extends ScanListener {
    }

    private static AppMemoryManager instance;

    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    private final List<MemoryListener> scanListeners = new ArrayList<>();
    private AppMemoryFilter.Filter filter = AppMemoryFilter.create(false);
    private boolean scanning;
    private Object cleanToken;

    public static synchronized AppMemoryManager getInstance() {
        if (instance == null) {
            instance = new AppMemoryManager();
        }
        return instance;
    }

    public void setFilter(AppMemoryFilter.Filter filter) {
        this.filter = filter;
    }

    public void setScanFilter(AppMemoryFilter.Filter filter) {
        setFilter(filter);
    }

    /** Scans once; a listener added while a scan runs gets that scan's result. */
    public void startScan(MemoryListener listener) {
        scanListeners.add(listener);
        if (!scanning) {
            scanning = true;
            mainHandler.post(new Runnable() {
                @Override
                public void run() {
                    runScan();
                }
            });
        }
    }

    public void scan(MemoryListener listener) {
        startScan(listener);
    }

    public void addListener(MemoryListener listener) {
        startScan(listener);
    }

    public void removeListener(MemoryListener listener) {
        scanListeners.remove(listener);
    }

    private void runScan() {
        List<MemoryListener> listeners = new ArrayList<>(scanListeners);
        for (MemoryListener listener : listeners) {
            listener.onStarted();
        }
        List<HSAppMemory> apps = scanRunningApps(filter);
        long total = 0;
        for (int i = 0; i < apps.size(); i++) {
            total += apps.get(i).getSize();
            for (MemoryListener listener : listeners) {
                listener.onProgressUpdated(i + 1, apps.size(), apps.get(i));
            }
        }
        scanning = false;
        scanListeners.removeAll(listeners);
        for (MemoryListener listener : listeners) {
            listener.onSucceeded(new ArrayList<>(apps), total);
        }
    }

    /** The running apps that the filter lets through, each with the memory of its processes. */
    static List<HSAppMemory> scanRunningApps(AppMemoryFilter.Filter filter) {
        Context context = HSApplication.c();
        ActivityManager am = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        PackageManager pm = context.getPackageManager();
        Map<String, HSAppMemory> apps = new LinkedHashMap<>();
        List<ActivityManager.RunningAppProcessInfo> processes = am.getRunningAppProcesses();
        if (processes == null) {
            return new ArrayList<>();
        }
        for (ActivityManager.RunningAppProcessInfo process : processes) {
            String[] packages = process.pkgList != null && process.pkgList.length > 0
                    ? process.pkgList : new String[]{process.processName.split(":")[0]};
            String pkg = packages[0];
            HSAppMemory app = apps.get(pkg);
            if (app == null) {
                try {
                    ApplicationInfo info = pm.getApplicationInfo(pkg, 0);
                    if (filter != null && filter.isExcluded(info)) {
                        continue;
                    }
                } catch (PackageManager.NameNotFoundException e) {
                    continue;
                }
                app = new HSAppMemory(pkg);
                apps.put(pkg, app);
            }
            app.addSize(processMemory(am, process.pid));
        }
        return new ArrayList<>(apps.values());
    }

    private static long processMemory(ActivityManager am, int pid) {
        try {
            Debug.MemoryInfo[] infos = am.getProcessMemoryInfo(new int[]{pid});
            return infos != null && infos.length > 0 && infos[0] != null ? infos[0].getTotalPss() * 1024L : 0;
        } catch (RuntimeException e) {
            return 0;
        }
    }

    /** Stops each app in turn; onSucceeded gets the stopped apps and the memory they held. */
    public void startClean(List<HSAppMemory> apps, MemoryListener listener) {
        clean(apps, listener, mainHandler);
    }

    public void clean(List<HSAppMemory> apps, MemoryListener listener) {
        startClean(apps, listener);
    }

    public void cleanMemory(List<HSAppMemory> apps, MemoryListener listener) {
        startClean(apps, listener);
    }

    public void killApps(List<HSAppMemory> apps, MemoryListener listener) {
        startClean(apps, listener);
    }

    public void boost(List<HSAppMemory> apps, MemoryListener listener) {
        startClean(apps, listener);
    }

    /** A clean whose callbacks arrive on the given handler's thread. */
    public void scanApps(List<HSAppMemory> apps, MemoryListener listener, Handler handler) {
        clean(apps, listener, handler);
    }

    public void cancelClean() {
        cleanToken = null;
    }

    private void clean(final List<HSAppMemory> apps, final MemoryListener listener, final Handler handler) {
        final Object token = new Object();
        cleanToken = token;
        final List<HSAppMemory> todo = new ArrayList<>(apps);
        final List<HSAppMemory> stopped = new ArrayList<>();
        final ActivityManager am = (ActivityManager) HSApplication.c().getSystemService(Context.ACTIVITY_SERVICE);
        handler.post(new Runnable() {
            private int index = -1;
            private long size;

            @Override
            public void run() {
                if (index < 0) {
                    listener.onStarted();
                    if (todo.isEmpty()) {
                        finish(FAIL_NOTHING_TO_CLEAN, "nothing to clean");
                        return;
                    }
                    listener.onScanStart(todo.size(), todo.get(0).getPackageName());
                    listener.onPackageReady();
                } else {
                    if (cleanToken != token) {
                        listener.onFailed(FAIL_CANCELLED, "cancelled");
                        return;
                    }
                    HSAppMemory app = todo.get(index);
                    try {
                        am.killBackgroundProcesses(app.getPackageName());
                    } catch (SecurityException e) {
                        finish(FAIL_EXCEPTION, e.getMessage());
                        return;
                    }
                    stopped.add(app);
                    size += app.getSize();
                    listener.onProgressUpdated(index + 1, todo.size(), app);
                }
                if (cleanToken != token) {
                    listener.onFailed(FAIL_CANCELLED, "cancelled");
                    return;
                }
                if (++index < todo.size()) {
                    handler.post(this);
                } else {
                    cleanToken = null;
                    listener.onSucceeded(stopped, size);
                }
            }

            private void finish(int code, String message) {
                if (cleanToken == token) {
                    cleanToken = null;
                }
                listener.onFailed(code, message);
            }
        });
    }
}
