package com.bridazo.test.module.networkanalysis;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.net.TrafficStats;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.bridazo.test.module.networkanalysis.data.NetworkAnalysisContentProvider;
import com.bridazo.test.module.networkanalysis.data.NetworkUsageInfo;
import com.drabevik.max.security.pro.NetworkAnalysisEntrance;
import com.drabevik.max.security.pro.NetworkSpeedMonitor;
import com.drabevik.max.security.pro.PrefsHelper;
import com.drabevik.max.security.pro.R;
import com.drabevik.max.security.pro.AutopilotConfig;
import com.ihs.app.framework.HSApplication;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowTrafficStats;

import java.time.Duration;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/** Network analysis: per-app speeds from the traffic counters, and the totals the provider hands on. */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = NetworkAnalysisTest.ShadowUidTrafficStats.class)
public class NetworkAnalysisTest {

    /** Per-uid byte counters, as TrafficStats gives them on a device that supports them. */
    @Implements(TrafficStats.class)
    public static class ShadowUidTrafficStats extends ShadowTrafficStats {
        public static final Map<Integer, long[]> COUNTERS = new HashMap<>();

        @Implementation
        protected static long getUidTxBytes(int uid) {
            return COUNTERS.containsKey(uid) ? COUNTERS.get(uid)[0] : 0L;
        }

        @Implementation
        protected static long getUidRxBytes(int uid) {
            return COUNTERS.containsKey(uid) ? COUNTERS.get(uid)[1] : 0L;
        }
    }

    private static void installApp(String packageName, int uid) {
        PackageInfo info = new PackageInfo();
        info.packageName = packageName;
        info.applicationInfo = new ApplicationInfo();
        info.applicationInfo.packageName = packageName;
        info.applicationInfo.uid = uid;
        info.requestedPermissions = new String[]{"android.permission.INTERNET"};
        info.requestedPermissionsFlags = new int[]{PackageInfo.REQUESTED_PERMISSION_GRANTED};
        shadowOf(HSApplication.c().getPackageManager()).installPackage(info);
    }

    @After
    public void switchOff() {
        AutopilotConfig.put("topic-1540977353033-830", "if_networkanalysis_activated", false);
    }

    @Test
    public void measuresEachAppsSpeedAndHandsOnTheTotals() throws Exception {
        AutopilotConfig.put("topic-1540977353033-830", "if_networkanalysis_activated", true);
        installApp("app.video", 10101);
        installApp("app.chat", 10102);
        ShadowUidTrafficStats.COUNTERS.put(10101, new long[]{1000, 5000});
        ShadowUidTrafficStats.COUNTERS.put(10102, new long[]{0, 0});

        NetworkSpeedMonitor monitor = NetworkSpeedMonitor.getInstance();
        // The probe finds TrafficStats working and stores it; the feature is then on.
        for (int i = 0; i < 300 && !NetworkAnalysisEntrance.isActivated(); i++) {
            Thread.sleep(10);
        }
        assertTrue(NetworkAnalysisEntrance.isActivated());

        final List<List<NetworkUsageInfo>> updates = new ArrayList<>();
        monitor.registerListener(new NetworkSpeedMonitor.UsageListener() {
            @Override
            public void onUsageChanged(List<NetworkUsageInfo> list) {
                updates.add(new ArrayList<>(list));
            }
        });
        for (int i = 0; i < 300 && updates.isEmpty(); i++) {
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idle();
        }
        // Over the 3 s to the next reading, the video app downloads 300 000 bytes and uploads 3 000.
        ShadowUidTrafficStats.COUNTERS.put(10101, new long[]{4000, 305000});
        updates.clear();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
        for (int i = 0; i < 300 && updates.isEmpty(); i++) {
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idle();
        }

        NetworkUsageInfo video = null;
        NetworkUsageInfo system = null;
        for (NetworkUsageInfo info : updates.get(0)) {
            if ("app.video".equals(info.getPackageName2())) {
                video = info;
            } else if (info.getPackageName2() == null) {
                system = info;
            }
        }
        assertTrue(system != null);
        assertEquals(100000L, video.getDownloadSpeed());
        assertEquals(1000L, video.getUploadSpeed());

        NetworkUsageInfo total = NetworkAnalysisContentProvider.getSumUsageInfo(HSApplication.c());
        assertEquals(100000L, total.getDownloadSpeed());
        assertEquals(1000L, total.getUploadSpeed());

        // Stopping an app and leaving the page before the stop animation ends closes it quietly.
        PrefsHelper.getInstance(HSApplication.c(), "optimizer_network_analysis").putInt("PREF_KEY_NETWORK_PERMISSION_ASK_COUNT", 2);
        ActivityController<NetworkAnalysisActivity> page = Robolectric.buildActivity(NetworkAnalysisActivity.class).setup();
        RecyclerView list = (RecyclerView) page.get().findViewById(R.id.aiy);
        list.measure(0, 0);
        list.layout(0, 0, 1080, 1920);
        View stop = null;
        for (int i = 0; i < list.getChildCount() && stop == null; i++) {
            View button = list.getChildAt(i).findViewById(R.id.bln);
            if (button.getVisibility() == View.VISIBLE) {
                stop = button;
            }
        }
        stop.performClick();
        page.pause().stop().destroy();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
    }
}
