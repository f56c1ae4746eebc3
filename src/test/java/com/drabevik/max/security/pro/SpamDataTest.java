package com.drabevik.max.security.pro;

import android.Manifest;
import android.app.Application;


import com.bridazo.test.module.callassistant.provider.CallAssistantProvider;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.HashMap;
import java.util.concurrent.ArrayBlockingQueue;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.TimeUnit;

import example.spamdata.SpamDataServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

/** J7: the spam database download and import, the lookup while ringing and its cache */
@RunWith(RobolectricTestRunner.class)
public class SpamDataTest {

    private SpamDataServer server;

    @Before
    public void setUp() throws Exception {
        server = new SpamDataServer();
        RemoteConfig.clear();
    }

    @After
    public void tearDown() throws Exception {
        server.close();
        RemoteConfig.clear();
    }

    private SpamCallInfo lookUp(String number) {
        final SpamCallInfo[] found = new SpamCallInfo[1];
        SpamCallDatabase.querySpamCall(RuntimeEnvironment.getApplication(), number, new SpamCallDatabase.QueryCallback() {
            @Override
            public void onResult(boolean isSuccess, SpamCallInfo spamCallInfo) {
                found[0] = spamCallInfo;
            }
        });
        return found[0];
    }

    @Test
    public void spamListIsDownloadedUnzippedAndImported() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        shadowOf(app).grantPermissions(Manifest.permission.READ_PHONE_STATE, Manifest.permission.READ_CONTACTS, Manifest.permission.CALL_PHONE);
        AutopilotConfig.put("topic-7526ds6bg", "call_assistant_mode", 3.0);
        RemoteConfig.put(server.url("/spamcalldata/spam_call.csv.zip"), "Application", "Modules", "CallAssistant", "DataBaseDownloadUrl");

        SpamCallFileManager.getInstance().init();
        for (int i = 0; i < 200 && !SpamCallFileManager.isInitFinished(); i++) {
            Thread.sleep(25);
        }
        SpamCallInfo listed = lookUp("12025550143");
        assertEquals("25", listed.peopleNumber);
        assertEquals("Robocall", listed.numTag);
        assertNull(lookUp("12025550100"));
    }

    @Test
    public void numberIsLookedUpOnlineAndCached() throws Exception {
        RemoteConfig.put(server.url("/lookup"), "Application", "Modules", "CallAssistant", "SpamCheckUrl");
        final BlockingQueue<Object[]> results = new ArrayBlockingQueue<>(2);
        CallIdleListener.SpamCheckCallback callback = new CallIdleListener.SpamCheckCallback() {
            @Override
            public void onSpamResult(String err, String strJsonRes, String phoneNumber, int curSpamType) {
                CallAssistantProvider.insertSpamCallInfo(phoneNumber, "200".equals(err) ? "spam" : "notSpam", curSpamType);
                results.add(new Object[]{err, curSpamType});
            }
        };
        CallPermissionChecker.checkSpam("(202) 555-0143", false, callback);
        CallPermissionChecker.checkSpam("2025550100", true, callback);
        Object[] spam = results.poll(5, TimeUnit.SECONDS);
        Object[] unknown = results.poll(5, TimeUnit.SECONDS);
        assertEquals("200", spam[0]);
        assertEquals(25, spam[1]);
        assertEquals("404", unknown[0]);

        HashMap<String, Integer> cached = CallAssistantProvider.getSpamCallMap();
        assertEquals(Integer.valueOf(25), cached.get("2025550143"));
        assertEquals(Integer.valueOf(-1), cached.get("2025550100"));
    }
}
