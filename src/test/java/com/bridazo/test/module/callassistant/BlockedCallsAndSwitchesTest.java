package com.bridazo.test.module.callassistant;

import android.Manifest;
import android.app.Application;
import android.app.NotificationManager;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Looper;
import android.telecom.TelecomManager;
import android.telephony.TelephonyManager;

import com.bridazo.test.HSAppCompatActivity;
import com.bridazo.test.module.callassistant.callidlealert.CallIdleAlertTest;
import com.bridazo.test.module.callassistant.callidlealert.CallIdleExternalActivity;
import com.bridazo.test.module.callassistant.provider.CallAssistantProvider;
import com.bridazo.test.module.setting.SettingProvider;
import com.drabevik.max.security.pro.BlockListManager;
import com.drabevik.max.security.pro.CallAssistantModeCard;
import com.drabevik.max.security.pro.CallIdleListener;
import com.drabevik.max.security.pro.CallReminderCard;
import com.drabevik.max.security.pro.R;
import com.drabevik.max.security.pro.RecyclerCardDelegate;
import com.drabevik.max.security.pro.RemoteConfig;
import com.drabevik.max.security.pro.AutopilotConfig;
import com.drabevik.max.security.pro.SpamCallDatabaseHelper;
import com.drabevik.max.security.pro.SwitchCardViewHolder;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowTelecomManager;

import java.time.Duration;
import java.util.Arrays;
import java.util.Collections;

import example.spamdata.SpamDataServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * A blocked call is ended and noticed; the reminder and spam identification cards are honoured.
 * One test, as the call listener is a singleton bound to the first application's phone service.
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = BlockedCallsAndSwitchesTest.ShadowEndingTelecomManager.class)
public class BlockedCallsAndSwitchesTest {

    /** The telecom service ends the ringing call for an app that holds ANSWER_PHONE_CALLS. */
    @Implements(TelecomManager.class)
    public static class ShadowEndingTelecomManager extends ShadowTelecomManager {
        static int ended;

        @Override
        @Implementation
        public boolean endCall() {
            if (RuntimeEnvironment.getApplication().checkSelfPermission(Manifest.permission.ANSWER_PHONE_CALLS) != PackageManager.PERMISSION_GRANTED) {
                throw new SecurityException("ANSWER_PHONE_CALLS");
            }
            ended++;
            return true;
        }
    }

    private TelephonyManager telephony;

    /** The call rings and ends; a second later the post-call screen, if any, opens on its own thread. */
    private Intent callAndHangUp(Application app, String number) throws InterruptedException {
        shadowOf(telephony).setCallState(TelephonyManager.CALL_STATE_RINGING, number);
        Thread.sleep(300);
        shadowOf(telephony).setCallState(TelephonyManager.CALL_STATE_IDLE, number);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        return CallIdleAlertTest.nextStarted(app);
    }

    private static SwitchCardViewHolder bind(RecyclerCardDelegate card, HSAppCompatActivity activity) {
        SwitchCardViewHolder holder = (SwitchCardViewHolder) card.createViewHolder(activity, null, null);
        card.bindViewHolder(activity, null, holder, 0);
        return holder;
    }

    @Test
    public void blockedCallIsEndedAndTheCardsAreHonoured() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        shadowOf(app.getPackageManager()).setSystemFeature(PackageManager.FEATURE_TELEPHONY, true);
        AutopilotConfig.put("topic-7526ds6bg", "call_assistant_mode", 1.0);
        // Turned on from its promotion, granting what it asks for; the permissions granted before
        // ANSWER_PHONE_CALLS was asked for do not let Turn on skip the request.
        shadowOf(app).grantPermissions(Manifest.permission.READ_PHONE_STATE, Manifest.permission.READ_CONTACTS, Manifest.permission.CALL_PHONE);
        CallAssistantPromoteActivity promote = Robolectric.buildActivity(CallAssistantPromoteActivity.class,
                new Intent(app, CallAssistantPromoteActivity.class).putExtra("INTENT_EXTRA_ENTRANCE", "entrance")).setup().get();
        promote.findViewById(R.id.alq).performClick();
        String[] asked = shadowOf(promote).getLastRequestedPermission().requestedPermissions;
        assertTrue(Arrays.asList(asked).contains(Manifest.permission.ANSWER_PHONE_CALLS));
        shadowOf(app).grantPermissions(asked);
        promote.onRequestPermissionsResult(0, asked, new int[asked.length]);
        shadowOf(app).clearNextStartedActivities();
        telephony = (TelephonyManager) app.getSystemService(Context.TELEPHONY_SERVICE);
        CallIdleListener.getInstance();

        // 1. A blocked number is ended and its notice shows instead of the post-call alert.
        BlockListManager.addNumbers(Collections.singletonList("2025550123"));
        assertNull(callAndHangUp(app, "2025550123"));
        assertEquals(1, ShadowEndingTelecomManager.ended);
        assertNotNull(shadowOf((NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE)).getNotification(7526));

        // 2. With the reminder card off, no alert opens after a call.
        HSAppCompatActivity settings = Robolectric.setupActivity(HSAppCompatActivity.class);
        SwitchCardViewHolder reminder = bind(new CallReminderCard(), settings);
        reminder.container.performClick();
        assertFalse(reminder.switchView.isChecked());
        Intent afterCall = callAndHangUp(app, "2025550177");
        assertFalse(afterCall != null && CallIdleExternalActivity.class.getName().equals(afterCall.getComponent().getClassName()));
        reminder.container.performClick();

        // 3. With spam identification off, a listed caller is neither looked up while ringing nor
        // flagged after the call.
        SpamDataServer server = new SpamDataServer();
        try {
            RemoteConfig.put(server.url("/lookup"), "Application", "Modules", "CallAssistant", "SpamCheckUrl");
            AutopilotConfig.put("topic-7526ds6bg", "call_assistant_mode", 3.0);
            ContentValues listed = new ContentValues();
            listed.put("country_code", "1");
            listed.put("phone_number", "12025550143");
            listed.put("people_number", "25");
            listed.put("num_tag", "Robocall");
            new SpamCallDatabaseHelper(app).getWritableDatabase().insert("spam_call_table", null, listed);
            bind(new CallAssistantModeCard(), settings).container.performClick();
            assertFalse(BlockListManager.isModeEnabled());
            Intent alert = callAndHangUp(app, "2025550143");
            assertEquals(CallIdleExternalActivity.class.getName(), alert.getComponent().getClassName());
            assertEquals(0, alert.getIntExtra("EXTRA_REPORT_NUMBER", -1));
            assertFalse(CallAssistantProvider.getSpamCallMap().containsKey("2025550143"));
        } finally {
            server.close();
        }
    }
}
