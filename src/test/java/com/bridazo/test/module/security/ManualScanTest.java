package com.bridazo.test.module.security;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.os.Looper;

import com.bridazo.test.module.security.scanresult.ScanResultActivity;
import com.drabevik.max.security.pro.AntiVirusEngineManager;
import com.drabevik.max.security.pro.ShadowServiceBinding;
import com.drabevik.max.security.pro.VirusScanEngineTest;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.time.Duration;
import java.util.Arrays;

/** The manual scan from Home's shield: local checks and the app scan, then the result screen. */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = ShadowServiceBinding.class)
public class ManualScanTest {

    /** Runs the scan screen until it opens the next screen, and returns that intent. */
    private static Intent scanUntilResult() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        SecurityScanActivity activity = Robolectric.buildActivity(SecurityScanActivity.class).setup().get();
        Intent next = null;
        for (int i = 0; i < 2000 && next == null; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
            Thread.sleep(2);
            next = shadowOf(activity).getNextStartedActivity();
        }
        return next;
    }

    /**
     * Both scans in one process, as a user runs them one after the other: the app keeps the scan
     * service's state in statics, which a second test in this JVM would find left over.
     */
    @Test
    public void scanOfCleanAppsFindsNoneThenTheInfectedAppIsFoundAndOpensTheResult() throws Exception {
        VirusScanEngineTest.installPackage("com.example.clean", VirusScanEngineTest.writeApk("clean", "clean"));
        assertEquals(1024, VirusScanEngineTest.update(AntiVirusEngineManager.getInstance().getEngine()));

        Intent result = scanUntilResult();
        assertNotNull(result);
        assertTrue(SecurityProvider.getVirusPackages(RuntimeEnvironment.getApplication()).isEmpty());
        assertTrue(SecurityProvider.hasScanned(RuntimeEnvironment.getApplication()));

        VirusScanEngineTest.installPackage("com.example.infected", VirusScanEngineTest.writeApk("infected", VirusScanEngineTest.EICAR));
        result = scanUntilResult();
        assertNotNull(result);
        assertEquals(ScanResultActivity.class.getName(), result.getComponent().getClassName());
        assertEquals(Arrays.asList("com.example.infected"), SecurityProvider.getVirusPackages(RuntimeEnvironment.getApplication()));
    }
}
