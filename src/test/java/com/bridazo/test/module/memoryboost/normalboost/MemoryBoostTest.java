package com.bridazo.test.module.memoryboost.normalboost;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.ActivityManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.os.Looper;

import com.drabevik.max.security.pro.R;
import com.ihs.app.framework.HSApplication;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import java.time.Duration;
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

    /** Opens the boost screen and lets its scan, clean and animations run out; the done page's intent. */
    static Intent runBoost() {
        NormalBoostActivity activity = Robolectric.setupActivity(NormalBoostActivity.class);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(10));
        return shadowOf(activity).getNextStartedActivity();
    }

    @Test
    public void boostStopsRunningAppsButNotIgnoredOnes() {
        runApps("com.example.game", "com.example.kept");
        NormalBoostProvider.addToIgnoreList(HSApplication.c(), Collections.singletonList("com.example.kept"));
        Intent done = runBoost();

        assertEquals("com.example.game", lastStopped());
        assertEquals(1, NormalBoostProvider.getBoostCount());
        assertEquals("MemoryBoost", done.getStringExtra("EXTRA_KEY_MODULE_NAME"));
        List<Intent> broadcasts = shadowOf(HSApplication.c()).getBroadcastIntents();
        assertEquals("notification_toggle.ACTION_BOOST_DONE", broadcasts.get(broadcasts.size() - 1).getAction());
    }

    @Test
    public void nothingToStopShowsAlreadyOptimal() {
        runApps("com.example.kept");
        NormalBoostProvider.addToIgnoreList(HSApplication.c(), Collections.singletonList("com.example.kept"));
        Intent done = runBoost();

        assertNull(lastStopped());
        assertEquals(0, NormalBoostProvider.getBoostCount());
        assertEquals(HSApplication.c().getString(R.string.a51), done.getCharSequenceExtra("EXTRA_KEY_LABEL_SUBTITLE").toString());
    }

    @Test
    public void leavingWhileAlreadyOptimalShowsResultOnReturn() {
        runApps("com.example.kept");
        NormalBoostProvider.addToIgnoreList(HSApplication.c(), Collections.singletonList("com.example.kept"));
        ActivityController<NormalBoostActivity> controller = Robolectric.buildActivity(NormalBoostActivity.class).setup();
        controller.pause().stop();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(10));
        controller.restart().start().resume();
        Intent done = shadowOf(controller.get()).getNextStartedActivity();

        assertNotNull(done);
        assertEquals(HSApplication.c().getString(R.string.a51), done.getCharSequenceExtra("EXTRA_KEY_LABEL_SUBTITLE").toString());
    }
}
