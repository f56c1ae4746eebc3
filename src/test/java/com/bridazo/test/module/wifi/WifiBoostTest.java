package com.bridazo.test.module.wifi;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.ActivityManager;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.os.Looper;

import com.bridazo.test.module.networkanalysis.NetworkAnalysisTest;
import com.bridazo.test.module.wifi.wifiboost.detail.WifiBoostDetailActivity;
import com.bridazo.test.module.wifi.wifiboost.detail.WifiBoostItemData;
import com.bridazo.test.module.wifi.wifiboost.scan.WifiBoostScanActivity;
import com.drabevik.max.security.pro.PrefsHelper;
import com.drabevik.max.security.pro.WifiBoostChildItem;
import com.drabevik.max.security.pro.WifiBoostGroupItem;
import com.drabevik.max.security.pro.WifiUsageInfo;
import com.drabevik.max.security.pro.WifiUsageTracker;
import com.ihs.app.framework.HSApplication;
import com.ihs.device.clean.memory.HSAppMemory;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowNetworkInfo;

import java.time.Duration;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

/** Wi-Fi boost: the apps whose traffic grew since the day's baseline, fastest first; the boost list's check boxes. */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = NetworkAnalysisTest.ShadowUidTrafficStats.class)
public class WifiBoostTest {

    private static void installApp(String packageName, int uid) {
        PackageInfo info = new PackageInfo();
        info.packageName = packageName;
        info.applicationInfo = new ApplicationInfo();
        info.applicationInfo.packageName = packageName;
        info.applicationInfo.uid = uid;
        shadowOf(HSApplication.c().getPackageManager()).installPackage(info);
    }

    @Test
    public void findsTheAppsThatUsedTheNetworkSinceTheBaseline() throws Exception {
        NetworkAnalysisTest.ShadowUidTrafficStats.COUNTERS.clear();
        installApp("app.video", 10201);
        installApp("app.mail", 10202);
        installApp("app.quiet", 10203);
        NetworkAnalysisTest.ShadowUidTrafficStats.COUNTERS.put(10201, new long[]{1000, 1000});
        NetworkAnalysisTest.ShadowUidTrafficStats.COUNTERS.put(10202, new long[]{1000, 1000});
        NetworkAnalysisTest.ShadowUidTrafficStats.COUNTERS.put(10203, new long[]{1000, 1000});

        WifiUsageTracker tracker = WifiUsageTracker.getInstance();
        tracker.startScanIfNeeded();
        // The baseline is taken on the tracker's thread and stamped when saved.
        PrefsHelper prefs = PrefsHelper.getPrefs(HSApplication.c(), "optimizer_wifi_boost_manager");
        for (int i = 0; i < 500 && prefs.getLong("PREF_KEY_LAST_START_TIME", 0L) == 0L; i++) {
            Thread.sleep(10);
        }
        Thread.sleep(50);
        // Since the baseline the video app moved 2 MB, the mail app 20 KB, the quiet app nothing.
        NetworkAnalysisTest.ShadowUidTrafficStats.COUNTERS.put(10201, new long[]{1000, 2001000});
        NetworkAnalysisTest.ShadowUidTrafficStats.COUNTERS.put(10202, new long[]{11000, 11000});

        final List<List<WifiUsageInfo>> results = new ArrayList<>();
        tracker.setUsageListener(new WifiUsageTracker.UsageListener() {
            @Override
            public void onUsageReady(List<WifiUsageInfo> usageList, long averageSpeed, long total) {
                results.add(usageList);
            }
        });
        tracker.queryValidUsage();
        for (int i = 0; i < 300 && results.isEmpty(); i++) {
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idle();
        }

        List<String> apps = new ArrayList<>();
        for (WifiUsageInfo app : results.get(0)) {
            apps.add(app.getPackageName());
        }
        assertEquals(Arrays.asList("app.video", "app.mail"), apps);
    }

    @Test
    public void scanOpensTheBoostListOfRunningAppsThatUsedTheNetwork() throws Exception {
        NetworkAnalysisTest.ShadowUidTrafficStats.COUNTERS.clear();
        installApp("app.video", 10301);
        installApp("app.paused", 10302);
        NetworkAnalysisTest.ShadowUidTrafficStats.COUNTERS.put(10301, new long[]{1000, 1000});
        NetworkAnalysisTest.ShadowUidTrafficStats.COUNTERS.put(10302, new long[]{1000, 1000});
        WifiUsageTracker.getInstance().startScanIfNeeded();
        PrefsHelper prefs = PrefsHelper.getPrefs(HSApplication.c(), "optimizer_wifi_boost_manager");
        for (int i = 0; i < 500 && prefs.getLong("PREF_KEY_LAST_START_TIME", 0L) == 0L; i++) {
            Thread.sleep(10);
        }
        Thread.sleep(50);
        // Both apps used the network, but only the video app still runs.
        NetworkAnalysisTest.ShadowUidTrafficStats.COUNTERS.put(10301, new long[]{1000, 501000});
        NetworkAnalysisTest.ShadowUidTrafficStats.COUNTERS.put(10302, new long[]{1000, 501000});
        ActivityManager.RunningAppProcessInfo video = new ActivityManager.RunningAppProcessInfo("app.video", 4242, new String[]{"app.video"});
        ActivityManager am = (ActivityManager) HSApplication.c().getSystemService(Context.ACTIVITY_SERVICE);
        shadowOf(am).setProcesses(Collections.singletonList(video));
        ConnectivityManager cm = (ConnectivityManager) HSApplication.c().getSystemService(Context.CONNECTIVITY_SERVICE);
        shadowOf(cm).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
                ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED));

        Robolectric.setupActivity(WifiBoostScanActivity.class);
        Intent detail = null;
        for (int i = 0; i < 400 && detail == null; i++) {
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
            detail = shadowOf(HSApplication.c()).getNextStartedActivity();
        }
        assertEquals(WifiBoostDetailActivity.class.getName(), detail.getComponent().getClassName());
        ArrayList<WifiBoostItemData> items = detail.getParcelableArrayListExtra("EXTRA_WIFI_BOOST_ITEM_DATA_LIST");
        assertEquals(1, items.size());
        assertEquals("app.video", items.get(0).getMemory().getPackageName());
    }

    @Test
    public void groupCheckBoxFollowsItsApps() {
        final List<Boolean> noneChecked = new ArrayList<>();
        WifiBoostGroupItem group = new WifiBoostGroupItem(new WifiBoostGroupItem.CheckedStateListener() {
            @Override
            public void onCheckChanged(boolean isUncheckedAll) {
                noneChecked.add(isUncheckedAll);
            }
        });
        WifiBoostChildItem video = new WifiBoostChildItem(new WifiBoostItemData(new HSAppMemory("app.video"), 1000));
        WifiBoostChildItem mail = new WifiBoostChildItem(new WifiBoostItemData(new HSAppMemory("app.mail"), 10));
        for (WifiBoostChildItem child : new WifiBoostChildItem[]{video, mail}) {
            group.addChild(child);
            child.setHeader(group);
        }

        mail.setChecked(false);
        mail.notifyHeaderChanged();
        assertEquals(Boolean.FALSE, noneChecked.get(0));
        video.setChecked(false);
        video.notifyHeaderChanged();
        assertEquals(Boolean.TRUE, noneChecked.get(1));
    }
}
