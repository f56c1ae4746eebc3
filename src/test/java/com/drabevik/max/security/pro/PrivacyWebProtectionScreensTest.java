package com.drabevik.max.security.pro;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.support.v7.widget.SwitchCompat;
import android.view.View;
import android.view.accessibility.AccessibilityEvent;
import android.view.accessibility.AccessibilityNodeInfo;

import com.brarilia.auc.AucServer;
import com.bridazo.test.module.webprotectionforppp.WebProtectionActivity;
import com.bridazo.test.module.webprotectionforppp.WebProtectionExternalActivity;
import com.bridazo.test.module.webprotectionforppp.WebProtectionSettingActivity;
import com.ihs.app.framework.HSApplication;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowAccessibilityNodeInfo;
import org.robolectric.shadows.ShadowAccessibilityRecord;

import java.util.Collections;
import java.util.List;

/** Web protection: turning it on and off, and the accessibility service flagging an unsafe site. */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = PrivacyWebProtectionScreensTest.ShadowBrowserNode.class)
public class PrivacyWebProtectionScreensTest {
    private AucServer server;
    private WebProtectionAccessibilityService service;

    /** Chrome's window: its address bar shows the address put here. */
    @Implements(AccessibilityNodeInfo.class)
    public static class ShadowBrowserNode extends ShadowAccessibilityNodeInfo {
        static String address;

        @Implementation
        protected List<AccessibilityNodeInfo> findAccessibilityNodeInfosByViewId(String viewId) {
            if (!"com.android.chrome:id/url_bar".equals(viewId)) {
                return Collections.emptyList();
            }
            AccessibilityNodeInfo bar = AccessibilityNodeInfo.obtain();
            bar.setText(address);
            return Collections.singletonList(bar);
        }
    }

    @Before
    public void setUp() throws Exception {
        server = new AucServer(0);
        server.start();
        shadowOf(HSApplication.c().getPackageManager()).getInternalMutablePackageInfo(HSApplication.c().getPackageName())
                .applicationInfo.metaData.putString("auc_server", server.getUrl());
        service = Robolectric.setupService(WebProtectionAccessibilityService.class);
    }

    @After
    public void tearDown() {
        server.stop();
    }

    static void settle() throws InterruptedException {
        for (int i = 0; i < 40; i++) {
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idle();
        }
    }

    /** The browser shows the address; the service hears its window change. */
    static void visit(WebProtectionAccessibilityService service, String address) throws InterruptedException {
        ShadowBrowserNode.address = address;
        AccessibilityEvent event = AccessibilityEvent.obtain(AccessibilityEvent.TYPE_WINDOW_CONTENT_CHANGED);
        event.setPackageName("com.android.chrome");
        ((ShadowAccessibilityRecord) Shadow.extract(event)).setSourceNode(AccessibilityNodeInfo.obtain());
        service.onAccessibilityEvent(event);
        settle();
    }

    @Test
    public void protectionIsTurnedOnFromItsScreenAndOffFromItsSettings() {
        service.onServiceConnected();
        Activity screen = Robolectric.buildActivity(WebProtectionActivity.class).setup().get();
        assertEquals(View.VISIBLE, screen.findViewById(R.id.ahd).getVisibility());
        screen.findViewById(R.id.l0).performClick();
        assertTrue(WebProtectionPrefs.isSwitchOn());
        assertEquals(View.GONE, screen.findViewById(R.id.ahd).getVisibility());

        Activity settings = Robolectric.buildActivity(WebProtectionSettingActivity.class).setup().get();
        SwitchCompat toggle = settings.findViewById(R.id.atn);
        assertTrue(toggle.isChecked());
        settings.findViewById(R.id.b_1).performClick();
        assertFalse(WebProtectionPrefs.isSwitchOn());
    }

    @Test
    public void anUnsafeSiteOpensTheWarningAndASafeOneDoesNot() throws Exception {
        WebProtectionPrefs.setSwitchEnabled(true);
        WebProtectionController.getInstance();
        service.onServiceConnected();
        settle();

        visit(service, "https://www.wikipedia.org/wiki/Main_Page");
        assertNull(shadowOf(HSApplication.c()).getNextStartedActivity());

        visit(service, "http://malware.testing.google.test/testing/malware/");
        Intent warning = shadowOf(HSApplication.c()).getNextStartedActivity();
        assertEquals(WebProtectionExternalActivity.class.getName(), warning.getComponent().getClassName());
        assertEquals(2, WebProtectionPrefs.getScannedCount());
    }
}
