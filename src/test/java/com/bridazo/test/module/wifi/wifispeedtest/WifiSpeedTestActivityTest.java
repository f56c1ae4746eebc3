package com.bridazo.test.module.wifi.wifispeedtest;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Looper;

import com.drabevik.max.security.pro.R;
import com.ihs.app.framework.HSApplication;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowNetworkInfo;

import java.time.Duration;

/** Wi-Fi speed test: without Wi-Fi the done page says so. */
@RunWith(RobolectricTestRunner.class)
@Config
public class WifiSpeedTestActivityTest {
    private static void connect(int type) {
        ConnectivityManager manager = (ConnectivityManager) HSApplication.c().getSystemService(Context.CONNECTIVITY_SERVICE);
        shadowOf(manager).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
                type, 0, true, NetworkInfo.State.CONNECTED));
    }

    /** Runs the screen for the given time, letting real time pass so that downloads progress. */
    private static Intent runUntilDone(long seconds) throws InterruptedException {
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
}
