package com.bridazo.test.module.security.scanresult;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.view.ViewGroup;
import android.widget.TextView;

import com.bridazo.test.module.security.SecurityProvider;
import com.drabevik.max.security.pro.CardSpecRegistry;
import com.drabevik.max.security.pro.R;
import com.drabevik.max.security.pro.RemoteConfig;
import com.drabevik.max.security.pro.ScanPreferences;
import com.drabevik.max.security.pro.ScheduledScanCardSpec;
import com.drabevik.max.security.pro.TestRegistries;
import com.drabevik.max.security.pro.VirusScanEngineTest;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.util.Arrays;

/** The scan result: its threats with uninstall and ignore, and the ignored apps. */
@RunWith(RobolectricTestRunner.class)
public class ScanResultTest {
    private Application app;

    @Before
    public void setUp() throws Exception {
        app = RuntimeEnvironment.getApplication();
        VirusScanEngineTest.installPackage("com.example.infected", VirusScanEngineTest.writeApk("infected", VirusScanEngineTest.EICAR));
        SecurityProvider.addVirusPackage(app, "com.example.infected");
    }

    @Test
    public void ignoredThreatLeavesTheResultAndComesBackWhenUnignored() {
        ActivityController<ScanResultActivity> controller = Robolectric.buildActivity(ScanResultActivity.class).setup();
        ScanResultActivity result = controller.get();
        ViewGroup threats = (ViewGroup) result.findViewById(R.id.security_result_threats);
        assertEquals(1, threats.getChildCount());
        assertTrue(SecurityProvider.isScanResultShown(app));

        threats.getChildAt(0).findViewById(R.id.security_row_second_action).performClick();
        assertEquals(0, threats.getChildCount());
        assertEquals(Arrays.asList("com.example.infected"), SecurityProvider.getIgnoredApps(app));
        assertEquals(result.getString(R.string.security_result_safe), ((TextView) result.findViewById(R.id.security_result_summary)).getText().toString());

        result.findViewById(R.id.security_result_ignore_list).performClick();
        Intent open = shadowOf(result).getNextStartedActivity();
        SecurityIgnoreListActivity ignoreList = Robolectric.buildActivity(SecurityIgnoreListActivity.class, open).setup().get();
        ViewGroup apps = (ViewGroup) ignoreList.findViewById(R.id.security_ignore_apps);
        assertEquals(1, apps.getChildCount());
        apps.getChildAt(0).findViewById(R.id.security_row_action).performClick();
        assertTrue(SecurityProvider.getIgnoredApps(app).isEmpty());

        // Back on the result, the still installed and infected app is a threat again.
        controller.pause().resume();
        assertEquals(1, threats.getChildCount());
        assertEquals(Arrays.asList("com.example.infected"), SecurityProvider.getVirusPackages(app));
    }

    @Test
    public void scheduledScanIssueCardTurnsItOn() {
        RemoteConfig.put(true, "Application", "Modules", "Security", "ScheduledScan", "IfOpen");
        TestRegistries.clear(CardSpecRegistry.getInstance());
        CardSpecRegistry.getInstance().register(new ScheduledScanCardSpec());
        ScanResultActivity result = Robolectric.buildActivity(ScanResultActivity.class).setup().get();
        ViewGroup cards = (ViewGroup) result.findViewById(R.id.security_result_cards);
        assertEquals(1, cards.getChildCount());
        cards.getChildAt(0).findViewById(R.id.issue_card_action).performClick();
        assertEquals(1, ScanPreferences.getScanMode());
        assertEquals(0, cards.getChildCount());
    }

    @Test
    public void uninstalledThreatCountsAsFixed() {
        ActivityController<ScanResultActivity> controller = Robolectric.buildActivity(ScanResultActivity.class).setup();
        ViewGroup threats = (ViewGroup) controller.get().findViewById(R.id.security_result_threats);
        threats.getChildAt(0).findViewById(R.id.security_row_action).performClick();
        Intent uninstall = shadowOf(controller.get()).getNextStartedActivity();
        assertEquals(Intent.ACTION_DELETE, uninstall.getAction());
        assertEquals("package:com.example.infected", uninstall.getDataString());

        shadowOf(app.getPackageManager()).removePackage("com.example.infected");
        controller.pause().resume();
        assertEquals(0, threats.getChildCount());
        assertTrue(SecurityProvider.getVirusPackages(app).isEmpty());
        assertEquals(1, SecurityProvider.getFixedThreatCount(app));
    }
}
