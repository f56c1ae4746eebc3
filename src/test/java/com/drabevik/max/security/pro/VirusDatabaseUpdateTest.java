package com.drabevik.max.security.pro;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.support.v7.app.AppCompatActivity;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.atomic.AtomicBoolean;

/** The virus database update: automatic at the start, and by hand from the settings. */
@RunWith(RobolectricTestRunner.class)
public class VirusDatabaseUpdateTest {

    private static List<String> broadcastActions() {
        List<String> actions = new ArrayList<>();
        for (Intent intent : shadowOf(RuntimeEnvironment.getApplication()).getBroadcastIntents()) {
            actions.add(intent.getAction());
        }
        return actions;
    }

    @Test
    public void autoUpdateAtStartMakesTheEngineReady() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        // The update agent is one per process, so a task that an earlier test's start left running
        // still holds it: it is freed as a new process would have it.
        Field agent = SecurityDatabaseUpdater.class.getDeclaredField("engineAgent");
        agent.setAccessible(true);
        Field scanning = SecurityEngineAgent.class.getDeclaredField("scanning");
        scanning.setAccessible(true);
        ((AtomicBoolean) scanning.get(agent.get(null))).set(false);
        VirusScanEngineTest.connectScanService();
        assertFalse(EngineUpdateManager.getInstance().isEngineReady());
        assertEquals(1, EngineUpdateManager.getInstance().getUpdateState());

        SecurityDatabaseUpdater.init();
        final boolean[] ready = {false};
        for (int i = 0; i < 1000 && !ready[0]; i++) {
            ready[0] = EngineUpdateManager.getInstance().isEngineReady()
                    && PrefsManager.getInstance(app, "LIB_CLEAN_PREFS").getBoolean("FIRST_SCAN_AFTER_UPDATE_AVL", false);
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(5);
        }
        assertTrue(ready[0]);
        assertEquals(0, EngineUpdateManager.getInstance().getUpdateState());
        assertTrue(broadcastActions().contains("com.ihs.device.clean.security.ENGINE_AUTO_UPDATE"));
        assertTrue(broadcastActions().contains("com.ihs.device.clean.security.ENGINE_UPDATE_DONE"));
        // The manifest's receiver heard the first update end well.
        assertTrue(PrefsHelper.getInstance(app, "optmizer_virus_update").getBoolean("MMKV_KEY_FIRST_DOWNLOAD_SUCCESS", false));
    }

    @Test
    public void manualUpdateShowsItsOutcome() throws Exception {
        VirusScanEngineTest.connectScanService();
        AppCompatActivity activity = Robolectric.buildActivity(AppCompatActivity.class).setup().get();
        new VirusDatabaseUpdateController(activity).checkVirusDatabaseUpdate();
        String expected = activity.getString(R.string.security_database_updated);
        boolean shown = false;
        for (int i = 0; i < 1000 && !shown; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Dialog dialog = ShadowDialog.getLatestDialog();
            TextView message = dialog == null ? null : (TextView) dialog.findViewById(android.R.id.message);
            shown = message != null && dialog.isShowing() && expected.contentEquals(message.getText());
            Thread.sleep(5);
        }
        assertTrue(shown);
        assertTrue(EngineUpdateManager.getInstance().isEngineReady());
    }
}
