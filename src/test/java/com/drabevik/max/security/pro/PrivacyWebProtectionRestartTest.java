package com.drabevik.max.security.pro;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.widget.TextView;

import com.brarilia.auc.AucServer;
import com.bridazo.test.module.webprotectionforppp.WebProtectionActivity;
import com.bridazo.test.module.webprotectionforppp.WebProtectionExternalActivity;
import com.ihs.app.framework.HSApplication;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

/** Web protection in the process that the app starts with (its own JVM): a hyphenated host, and a restart. */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = PrivacyWebProtectionScreensTest.ShadowBrowserNode.class)
public class PrivacyWebProtectionRestartTest {
    private AucServer server;

    @Before
    public void setUp() throws Exception {
        server = new AucServer(0);
        server.putHost("bad-recipes.example.org", 6);
        server.putHost("free-prizes.example.net", 5);
        server.start();
        shadowOf(HSApplication.c().getPackageManager()).getInternalMutablePackageInfo(HSApplication.c().getPackageName())
                .applicationInfo.metaData.putString("auc_server", server.getUrl());
    }

    @After
    public void tearDown() {
        server.stop();
    }

    @Test
    public void aListedHyphenatedHostIsWarnedAlsoAfterARestart() throws Exception {
        WebProtectionAccessibilityService service = Robolectric.setupService(WebProtectionAccessibilityService.class);
        service.onServiceConnected();
        Robolectric.buildActivity(WebProtectionActivity.class).setup().get().findViewById(R.id.l0).performClick();
        PrivacyWebProtectionScreensTest.visit(service, "https://bad-recipes.example.org/pie");
        Intent warning = shadowOf(HSApplication.c()).getNextStartedActivity();
        assertEquals(WebProtectionExternalActivity.class.getName(), warning.getComponent().getClassName());
        Robolectric.buildActivity(WebProtectionExternalActivity.class, warning).setup();
        TextView text = ShadowDialog.getLatestDialog().findViewById(R.id.bdj);
        assertEquals(HSApplication.c().getString(R.string.ar9, HSApplication.c().getString(R.string.db)), text.getText().toString());

        // The process restarts: the service goes with it, the application starts again, and the
        // system connects the service once more, after the start.
        service.onUnbind(null);
        ((Application) HSApplication.c()).onCreate();
        service = Robolectric.setupService(WebProtectionAccessibilityService.class);
        service.onServiceConnected();
        PrivacyWebProtectionScreensTest.visit(service, "http://free-prizes.example.net/win");
        warning = shadowOf(HSApplication.c()).getNextStartedActivity();
        assertEquals(WebProtectionExternalActivity.class.getName(), warning.getComponent().getClassName());
    }
}
