package com.drabevik.max.security.pro;

import android.Manifest;
import android.app.Application;
import android.content.Context;
import android.telephony.TelephonyManager;

import com.bridazo.test.module.setting.SettingProvider;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.Collections;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

/** J4: the blocker's rules on a ringing call, in their order, driven through the phone state. */
@RunWith(RobolectricTestRunner.class)
public class CallBlockingTest {

    private TelephonyManager telephony;

    private List<String> ringAndHangUp(String number) throws InterruptedException {
        int before = BlockListManager.getBlockedCalls().size();
        shadowOf(telephony).setCallState(TelephonyManager.CALL_STATE_RINGING, number);
        // The unknown-caller rule looks the caller up on its own thread.
        for (int i = 0; i < 50 && BlockListManager.getBlockedCalls().size() == before; i++) {
            Thread.sleep(10);
        }
        shadowOf(telephony).setCallState(TelephonyManager.CALL_STATE_IDLE, number);
        List<BlockListManager.BlockedCall> calls = BlockListManager.getBlockedCalls();
        return calls.size() == before ? Collections.<String>emptyList() : Collections.singletonList(calls.get(0).number);
    }

    @Test
    public void ringingCallsAreBlockedByTheRulesInOrder() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        shadowOf(app).grantPermissions(Manifest.permission.READ_PHONE_STATE, Manifest.permission.READ_CONTACTS, Manifest.permission.CALL_PHONE);
        CallTestContacts.install(new String[]{"Alice", "2025550111"});
        telephony = (TelephonyManager) app.getSystemService(Context.TELEPHONY_SERVICE);
        CallIdleListener.getInstance();

        // Blocking off: nothing is blocked, whatever the switches say.
        BlockListManager.setAllCallsBlockEnabled(true);
        assertEquals(Collections.emptyList(), ringAndHangUp("2025550123"));

        SettingProvider.setCallAssistantEnabled(app, true);
        // 1. An excepted number rings through even with every call blocked; 2. block all.
        BlockListManager.addExcludedNumbers(Collections.singletonList("202-555-0199"));
        assertEquals(Collections.emptyList(), ringAndHangUp("2025550199"));
        assertEquals(Collections.singletonList("2025550123"), ringAndHangUp("2025550123"));
        BlockListManager.setAllCallsBlockEnabled(false);

        // 3. Private: an empty or hidden number.
        assertEquals(Collections.emptyList(), ringAndHangUp(""));
        BlockListManager.setPrivateBlockEnabled(true);
        assertEquals(Collections.singletonList("PRIVATE_NUMBER"), ringAndHangUp(""));
        assertEquals(Collections.singletonList("PRIVATE_NUMBER"), ringAndHangUp("-2"));
        assertEquals(Collections.emptyList(), ringAndHangUp("2025550123"));

        // 4. The block list, in any spelling of the number.
        BlockListManager.addNumbers(Collections.singletonList("(202) 555-0123"));
        assertEquals(Collections.singletonList("2025550123"), ringAndHangUp("2025550123"));

        // 5. Callers that are not contacts; a contact still rings through.
        BlockListManager.setContactBlockEnabled(true);
        assertEquals(Collections.singletonList("2025550177"), ringAndHangUp("2025550177"));
        assertEquals(Collections.emptyList(), ringAndHangUp("2025550111"));
    }
}
