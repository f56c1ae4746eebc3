package com.drabevik.max.security.pro;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;

import com.bridazo.test.HSAppCompatActivity;
import com.bridazo.test.module.callassistant.CallAssistantPromoteActivity;
import com.bridazo.test.module.setting.SettingProvider;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** J8: the call switches of the settings screen and the main app's offers of the call assistant. */
@RunWith(RobolectricTestRunner.class)
public class CallSettingsCardsTest {

    private static SwitchCardViewHolder bind(RecyclerCardDelegate card, Activity activity) {
        SwitchCardViewHolder holder = (SwitchCardViewHolder) card.createViewHolder(activity, null, null);
        card.bindViewHolder(activity, null, holder, 0);
        return holder;
    }

    @Test
    public void cardsSwitchTheirSettingsAndAskForPermissionsFirst() {
        HSAppCompatActivity activity = Robolectric.setupActivity(HSAppCompatActivity.class);
        SettingProvider.setCallReminderEnabled(activity, false);

        // Without the permissions, turning the reminder on opens the promotion for that switch alone.
        bind(new CallReminderCard(), activity).container.performClick();
        Intent promote = shadowOf(activity).getNextStartedActivity();
        assertEquals(CallAssistantPromoteActivity.class.getName(), promote.getComponent().getClassName());
        assertTrue(promote.getBooleanExtra("INTENT_EXTRA_SWITCH_CALL_REMINDER_ONLY", false));
        assertFalse(SettingProvider.isCallReminderEnabled(activity));

        shadowOf(activity.getApplication()).grantPermissions(Manifest.permission.READ_PHONE_STATE,
                Manifest.permission.READ_CONTACTS, Manifest.permission.CALL_PHONE, Manifest.permission.ANSWER_PHONE_CALLS);
        SwitchCardViewHolder reminder = bind(new CallReminderCard(), activity);
        reminder.container.performClick();
        assertTrue(SettingProvider.isCallReminderEnabled(activity));
        assertTrue(reminder.switchView.isChecked());

        bind(new CallBlockCard(), activity).container.performClick();
        assertFalse(SettingProvider.isBlockedCallPromptEnabled(activity));
        boolean messages = SettingProvider.isMessageReminderEnabled(activity);
        bind(new MessageReminderCard(), activity).container.performClick();
        assertEquals(!messages, SettingProvider.isMessageReminderEnabled(activity));
        bind(new CallAssistantModeCard(), activity).container.performClick();
        assertFalse(BlockListManager.isModeEnabled());
        assertNull(shadowOf(activity).getNextStartedActivity());
    }

    @Test
    public void mainAppOffersTheAssistantUntilItIsOn() {
        HSAppCompatActivity activity = Robolectric.setupActivity(HSAppCompatActivity.class);
        shadowOf(activity.getPackageManager()).setSystemFeature(PackageManager.FEATURE_TELEPHONY, true);
        CallAssistantEntryRule rule = new CallAssistantEntryRule();
        assertTrue(rule.shouldShow());
        rule.launch(activity);
        assertEquals("mainbacklauncher", shadowOf(activity).getNextStartedActivity().getStringExtra("INTENT_EXTRA_ENTRANCE"));
        new CallAssistantPromoteProvider().getModuleEntry().launch(activity, "Done", null, null, null, null);
        assertEquals("donebackmain", shadowOf(activity).getNextStartedActivity().getStringExtra("INTENT_EXTRA_ENTRANCE"));

        // The feed card asks for the permissions first, then turns the assistant on.
        CallAssistantCardSpec spec = new CallAssistantCardSpec();
        assertTrue(spec.shouldShow());
        final boolean[] enabled = new boolean[1];
        CardEnableListener listener = new CardEnableListener() {
            @Override
            public void onResult(boolean on) {
                enabled[0] = on;
            }
        };
        spec.createCard().enableCard(activity, listener);
        assertFalse(enabled[0]);
        assertEquals("entrance", shadowOf(activity).getNextStartedActivity().getStringExtra("INTENT_EXTRA_ENTRANCE"));
        shadowOf(activity.getApplication()).grantPermissions(Manifest.permission.READ_PHONE_STATE,
                Manifest.permission.READ_CONTACTS, Manifest.permission.CALL_PHONE, Manifest.permission.ANSWER_PHONE_CALLS);
        spec.createCard().enableCard(activity, listener);
        assertTrue(enabled[0]);
        assertTrue(SettingProvider.isCallBlockEnabled(activity));
        assertFalse(new CallAssistantPromoteProvider().shouldShow("Done"));
        assertFalse(spec.shouldShow());
    }
}
