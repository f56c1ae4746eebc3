package com.drabevik.max.security.pro;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;


import com.brarilia.auc.AucServer;
import com.ihs.app.framework.HSApplication;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

/** Web protection: the URL-category check against the local category server. */
@RunWith(RobolectricTestRunner.class)
@Config(application = HSApplication.class)
public class PrivacyWebProtectionTest {
    private AucServer server;

    @Before
    public void setUp() throws Exception {
        server = new AucServer(0);
        server.start();
        // The "auc_server" setting points AucHelper at the local server.
        shadowOf(HSApplication.c().getPackageManager()).getInternalMutablePackageInfo(HSApplication.c().getPackageName())
                .applicationInfo.metaData.putString("auc_server", server.getUrl());
    }

    @After
    public void tearDown() {
        server.stop();
    }

    private String session() throws InterruptedException {
        final String[] session = {null};
        final CountDownLatch done = new CountDownLatch(1);
        AucHelper.fetchSessionAuth(new AucHelper.AucCallback() {
            @Override
            public void onSessionResult(boolean isSuccess, String sessionAuth) {
                session[0] = isSuccess ? sessionAuth : null;
                done.countDown();
            }
        });
        assertTrue(done.await(10, TimeUnit.SECONDS));
        return session[0];
    }

    /** Returns the status of a successful query, or 401 when the session was refused. */
    private int query(String session, String host) throws InterruptedException {
        final int[] status = {0};
        final CountDownLatch done = new CountDownLatch(1);
        AucHelper.queryUrl(session, host, new AucHelper.AucCallback() {
            @Override
            public void onQueryResult(boolean isSuccess, int result) {
                status[0] = isSuccess ? result : 0;
                done.countDown();
            }

            @Override
            public void onUnauthorized() {
                status[0] = 401;
                done.countDown();
            }
        });
        assertTrue(done.await(10, TimeUnit.SECONDS));
        return status[0];
    }

    @Test
    public void unsafeHostIsFlaggedAndSafeHostIsNot() throws Exception {
        String session = session();
        assertFalse(session.isEmpty());
        assertEquals(-1, query(session, "malware.testing.google.test"));
        assertEquals(1, query(session, "www.wikipedia.org"));
    }

    @Test
    public void queryWithoutSessionIsRefused() throws Exception {
        assertEquals(401, query("", "www.wikipedia.org"));
    }
}
