package com.bridazo.test.module.memoryboost.normalboost;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.ActivityManager;
import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.os.Looper;

import com.drabevik.max.security.pro.AppMemoryFilter;
import com.drabevik.max.security.pro.AppMemoryManager;
import com.ihs.app.framework.HSApplication;
import com.ihs.device.clean.memory.HSAppMemory;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class MemoryBoostTest {

    /** Installs each package and lists one running process for it. */
    public static void runApps(String... packages) {
        Context context = HSApplication.c();
        List<ActivityManager.RunningAppProcessInfo> processes = new ArrayList<>();
        int pid = 100;
        for (String pkg : packages) {
            PackageInfo info = new PackageInfo();
            info.packageName = pkg;
            info.applicationInfo = new ApplicationInfo();
            info.applicationInfo.packageName = pkg;
            shadowOf(context.getPackageManager()).installPackage(info);
            processes.add(new ActivityManager.RunningAppProcessInfo(pkg, pid++, new String[]{pkg}));
        }
        shadowOf((ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE)).setProcesses(processes);
    }

    public static String lastStopped() {
        ActivityManager am = (ActivityManager) HSApplication.c().getSystemService(Context.ACTIVITY_SERVICE);
        return shadowOf(am).getBackgroundPackage();
    }

    @Test
    public void ignoredAppIsNotStopped() {
        runApps("com.example.game", "com.example.kept");
        NormalBoostProvider.addToIgnoreList(HSApplication.c(), Collections.singletonList("com.example.kept"));
        final List<HSAppMemory> found = new ArrayList<>();
        AppMemoryManager.getInstance().setScanFilter(AppMemoryFilter.createScanFilter(false));
        AppMemoryManager.getInstance().startScan(new AppMemoryManager.MemoryScanListener() {
            @Override
            public void onSucceeded(List<HSAppMemory> results, long size) {
                found.addAll(results);
            }
        });
        shadowOf(Looper.getMainLooper()).idle();
        final List<HSAppMemory> stopped = new ArrayList<>();
        AppMemoryManager.getInstance().startClean(found, new AppMemoryManager.MemoryScanListener() {
            @Override
            public void onComplete(List<HSAppMemory> results, long size) {
                stopped.addAll(results);
            }
        });
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(1, stopped.size());
        assertEquals("com.example.game", stopped.get(0).getPackageName());
        assertEquals("com.example.game", lastStopped());
    }
}
