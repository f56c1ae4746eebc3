package com.bridazo.test.main;

import static com.bridazo.test.main.MainScreenTest.launch;
import static com.bridazo.test.main.MainScreenTest.launcherIntent;
import static com.bridazo.test.main.MainScreenTest.nextStarted;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.support.v4.view.ViewPager;

import com.bridazo.test.module.appprotect.AppLockProvider;
import com.bridazo.test.module.batterysaver.BatterySaverNormalCleanActivity;
import com.bridazo.test.module.batterysaver.BatterySaverScanActivity;
import com.bridazo.test.module.memoryboost.normalboost.NormalBoostActivity;
import com.bridazo.test.module.networkanalysis.NetworkAnalysisActivity;
import com.bridazo.test.module.security.SecurityScanActivity;
import com.bridazo.test.module.whostealdata.WhoStealDataActivity;
import com.bridazo.test.module.wifi.wifispeedtest.WifiSpeedTestActivity;
import com.drabevik.max.security.pro.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.Arrays;

/** MainActivity.handleIntent: each jump value picks its page and opens its feature. */
@RunWith(RobolectricTestRunner.class)
public class DeepLinkTest {

    private static Intent jump(String value) {
        return launcherIntent().putExtra("EXTRA_KEY_FUNCTION_NAME_JUMP_TO", value);
    }

    private static int page(MainActivity activity) {
        return ((ViewPager) activity.findViewById(R.id.agi)).getCurrentItem();
    }

    @Test
    public void homeJumpsStayOnHomeAndOtherJumpsGoToAdvanced() throws Exception {
        MainActivity memory = launch(jump("EXTRA_VALUE_MEMORY"));
        assertEquals(0, page(memory));
        assertEquals(NormalBoostActivity.class, nextStarted(memory));

        MainActivity speedTest = launch(jump("EXTRA_VALUE_WIFI_SPEED_TEST"));
        assertEquals(1, page(speedTest));
        assertEquals(WifiSpeedTestActivity.class, nextStarted(speedTest));

        // An unknown value only selects the Advanced page.
        MainActivity unknown = launch(jump("EXTRA_VALUE_NOT_A_FEATURE"));
        assertEquals(1, page(unknown));
        assertNull(nextStarted(unknown));
        // The jump is consumed: the intent no longer carries it.
        assertFalse(unknown.getIntent().hasExtra("EXTRA_KEY_FUNCTION_NAME_JUMP_TO"));
    }

    @Test
    public void securityBatteryNetworkAndDataThievesJumps() throws Exception {
        assertEquals(SecurityScanActivity.class, nextStarted(launch(jump("EXTRA_VALUE_SECURITY"))));

        assertEquals(BatterySaverScanActivity.class, nextStarted(launch(jump("EXTRA_VALUE_BATTERY_SAVE"))));
        MainActivity clean = launch(jump("EXTRA_VALUE_BATTERY_SAVE").putStringArrayListExtra(
                "INTENT_EXTRA_BATTERY_CLEAN_PACKAGE_NAME_LIST", new ArrayList<>(Arrays.asList("com.example.drain"))));
        Intent cleanIntent = shadowOf(clean).getNextStartedActivity();
        assertEquals(BatterySaverNormalCleanActivity.class.getName(), cleanIntent.getComponent().getClassName());
        assertEquals(Arrays.asList("com.example.drain"), cleanIntent.getStringArrayListExtra("EXTRA_PACKAGE_NAME_LIST"));

        MainActivity network = launch(jump("EXTRA_VALUE_NETWORK_ANALYSIS"));
        Intent networkIntent = shadowOf(network).getNextStartedActivity();
        assertEquals(NetworkAnalysisActivity.class.getName(), networkIntent.getComponent().getClassName());
        assertEquals("Push", networkIntent.getStringExtra("EXTRA_KEY_ENTRANCE"));

        MainActivity thieves = launch(jump("EXTRA_VALUE_DATA_THIEVES").putExtra("EXTRA_ORIGIN_NAME", "ExternalPush"));
        Intent thievesIntent = shadowOf(thieves).getNextStartedActivity();
        assertEquals(WhoStealDataActivity.class.getName(), thievesIntent.getComponent().getClassName());
        assertEquals("ExternalPush", thievesIntent.getStringExtra("EXTRA_ORIGIN_NAME"));

        // The organizer period jump only cancels its schedule: no screen opens.
        assertNull(nextStarted(launch(jump("EXTRA_VALUE_ORGANIZER_SPECIFIC_PERIOD"))));
    }

    @Test
    public void anAppLockJumpWithoutUsageAccessLocksTheNamedApp() {
        AppLockProvider.setAppLockEnabled(true);
        android.app.Application app = org.robolectric.RuntimeEnvironment.getApplication();
        shadowOf((android.app.AppOpsManager) app.getSystemService(android.content.Context.APP_OPS_SERVICE)).setMode(
                android.app.AppOpsManager.OPSTR_GET_USAGE_STATS, android.os.Process.myUid(), app.getPackageName(), android.app.AppOpsManager.MODE_IGNORED);
        try {
            MainActivity activity = launch(jump("EXTRA_VALUE_APP_LOCK")
                    .putExtra("EXTRA_PACKAGE_NAME", "com.example.chat").putExtra("EXTRA_APP_LABEL", "Chat"));
            assertTrue(AppLockProvider.getLockedPackages().contains("com.example.chat"));
            assertEquals(activity.getString(R.string.aow, "Chat"), ShadowToast.getTextOfLatestToast());
        } finally {
            AppLockProvider.setAppLockEnabled(false);
        }
    }

    @Test
    public void aJumpDeliveredToTheRunningScreenIsRoutedToo() throws Exception {
        org.robolectric.android.controller.ActivityController<MainActivity> controller =
                Robolectric.buildActivity(MainActivity.class, launcherIntent()).setup();
        controller.newIntent(jump("EXTRA_VALUE_MEMORY"));
        ShadowLooper.idleMainLooper();
        assertEquals(NormalBoostActivity.class, nextStarted(controller.get()));
    }

    @Test
    public void theAdGateSplashOpensSecurityForTheSecurityValue() {
        WorkProcessSplashActivity splash = Robolectric.buildActivity(WorkProcessSplashActivity.class,
                new Intent().putExtra("EXTRA_KEY_FUNCTION_NAME_JUMP_TO", "EXTRA_VALUE_SECURITY")).setup().get();
        // No ad is fetched, so the security page opens at once: the main screen with the security jump.
        Intent next = shadowOf(splash).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), next.getComponent().getClassName());
        assertEquals("EXTRA_VALUE_SECURITY", next.getStringExtra("EXTRA_KEY_FUNCTION_NAME_JUMP_TO"));
        assertTrue(splash.isFinishing());
    }
}
