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
import android.view.View;
import android.widget.TextView;

import com.bridazo.test.main.MainActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;

import java.util.ArrayList;
import java.util.List;

/** The virus database update: automatic at the start, by hand from the settings, and as Home shows it. */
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
    @Config(shadows = ShadowServiceBinding.class)
    public void autoUpdateAtStartMakesTheEngineReady() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        assertFalse(EngineUpdateManager.getInstance().isEngineReady());
        assertEquals(1, EngineUpdateManager.getInstance().getUpdateState());
        MainActivity activity = Robolectric.buildActivity(MainActivity.class,
                app.getPackageManager().getLaunchIntentForPackage(app.getPackageName())).setup().get();

        // The start asked the scan service for the update; Home drops the download when it ends.
        final boolean[] ready = {false};
        for (int i = 0; i < 1000 && !ready[0]; i++) {
            ready[0] = EngineUpdateManager.getInstance().isEngineReady()
                    && PrefsManager.getInstance(app, "LIB_CLEAN_PREFS").getBoolean("FIRST_SCAN_AFTER_UPDATE_AVL", false)
                    && activity.findViewById(R.id.bgm).getVisibility() == View.GONE;
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
            Thread.sleep(5);
        }
        assertTrue(ready[0]);
        assertEquals(0, EngineUpdateManager.getInstance().getUpdateState());
        assertTrue(broadcastActions().contains("com.ihs.device.clean.security.ENGINE_AUTO_UPDATE"));
        assertTrue(broadcastActions().contains("com.ihs.device.clean.security.ENGINE_UPDATE_DONE"));
        // The manifest's receiver heard the first update end well.
        assertTrue(PrefsHelper.getInstance(app, "optmizer_virus_update").getBoolean("MMKV_KEY_FIRST_DOWNLOAD_SUCCESS", false));
        // Home offers the scan.
        assertEquals(activity.getString(R.string.yo), ((TextView) activity.findViewById(R.id.bc_)).getText().toString());
        TextView scan = activity.findViewById(R.id.bby);
        assertEquals(View.VISIBLE, scan.getVisibility());
        assertEquals(activity.getString(R.string.yi), scan.getText().toString());
    }

    @Test
    @Config(shadows = ShadowServiceBinding.class)
    public void manualUpdateShowsItsOutcome() throws Exception {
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

    /** Home of a fresh start: the engine was never updated and the device is online. */
    private static MainActivity launchHome() {
        Application app = RuntimeEnvironment.getApplication();
        MainActivity activity = Robolectric.buildActivity(MainActivity.class,
                app.getPackageManager().getLaunchIntentForPackage(app.getPackageName())).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        // The header plays the database download in place of the scan button.
        assertEquals(View.VISIBLE, activity.findViewById(R.id.bgm).getVisibility());
        assertEquals(View.INVISIBLE, activity.findViewById(R.id.bby).getVisibility());
        return activity;
    }

    @Test
    public void failedUpdateLeavesTheEngineNotReadyAndHomeShowsIt() throws Exception {
        MainActivity activity = launchHome();
        // The update fails (its signature data can't be read) and broadcasts its end.
        VirusScanEngineTest.update(new DefaultAntiVirusEngine("no_such_signatures.txt"));
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(EngineUpdateManager.getInstance().isEngineReady());
        assertEquals(activity.getString(R.string.apz) + "\n" + activity.getString(R.string.a5h), ShadowToast.getTextOfLatestToast());
        // The header drops the download and offers the scan button again.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
        assertEquals(View.GONE, activity.findViewById(R.id.bgm).getVisibility());
        assertEquals(View.VISIBLE, activity.findViewById(R.id.bby).getVisibility());

        // An update that ran out of storage says so.
        activity = launchHome();
        Intent done = new Intent("com.ihs.device.clean.security.ENGINE_UPDATE_DONE");
        done.putExtra("INTENT_EXTRA_ENGINE_UPDATE_RESULT", -6);
        activity.sendBroadcast(done);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(activity.getString(R.string.a13) + "\n" + activity.getString(R.string.apz), ShadowToast.getTextOfLatestToast());
    }
}
