package com.bridazo.test.main;

import static com.bridazo.test.main.MainScreenTest.clickText;
import static com.bridazo.test.main.MainScreenTest.launch;
import static com.bridazo.test.main.MainScreenTest.launcherIntent;
import static com.bridazo.test.main.MainScreenTest.page;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.AlertDialog;
import android.content.Intent;
import android.os.Environment;
import android.os.Looper;
import android.support.v4.view.ViewPager;
import android.text.format.Formatter;
import android.widget.ListView;
import android.widget.TextView;

import com.bridazo.test.main.freevip.ActiveVipActivity;
import com.bridazo.test.module.appmanagement.BigFilesActivity;
import com.drabevik.max.security.pro.DoneResultActivity;
import com.drabevik.max.security.pro.R;
import com.drabevik.max.security.pro.AutopilotConfig;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

import java.io.File;
import java.io.RandomAccessFile;
import java.time.Duration;

/** The Advanced tab's Big Files tile: the big files listed largest first, a ticked one deleted. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h1600dp")
public class BigFilesTest {

    private static File file(String path, long bytes) throws Exception {
        File file = new File(Environment.getExternalStorageDirectory(), path);
        file.getParentFile().mkdirs();
        try (RandomAccessFile out = new RandomAccessFile(file, "rw")) {
            out.setLength(bytes);
        }
        return file;
    }

    @Test
    public void theTileListsTheBigFilesAndDeletesTheTickedOne() throws Exception {
        File movie = file("Movies/trip.mp4", 30 * 1024 * 1024);
        File archive = file("Download/old.zip", 12 * 1024 * 1024);
        File note = file("Download/note.txt", 1024 * 1024);
        AutopilotConfig.put("topic-76719u9id", "if_have_vip", true);
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        launch(launcherIntent());
        Robolectric.buildActivity(ActiveVipActivity.class).setup().get().findViewById(R.id.a_).performClick();

        MainActivity home = launch(launcherIntent());
        ((ViewPager) home.findViewById(R.id.agi)).setCurrentItem(1);
        ShadowLooper.idleMainLooper();
        clickText(page(home, 1).getView(), home.getString(R.string.f8));
        Intent next = shadowOf(home).getNextStartedActivity();
        while (!BigFilesActivity.class.getName().equals(next.getComponent().getClassName())) {
            next = shadowOf(home).getNextStartedActivity();
        }
        BigFilesActivity activity = Robolectric.buildActivity(BigFilesActivity.class, next).setup().get();
        ListView list = activity.findViewById(R.id.screen_list);
        for (int i = 0; i < 200 && list.getCount() == 0; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            Thread.sleep(5);
        }
        assertEquals(2, list.getCount());
        assertTrue(list.getItemAtPosition(0).toString().startsWith("trip.mp4\n"));
        assertTrue(list.getItemAtPosition(1).toString().startsWith("old.zip\n"));
        assertFalse(activity.findViewById(R.id.screen_action).isEnabled());

        list.performItemClick(null, 1, 1);
        assertTrue(activity.findViewById(R.id.screen_action).isEnabled());
        activity.findViewById(R.id.screen_action).performClick();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        ShadowLooper.idleMainLooper();
        assertFalse(archive.exists());
        assertTrue(movie.exists() && note.exists());

        Intent done = shadowOf(activity).getNextStartedActivity();
        DoneResultActivity page = Robolectric.buildActivity(DoneResultActivity.class, done).setup().get();
        assertEquals(activity.getString(R.string.junk_clean_done_subtitle, Formatter.formatShortFileSize(activity, 12 * 1024 * 1024)),
                ((TextView) page.findViewById(R.id.done_label_subtitle)).getText().toString());
    }
}
