package com.drabevik.max.security.pro;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.ActivityManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.support.v7.widget.RecyclerView;
import android.widget.TextView;

import com.bridazo.test.module.cpucooler.CpuContentProvider;
import com.ihs.app.framework.HSApplication;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

import java.io.File;
import java.io.FileOutputStream;
import java.util.Collections;

/** The main page's junk and CPU entries do their work at once and open the done page. */
@RunWith(RobolectricTestRunner.class)
public class OneTapOptimizerTest {

    @Test
    public void junkCleanDeletesTheCacheAndOpensItsDonePage() throws Exception {
        // Started first: a session start runs a pending clean of its own.
        Activity main = Robolectric.buildActivity(Activity.class).setup().get();
        File junk = new File(HSApplication.c().getCacheDir(), "thumbs/tmp.bin");
        junk.getParentFile().mkdirs();
        try (FileOutputStream out = new FileOutputStream(junk)) {
            out.write(new byte[2048]);
        }
        JunkCleanManager.setNeedsClean(true);

        OneTapOptimizer.startJunkClean(main);
        assertFalse(junk.exists());
        assertFalse(JunkCleanManager.needsClean());
        // The cleaner's rate alert looks for a scan in the last two minutes.
        assertTrue(System.currentTimeMillis() - JunkCleanManager.getLastScanTime() < 2 * 60 * 1000);
        Intent done = shadowOf(main).getNextStartedActivity();
        assertEquals("JunkClean", done.getStringExtra("EXTRA_KEY_MODULE_NAME"));
        assertTrue(done.getCharSequenceExtra("EXTRA_KEY_LABEL_SUBTITLE").toString().startsWith("2.0"));
    }

    @Test
    public void cpuCoolerStopsBackgroundAppsAndRecordsTheCoolDown() {
        PackageInfo game = new PackageInfo();
        game.packageName = "com.example.game";
        game.applicationInfo = new ApplicationInfo();
        game.applicationInfo.packageName = "com.example.game";
        shadowOf(HSApplication.c().getPackageManager()).installPackage(game);
        ActivityManager.RunningAppProcessInfo process = new ActivityManager.RunningAppProcessInfo("com.example.game", 4242, new String[]{"com.example.game"});
        shadowOf((ActivityManager) HSApplication.c().getSystemService(Context.ACTIVITY_SERVICE)).setProcesses(Collections.singletonList(process));
        Activity main = Robolectric.buildActivity(Activity.class).setup().get();

        OneTapOptimizer.startCpuCooler(main);
        ShadowLooper.idleMainLooper();
        assertTrue(CpuContentProvider.isJustCooled());
        assertTrue(System.currentTimeMillis() - CpuContentProvider.getLastCoolTime() < 1000);
        Intent done = shadowOf(main).getNextStartedActivity();
        assertEquals("CpuCooler", done.getStringExtra("EXTRA_KEY_MODULE_NAME"));
        assertEquals("1 apps stopped", done.getCharSequenceExtra("EXTRA_KEY_LABEL_SUBTITLE").toString());
    }

    @Test
    public void cleanerPromoteLeavesTheCacheAndShowsTheModulesResult() throws Exception {
        Activity main = Robolectric.buildActivity(Activity.class).setup().get();
        File junk = new File(HSApplication.c().getCacheDir(), "thumbs/tmp.bin");
        junk.getParentFile().mkdirs();
        try (FileOutputStream out = new FileOutputStream(junk)) {
            out.write(new byte[2048]);
        }
        // The user took the vault's offer before; no junk scan ran yet, so junk piles up and the
        // cleaner is promoted after the cooler.
        SafeBoxContentRecommend.onPromoteClicked();
        assertEquals("Cleaner", PromoteContentRegistry.getInstance().findEntry("CpuCooler").getName());

        OneTapOptimizer.startCpuCooler(main);
        ShadowLooper.idleMainLooper();
        assertTrue(junk.exists());
        Intent done = shadowOf(main).getNextStartedActivity();
        assertEquals(DoneResultActivity.class.getName(), done.getComponent().getClassName());
        DoneResultActivity page = Robolectric.buildActivity(DoneResultActivity.class, done).setup().get();
        assertEquals("0 apps stopped", ((TextView) page.findViewById(R.id.done_label_subtitle)).getText().toString());

        // The cleaner card offers the junk clean, which opens on a tap.
        RecyclerView cards = page.findViewById(R.id.done_card_list);
        for (int i = 0; i < cards.getChildCount(); i++) {
            DoneCardViewHolder card = new DoneCardViewHolder(cards.getChildAt(i));
            if (page.getString(R.string.done_card_cleaner_title).contentEquals(card.titleView.getText())) {
                card.highlightView.performClick();
            }
        }
        assertEquals("EXTRA_VALUE_JUNK", shadowOf(page).getNextStartedActivity().getStringExtra("EXTRA_KEY_FUNCTION_NAME_JUMP_TO"));
        assertTrue(junk.exists());
    }
}
