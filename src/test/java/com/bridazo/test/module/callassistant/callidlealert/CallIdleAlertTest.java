package com.bridazo.test.module.callassistant.callidlealert;

import android.Manifest;
import android.app.Application;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Looper;
import android.telephony.TelephonyManager;
import android.view.inputmethod.EditorInfo;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.bridazo.test.module.setting.SettingProvider;
import com.drabevik.max.security.pro.BlockListManager;
import com.drabevik.max.security.pro.CallIdleListener;
import com.drabevik.max.security.pro.R;
import com.drabevik.max.security.pro.RemoteConfig;
import com.drabevik.max.security.pro.AutopilotConfig;
import com.drabevik.max.security.pro.SpamCallDatabaseHelper;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import java.time.Duration;
import java.util.Arrays;
import java.util.Collections;
import java.util.SimpleTimeZone;
import java.util.TimeZone;

import example.spamdata.SpamDataServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

/** J5 and J6: the alert after a call, and the spam report it leads to. */
@RunWith(RobolectricTestRunner.class)
public class CallIdleAlertTest {

    public static Intent nextStarted(Application app) throws InterruptedException {
        // The helper decides on its own thread.
        for (int i = 0; i < 200; i++) {
            Intent intent = shadowOf(app).getNextStartedActivity();
            if (intent != null) {
                return intent;
            }
            Thread.sleep(10);
        }
        return null;
    }

    private final TimeZone timeZone = TimeZone.getDefault();

    @After
    public void restoreTimeZone() {
        TimeZone.setDefault(timeZone);
    }

    @Test
    public void finishedCallShowsTheAlertOrThePromotion() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        // The promotion is not shown between midnight and 5 am: the test runs where it is noon.
        TimeZone.setDefault(new SimpleTimeZone((int) (12 - System.currentTimeMillis() / 3_600_000L % 24) * 3_600_000, "Noon"));
        shadowOf(app.getPackageManager()).setSystemFeature(PackageManager.FEATURE_TELEPHONY, true);
        CallIdleListener.CallIdleInfo info = new CallIdleListener.CallIdleInfo(false, -1, "decline", System.currentTimeMillis(), 0);
        info.number = "2025550123";

        // While the assistant is off, the promotion is offered instead.
        new CallIdleActivityHelper().onCallReceived(info);
        Intent promote = nextStarted(app);
        assertEquals(CallIdlePromoteActivity.class.getName(), promote.getComponent().getClassName());

        shadowOf(app).grantPermissions(Manifest.permission.READ_PHONE_STATE, Manifest.permission.READ_CONTACTS, Manifest.permission.CALL_PHONE,
                Manifest.permission.ANSWER_PHONE_CALLS);
        SettingProvider.setCallAssistantEnabled(app, true);
        AutopilotConfig.put("topic-7526ds6bg", "call_assistant_mode", 1.0);
        new CallIdleActivityHelper().onCallReceived(info);
        Intent alert = nextStarted(app);
        assertEquals(CallIdleExternalActivity.class.getName(), alert.getComponent().getClassName());
        assertEquals("2025550123", alert.getStringExtra("EXTRA_KEY_NUMBER"));

        // Mode 3: an unknown caller found in the spam database comes with its report count.
        ContentValues listed = new ContentValues();
        listed.put("country_code", "1");
        listed.put("phone_number", "12025550123");
        listed.put("people_number", "25");
        listed.put("num_tag", "Robocall");
        new SpamCallDatabaseHelper(app).getWritableDatabase().insert("spam_call_table", null, listed);
        AutopilotConfig.put("topic-7526ds6bg", "call_assistant_mode", 3.0);
        new CallIdleActivityHelper().onCallReceived(info);
        assertEquals(25, nextStarted(app).getIntExtra("EXTRA_REPORT_NUMBER", 0));

        // The alert's block button puts the caller on the block list; report opens the report screen.
        ActivityController<CallIdleExternalActivity> controller = Robolectric.buildActivity(CallIdleExternalActivity.class, alert).setup();
        ShadowDialog.getLatestDialog().findViewById(R.id.jn).performClick();
        assertEquals(Collections.singletonList("2025550123"), BlockListManager.getBlockedNumbers());
        // The alert reused for the next call shows that caller, still unblocked, and blocks it.
        controller.newIntent(new Intent(app, CallIdleExternalActivity.class).putExtra("EXTRA_KEY_NUMBER", "2025550178"));
        assertEquals("2025550178", ((TextView) ShadowDialog.getLatestDialog().findViewById(R.id.agg)).getText().toString());
        ShadowDialog.getLatestDialog().findViewById(R.id.jn).performClick();
        assertEquals(Arrays.asList("2025550123", "2025550178"), BlockListManager.getBlockedNumbers());
        ShadowDialog.getLatestDialog().findViewById(R.id.awi).performClick();
        assertEquals(CallIdleReportExternalActivity.class.getName(), shadowOf(controller.get()).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void twoCallsEndingWithinASecondOpenOneAlertForTheLater() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        shadowOf(app.getPackageManager()).setSystemFeature(PackageManager.FEATURE_TELEPHONY, true);
        shadowOf(app).grantPermissions(Manifest.permission.READ_PHONE_STATE, Manifest.permission.READ_CONTACTS, Manifest.permission.CALL_PHONE,
                Manifest.permission.ANSWER_PHONE_CALLS);
        SettingProvider.setCallAssistantEnabled(app, true);
        AutopilotConfig.put("topic-7526ds6bg", "call_assistant_mode", 1.0);
        TelephonyManager telephony = (TelephonyManager) app.getSystemService(Context.TELEPHONY_SERVICE);
        CallIdleListener.getInstance();

        shadowOf(telephony).setCallState(TelephonyManager.CALL_STATE_RINGING, "2025550123");
        shadowOf(telephony).setCallState(TelephonyManager.CALL_STATE_IDLE, "2025550123");
        shadowOf(telephony).setCallState(TelephonyManager.CALL_STATE_RINGING, "2025550178");
        shadowOf(telephony).setCallState(TelephonyManager.CALL_STATE_IDLE, "2025550178");
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));

        assertEquals("2025550178", nextStarted(app).getStringExtra("EXTRA_KEY_NUMBER"));
        assertNull(nextStarted(app));
    }

    @Test
    public void inAppAlertTakesAKeyboardActionOtherThanDone() {
        Application app = RuntimeEnvironment.getApplication();
        CallIdleAlertActivity activity = Robolectric.buildActivity(CallIdleAlertActivity.class, new Intent(app, CallIdleAlertActivity.class)
                .putExtra("EXTRA_CALL_IDLE_INFO", new CallIdleActivityHelper.CallIdleInfo(null, "2025550123"))).setup().get();
        // Next, unlike Done, comes with no key event.
        ((TextView) activity.findViewById(R.id.awj)).onEditorAction(EditorInfo.IME_ACTION_NEXT);
        assertEquals("2025550123", ((TextView) activity.findViewById(R.id.bgy)).getText().toString());
    }

    @Test
    public void reportSendsTheNumberAndReasonToTheReportServer() throws Exception {
        SpamDataServer server = new SpamDataServer();
        try {
            RemoteConfig.put(server.url("/report"), "Application", "CallAssistant", "SpamCallReportUrl");
            Application app = RuntimeEnvironment.getApplication();
            CallIdleReportExternalActivity activity = Robolectric.buildActivity(CallIdleReportExternalActivity.class,
                    new Intent(app, CallIdleReportExternalActivity.class).putExtra("EXTRA_KEY_NUMBER", "2025550188")).setup().get();
            ((RadioGroup) activity.findViewById(R.id.au8)).check(R.id.atx);
            activity.findViewById(R.id.b9v).performClick();
            for (int i = 0; i < 200 && server.getReports().isEmpty(); i++) {
                Thread.sleep(10);
            }
            JSONObject report = server.getReports().get(0);
            assertEquals("2025550188", report.getString("phone_number"));
            assertEquals("Robocall", report.getJSONArray("tags").getString(0));
            assertNotNull(report.getString("country_code"));
        } finally {
            server.close();
        }
    }
}
