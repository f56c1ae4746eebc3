package com.bridazo.test.module.security;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Dialog;
import android.content.Intent;

import com.drabevik.max.security.pro.SecurityContentCreator;
import com.drabevik.max.security.pro.ContentOffer;
import com.drabevik.max.security.pro.ExternalContentCreator;
import com.drabevik.max.security.pro.ExternalCreatorBase;
import com.drabevik.max.security.pro.R;
import com.drabevik.max.security.pro.RemoteConfig;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

/** The "not scanned lately" reminder: offered once the last scan is 3 days old, and its alert. */
@RunWith(RobolectricTestRunner.class)
public class ScanReminderTest {
    private static final long THREE_DAYS = 3 * 24 * 3600 * 1000L;

    private static boolean offered() {
        final boolean[] result = {false};
        new SecurityContentCreator().offerContent(new ContentOffer.Callback() {
            @Override
            public void onResult(boolean valid) {
                result[0] = valid;
            }
        });
        return result[0];
    }

    @Test
    public void reminderStartsAtThreeDaysSinceTheLastScan() {
        Application app = RuntimeEnvironment.getApplication();
        RemoteConfig.put(true, "Application", "ContentRecommendRule", "Content", "Security", "Enable");
        SecurityProvider.setLastScanTime(app, System.currentTimeMillis() - THREE_DAYS + 60000);
        assertFalse(offered());
        SecurityProvider.setLastScanTime(app, System.currentTimeMillis() - THREE_DAYS - 1000);
        assertTrue(offered());
    }

    private static boolean offeredOutside() {
        final boolean[] result = {false};
        new ExternalContentCreator().checkValid(new ExternalCreatorBase.Callback() {
            @Override
            public void onResult(boolean valid) {
                result[0] = valid;
            }
        });
        return result[0];
    }

    @Test
    public void outsideReminderStartsAtThreeDaysToo() {
        Application app = RuntimeEnvironment.getApplication();
        RemoteConfig.put(true, "Application", "ContentRecommendRule", "ExternalContent", "Security", "Enable");
        RemoteConfig.put(1, "Application", "ContentRecommendRule", "ExternalContent", "Security", "DisplayCountLimitPerDay");
        SecurityProvider.setLastScanTime(app, System.currentTimeMillis() - THREE_DAYS + 60000);
        assertFalse(offeredOutside());
        SecurityProvider.setLastScanTime(app, System.currentTimeMillis() - THREE_DAYS - 1000);
        assertTrue(offeredOutside());
    }

    @Test
    public void alertTellsTheDaysAndOpensTheSecurityPage() {
        SecurityProvider.setLastScanTime(RuntimeEnvironment.getApplication(), System.currentTimeMillis() - 5 * 24 * 3600 * 1000L);
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), SecurityExternalContentAlertActivity.class);
        intent.putExtra("EXTRA_PLACEMENT_NAME", "UserPresentDelayed");
        SecurityExternalContentAlertActivity alert = Robolectric.buildActivity(SecurityExternalContentAlertActivity.class, intent).setup().get();
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(((android.widget.TextView) dialog.findViewById(R.id.security_alert_message)).getText().toString().contains("5 days"));
        dialog.findViewById(R.id.security_alert_scan).performClick();
        Intent open = shadowOf(alert).getNextStartedActivity();
        assertEquals("com.bridazo.test.main.MainActivity", open.getComponent().getClassName());
        assertEquals("EXTRA_VALUE_SECURITY", open.getStringExtra("EXTRA_KEY_FUNCTION_NAME_JUMP_TO"));
        shadowOf(android.os.Looper.getMainLooper()).idle();
        assertTrue(alert.isFinishing());
    }
}
