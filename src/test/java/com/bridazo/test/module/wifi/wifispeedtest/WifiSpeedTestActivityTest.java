package com.bridazo.test.module.wifi.wifispeedtest;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Looper;

import com.drabevik.max.security.pro.R;
import com.drabevik.max.security.pro.RemoteConfig;
import com.ihs.app.framework.HSApplication;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowChoreographer;
import org.robolectric.shadows.ShadowNetworkInfo;

import java.time.Duration;
import java.util.Collections;

import speedtestserver.SpeedTestFileServer;

/** Wi-Fi speed test: with Wi-Fi it measures the configured download; without, the done page says so. */
@RunWith(RobolectricTestRunner.class)
@Config
public class WifiSpeedTestActivityTest {
    private static void connect(int type) {
        ConnectivityManager manager = (ConnectivityManager) HSApplication.c().getSystemService(Context.CONNECTIVITY_SERVICE);
        shadowOf(manager).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
                type, 0, true, NetworkInfo.State.CONNECTED));
    }

    /**
     * Runs the screen for the given time, letting real time pass so that downloads progress. The
     * choreographer is paused so that an animation frame does not move the clock on by itself: left
     * running, one idle ran every animation to its end at once, the 8 s test with them.
     */
    private static Intent runUntilDone(long seconds) throws InterruptedException {
        ShadowChoreographer.setPaused(true);
        for (int i = 0; i < seconds * 20; i++) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
        }
        return shadowOf(HSApplication.c()).getNextStartedActivity();
    }

    @Test
    public void withoutWifiTheDonePageSaysSo() throws Exception {
        connect(ConnectivityManager.TYPE_MOBILE);
        Robolectric.setupActivity(WifiSpeedTestActivity.class);

        Intent done = runUntilDone(6);
        assertEquals(HSApplication.c().getString(R.string.atn), done.getCharSequenceExtra("EXTRA_KEY_LABEL_TITLE").toString());
        assertEquals(HSApplication.c().getString(R.string.atm), done.getCharSequenceExtra("EXTRA_KEY_LABEL_SUBTITLE").toString());
    }

    @Test
    public void withWifiTheDonePageShowsTheAverageDownloadSpeed() throws Exception {
        int rate = 256 * 1024;
        SpeedTestFileServer server = new SpeedTestFileServer(0, 64 * 1024 * 1024, rate);
        try {
            RemoteConfig.put(Collections.singletonList(server.getUrl()), "Application", "Modules", "WiFiSpeedTest");
            connect(ConnectivityManager.TYPE_WIFI);
            Robolectric.setupActivity(WifiSpeedTestActivity.class);

            Intent done = runUntilDone(14);
            // The done page (result page or the promoted one the launcher picks) gets the screen's title.
            assertEquals(HSApplication.c().getString(R.string.atq), done.getCharSequenceExtra("EXTRA_KEY_TOOLBAR_TITLE").toString());
            assertEquals(HSApplication.c().getString(R.string.ato), done.getCharSequenceExtra("EXTRA_KEY_LABEL_SUBTITLE").toString());
            // 256 KB/s is 2 Mb/s: the average of the samples lies near it.
            String figure = done.getCharSequenceExtra("EXTRA_KEY_LABEL_TITLE").toString();
            assertTrue(figure, figure.endsWith("Mb/s"));
            float megabits = Float.parseFloat(figure.substring(0, figure.length() - 4));
            assertTrue(figure, megabits > 1.4f && megabits < 2.4f);
        } finally {
            server.stop();
        }
    }
}
