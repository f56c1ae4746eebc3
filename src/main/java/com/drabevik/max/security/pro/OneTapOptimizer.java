package com.drabevik.max.security.pro;

import android.app.Activity;
import android.text.format.Formatter;

import com.bridazo.test.module.cpucooler.CpuContentProvider;
import com.ihs.device.clean.memory.HSAppMemory;

import java.util.List;

/**
 * The junk clean and the CPU cooler of the main page's entries, which have no screen of their own:
 * each does its work at once and then opens the done page.
 */
public class OneTapOptimizer {

    /** Deletes the cache and temporary files, then shows how much that freed. */
    public static void startJunkClean(Activity activity) {
        long freed = JunkCleanManager.startClean();
        JunkCleanManager.setNeedsClean(false);
        DoneActivityLauncher.launch(activity, "JunkClean", activity.getString(R.string.junk_clean_title),
                activity.getString(R.string.junk_clean_done),
                activity.getString(R.string.junk_clean_done_subtitle, Formatter.formatShortFileSize(activity, freed)));
    }

    /** Stops the apps running in the background, which heat the CPU, then records the cool-down. */
    public static void startCpuCooler(final Activity activity) {
        AppMemoryManager.getInstance().setScanFilter(AppMemoryFilter.createScanFilter(false));
        AppMemoryManager.getInstance().startScan(new AppMemoryManager.MemoryScanListener() {
            @Override
            public void onSucceeded(List<HSAppMemory> apps, long totalSize) {
                AppMemoryManager.getInstance().startClean(apps, new AppMemoryManager.MemoryScanListener() {
                    @Override
                    public void onSucceeded(List<HSAppMemory> stopped, long size) {
                        cooled(activity, stopped.size());
                    }

                    @Override
                    public void onFailed(int errorCode, String message) {
                        if (errorCode == AppMemoryManager.FAIL_NOTHING_TO_CLEAN) {
                            cooled(activity, 0);
                        }
                    }
                });
            }
        });
    }

    private static void cooled(Activity activity, int stoppedApps) {
        CpuContentProvider.setJustCooled(true);
        CpuContentProvider.setCooledTime(System.currentTimeMillis());
        DoneActivityLauncher.launch(activity, "CpuCooler", activity.getString(R.string.cpu_cooler_title),
                activity.getString(R.string.cpu_cooler_done), activity.getString(R.string.cpu_cooler_done_subtitle, stoppedApps));
    }
}
