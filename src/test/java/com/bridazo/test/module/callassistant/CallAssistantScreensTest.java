package com.bridazo.test.module.callassistant;

import android.Manifest;
import android.app.Application;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;

import com.bridazo.test.module.callassistant.addtolist.ContactsActivity;
import com.bridazo.test.module.callassistant.addtolist.InputNumberActivity;
import com.bridazo.test.module.setting.SettingProvider;
import com.drabevik.max.security.pro.BlockListManager;
import com.drabevik.max.security.pro.CallTestContacts;
import com.drabevik.max.security.pro.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.fakes.RoboMenuItem;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** J1 to J3: turning the call assistant on, its screen, and the block and exception lists. */
@RunWith(RobolectricTestRunner.class)
public class CallAssistantScreensTest {

    private Application grantCallPermissions() {
        Application app = RuntimeEnvironment.getApplication();
        shadowOf(app).grantPermissions(Manifest.permission.READ_PHONE_STATE, Manifest.permission.READ_CONTACTS,
                Manifest.permission.CALL_PHONE, Manifest.permission.GET_ACCOUNTS, Manifest.permission.ANSWER_PHONE_CALLS);
        return app;
    }

    @Test
    public void promotionTurnsTheAssistantOnAndOpensItFromTheEntrance() {
        Application app = RuntimeEnvironment.getApplication();
        Intent intent = new Intent(app, CallAssistantPromoteActivity.class).putExtra("INTENT_EXTRA_SWITCH_CALL_REMINDER_ONLY", true);
        SettingProvider.setCallReminderEnabled(app, false);
        CallAssistantPromoteActivity reminderOnly = Robolectric.buildActivity(CallAssistantPromoteActivity.class, intent).setup().get();
        reminderOnly.findViewById(R.id.alq).performClick();
        assertTrue(Arrays.asList(shadowOf(reminderOnly).getLastRequestedPermission().requestedPermissions)
                .containsAll(Arrays.asList(Manifest.permission.READ_PHONE_STATE, Manifest.permission.READ_CONTACTS, Manifest.permission.CALL_PHONE)));
        // Refused: the screen closes and nothing is switched on.
        reminderOnly.onRequestPermissionsResult(0, new String[0], new int[0]);
        assertTrue(reminderOnly.isFinishing());
        assertFalse(SettingProvider.isCallReminderEnabled(app));
        // Granted: only the switch the extra names goes on, and the blocker hears of the permissions.
        grantCallPermissions();
        reminderOnly.onRequestPermissionsResult(0, new String[0], new int[0]);
        assertTrue(SettingProvider.isCallReminderEnabled(app));
        assertFalse(SettingProvider.isCallBlockEnabled(app));
        boolean told = false;
        for (Intent broadcast : shadowOf(app).getBroadcastIntents()) {
            told |= "CALL_PERMISSION_RECEIVER_ACTION".equals(broadcast.getAction());
        }
        assertTrue(told);

        // From the feature entrance with permissions held, the button turns it on and opens it.
        CallAssistantPromoteActivity entrance = Robolectric.buildActivity(CallAssistantPromoteActivity.class,
                new Intent(app, CallAssistantPromoteActivity.class).putExtra("INTENT_EXTRA_ENTRANCE", "entrance")).setup().get();
        entrance.findViewById(R.id.alq).performClick();
        assertTrue(SettingProvider.isCallBlockEnabled(app));
        assertEquals(CallAssistantActivity.class.getName(), shadowOf(entrance).getNextStartedActivity().getComponent().getClassName());
        assertTrue(entrance.isFinishing());
    }

    private static View rowWithText(RecyclerView list, String text) {
        for (int i = 0; i < list.getChildCount(); i++) {
            ArrayList<View> found = new ArrayList<>();
            list.getChildAt(i).findViewsWithText(found, text, View.FIND_VIEWS_WITH_TEXT);
            if (!found.isEmpty()) {
                return list.getChildAt(i);
            }
        }
        return null;
    }

    @Test
    public void screenShowsTheBlockListAndItsMenuOpensTheBlockedCalls() throws Exception {
        grantCallPermissions();
        BlockListManager.addNumbers(Collections.singletonList("2025550123"));
        BlockListManager.recordBlockedCall("2025550123");
        ActivityController<CallAssistantActivity> controller = Robolectric.buildActivity(CallAssistantActivity.class).setup();
        CallAssistantActivity activity = controller.get();
        assertNotNull(activity.getSupportFragmentManager().findFragmentById(R.id.call_blacklist_fragment));

        // The list loads on its own thread: the three switches, the exception list and the number.
        RecyclerView list = (RecyclerView) activity.findViewById(R.id.a35);
        View number = null;
        for (int i = 0; i < 100 && number == null; i++) {
            Thread.sleep(10);
            ShadowLooper.idleMainLooper();
            list.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(4000, View.MeasureSpec.EXACTLY));
            list.layout(0, 0, 480, 4000);
            number = rowWithText(list, "2025550123");
        }
        for (int title : new int[]{R.string.a63, R.string.api, R.string.av, R.string.asg}) {
            assertNotNull(rowWithText(list, activity.getString(title)));
        }
        // Tapping the number offers to unblock it.
        number.performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.call_block_dialog_unblock).performClick();
        assertEquals(Collections.emptyList(), BlockListManager.getBlockedNumbers());

        assertTrue(activity.onOptionsItemSelected(new RoboMenuItem(R.id.k2)));
        Intent blocker = shadowOf(activity).getNextStartedActivity();
        assertEquals(CallBlockerActivity.class.getName(), blocker.getComponent().getClassName());
        CallBlockerActivity log = Robolectric.buildActivity(CallBlockerActivity.class, blocker).setup().get();
        assertEquals(1, ((ListView) log.findViewById(R.id.call_blocker_list)).getAdapter().getCount());
    }

    @Test
    public void numbersAreAddedByHandOrFromContacts() {
        grantCallPermissions();
        CallTestContacts.install(new String[]{"Alice", "2025550111"}, new String[]{"Bob", "2025550122"});
        Application app = RuntimeEnvironment.getApplication();

        InputNumberActivity input = Robolectric.buildActivity(InputNumberActivity.class,
                new Intent(app, InputNumberActivity.class).putExtra("EXTRA_IS_BLACK_LIST_MODE", true)).setup().get();
        EditText field = (EditText) input.findViewById(R.id.call_input_number);
        field.setText("Private");
        input.findViewById(R.id.call_input_confirm).performClick();
        assertFalse(input.isFinishing());
        field.setText("202-555-0133");
        input.findViewById(R.id.call_input_confirm).performClick();
        assertEquals(Collections.singletonList("202-555-0133"), BlockListManager.getBlockedNumbers());

        // Mode 4 adds the picked contacts to the numbers that are never blocked.
        ContactsActivity contacts = Robolectric.buildActivity(ContactsActivity.class,
                new Intent(app, ContactsActivity.class).putExtra("EXTRA_MODE_TYPE", 4)).setup().get();
        RecyclerView list = (RecyclerView) contacts.findViewById(R.id.call_contacts_list);
        list.measure(0, 0);
        list.layout(0, 0, 480, 800);
        list.getChildAt(1).performClick();
        contacts.findViewById(R.id.call_contacts_confirm).performClick();
        assertEquals(Collections.singletonList("2025550122"), BlockListManager.getExcludedNumbers());
        assertEquals(Arrays.asList("202-555-0133"), BlockListManager.getBlockedNumbers());

        BlockListManager.removeNumber("2025550133");
        assertEquals(Collections.emptyList(), BlockListManager.getBlockedNumbers());
    }
}
