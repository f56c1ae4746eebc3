package com.bridazo.test.main;

import static com.bridazo.test.main.MainScreenTest.launch;
import static com.bridazo.test.main.MainScreenTest.launcherIntent;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.support.v4.view.ViewPager;
import android.support.v4.widget.DrawerLayout;
import android.view.Gravity;
import android.view.View;

import com.bridazo.test.HSAppCompatActivity;
import com.drabevik.max.security.pro.EntryRule;
import com.drabevik.max.security.pro.ExitAdManager;
import com.drabevik.max.security.pro.QuestionnaireDialog;
import com.drabevik.max.security.pro.R;
import com.drabevik.max.security.pro.RemoteConfig;
import com.drabevik.max.security.pro.AutopilotConfig;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

/** Back on the main screen: questionnaire, exit ad, exit splash or tap-again toast, in that order. */
@RunWith(RobolectricTestRunner.class)
public class ExitFlowTest {

    /** An exit ad stand-in that shows while switched on. */
    static class ExitAd implements EntryRule {
        boolean on;
        int launched;

        @Override
        public String getName() {
            return "TestExitAd";
        }

        @Override
        public boolean shouldShow() {
            return on;
        }

        @Override
        public void launch(HSAppCompatActivity activity) {
            launched++;
        }
    }

    private static final ExitAd EXIT_AD = new ExitAd();

    static {
        ExitAdManager.getInstance().register(EXIT_AD);
    }

    @Test
    public void onHomeTheToastAsksAgainAndTheSecondBackLeaves() {
        MainActivity activity = launch(launcherIntent());
        activity.onBackPressed();
        assertEquals(activity.getString(R.string.aor), ShadowToast.getTextOfLatestToast());
        assertFalse(activity.isFinishing());
        activity.onBackPressed();
        assertTrue(activity.isFinishing());
    }

    @Test
    public void theQuestionnaireComesFirstThenTheExitAdThenTheSplash() {
        RemoteConfig.put(1, "Application", "Questionnaire", "UsingQuestionnaire", "ExitTimesShowDialog");
        RemoteConfig.put(true, "Application", "Questionnaire", "UsingQuestionnaire", "WhetherShow");
        RemoteConfig.put(true, "Application", "Modules", "ExitSplashAnim", "Switch");
        AutopilotConfig.put("topic-73y60pv9f", "if_have_splash", true);
        EXIT_AD.on = true;
        try {
            MainActivity activity = launch(launcherIntent());
            // The exit count reaches the threshold: the questionnaire shows, nothing else.
            activity.onBackPressed();
            assertTrue(ShadowDialog.getLatestDialog() instanceof QuestionnaireDialog);
            assertEquals(0, EXIT_AD.launched);
            ShadowDialog.getLatestDialog().dismiss();

            // Next the exit ad takes the back press.
            activity.onBackPressed();
            assertEquals(1, EXIT_AD.launched);
            assertFalse(activity.isFinishing());

            // Without an exit ad, the exit splash shows.
            EXIT_AD.on = false;
            activity.onBackPressed();
            ShadowLooper.idleMainLooper();
            View splash = activity.findViewById(R.id.zt);
            assertNotNull(splash);
            assertEquals(((DrawerLayout) activity.findViewById(R.id.ag_)).getDrawerLockMode(Gravity.START), DrawerLayout.LOCK_MODE_LOCKED_CLOSED);
        } finally {
            EXIT_AD.on = false;
            RemoteConfig.put(0, "Application", "Questionnaire", "UsingQuestionnaire", "ExitTimesShowDialog");
            RemoteConfig.put(false, "Application", "Questionnaire", "UsingQuestionnaire", "WhetherShow");
            RemoteConfig.put(false, "Application", "Modules", "ExitSplashAnim", "Switch");
            AutopilotConfig.put("topic-73y60pv9f", "if_have_splash", false);
        }
    }

    @Test
    public void onTheAdvancedTabBackAsksAgainThenLeaves() {
        MainActivity activity = launch(launcherIntent());
        ((ViewPager) activity.findViewById(R.id.agi)).setCurrentItem(1);
        ShadowLooper.idleMainLooper();
        activity.onBackPressed();
        assertEquals(activity.getString(R.string.aor), ShadowToast.getTextOfLatestToast());
        assertFalse(activity.isFinishing());
        activity.onBackPressed();
        assertTrue(activity.isFinishing());
    }

    @Test
    public void backWithTheDrawerOpenOnlyClosesIt() {
        MainActivity activity = launch(launcherIntent());
        DrawerLayout drawer = activity.findViewById(R.id.ag_);
        drawer.openDrawer(Gravity.START, false);
        activity.onBackPressed();
        assertFalse(activity.isFinishing());
        assertEquals(null, ShadowToast.getTextOfLatestToast());
    }
}
