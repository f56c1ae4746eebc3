package com.bridazo.test.main;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.support.v4.widget.DrawerLayout;
import android.support.v7.widget.RecyclerView;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.bridazo.test.main.mainpager.advance.AdvanceFragment;
import com.bridazo.test.main.mainpager.advance.freevip.AdvanceVipFragment;
import com.bridazo.test.main.mainpager.home.HomeFragment;
import com.bridazo.test.module.about.AboutActivity;
import com.bridazo.test.module.gameboost.GameBoostActivity;
import com.bridazo.test.module.memoryboost.normalboost.NormalBoostActivity;
import com.bridazo.test.module.security.SecurityScanActivity;
import com.bridazo.test.module.setting.SettingActivity;
import com.drabevik.max.security.pro.AdvanceFeatureRegistry;
import com.drabevik.max.security.pro.FeatureTile;
import com.drabevik.max.security.pro.GreenIconTheme;
import com.drabevik.max.security.pro.R;
import com.drabevik.max.security.pro.RemoteConfig;
import com.drabevik.max.security.pro.AutopilotConfig;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

/** The main screen from the LAUNCHER intent: Home, the Advanced tab and the drawer. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h1600dp")
public class MainScreenTest {

    static Intent launcherIntent() {
        return RuntimeEnvironment.getApplication().getPackageManager()
                .getLaunchIntentForPackage(RuntimeEnvironment.getApplication().getPackageName());
    }

    static MainActivity launch(Intent intent) {
        MainActivity activity = Robolectric.buildActivity(MainActivity.class, intent).setup().get();
        ShadowLooper.idleMainLooper();
        return activity;
    }

    static Fragment page(MainActivity activity, int index) {
        return activity.getSupportFragmentManager().findFragmentByTag("android:switcher:" + R.id.agi + ":" + index);
    }

    /** The next screen this activity started, leaving out the enter-app step that Home queues. */
    static Class<?> nextStarted(Activity activity) throws ClassNotFoundException {
        Intent next = shadowOf(activity).getNextStartedActivity();
        while (next != null && next.getComponent() != null && EnterAppActivity.class.getName().equals(next.getComponent().getClassName())) {
            next = shadowOf(activity).getNextStartedActivity();
        }
        return next == null || next.getComponent() == null ? null : Class.forName(next.getComponent().getClassName());
    }

    static View findByText(View root, String text) {
        if (root instanceof TextView && text.contentEquals(((TextView) root).getText())) {
            return root;
        }
        if (root instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
                View found = findByText(((ViewGroup) root).getChildAt(i), text);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    /** Clicks the row or tile that holds the text: the nearest clickable view around it. */
    static void clickText(View root, String text) {
        View view = findByText(root, text);
        assertNotNull("no view shows " + text, view);
        while (!view.isClickable() && !(view.getParent() instanceof RecyclerView)) {
            view = (View) view.getParent();
        }
        view.performClick();
        ShadowLooper.idleMainLooper();
    }

    @Test
    public void homeIsTheFirstPageAndItsEntrancesOpenTheirFeatures() throws Exception {
        assertEquals(MainActivity.class.getName(), launcherIntent().getComponent().getClassName());
        MainActivity activity = launch(launcherIntent());
        assertEquals(0, ((ViewPager) activity.findViewById(R.id.agi)).getCurrentItem());
        assertTrue(page(activity, 0) instanceof HomeFragment);
        assertEquals(2, ((android.support.design.widget.TabLayout) activity.findViewById(R.id.lk)).getTabCount());

        activity.findViewById(R.id.bht).performClick();
        assertEquals(NormalBoostActivity.class, nextStarted(activity));
        // No scan has run yet, so the scan button opens the scan screen.
        activity.findViewById(R.id.bby).performClick();
        assertEquals(SecurityScanActivity.class, nextStarted(activity));
    }

    @Test
    public void advancedTabTilesOpenTheirFeatures() throws Exception {
        MainActivity activity = launch(launcherIntent());
        ((ViewPager) activity.findViewById(R.id.agi)).setCurrentItem(1);
        ShadowLooper.idleMainLooper();
        Fragment advanced = page(activity, 1);
        assertTrue(advanced instanceof AdvanceVipFragment);
        // Without VIP the header shows the placeholder view.
        ViewGroup header = advanced.getView().findViewById(R.id.a83);
        assertEquals(1, header.getChildCount());
        assertNotNull(header.findViewById(R.id.a84));

        clickText(advanced.getView(), activity.getString(R.string.al6));
        assertEquals(GameBoostActivity.class, nextStarted(activity));
    }

    @Test
    public void theOldAdTypeGetsTheOldAdvancedFragment() {
        AutopilotConfig.put("topic-768rhehwt", "ad_type", "Old_None_Ad");
        try {
            MainActivity activity = launch(launcherIntent());
            assertTrue(page(activity, 1) instanceof AdvanceFragment);
        } finally {
            AutopilotConfig.put("topic-768rhehwt", "ad_type", "New_None_AD");
        }
    }

    @Test
    public void theRemoteIconColourPicksTheIconTheme() {
        AutopilotConfig.put("topic-l-786onlk34", "feature_icon_color", "green");
        FeatureTile gameBoost = null;
        for (FeatureTile item : new AdvanceFeatureRegistry().getPrimaryItems()) {
            if (item.id == 102) {
                gameBoost = item;
            }
        }
        AutopilotConfig.put("topic-l-786onlk34", "feature_icon_color", "original");
        assertEquals(new GreenIconTheme().getGameBoostIcon(), gameBoost.iconRes);
    }

    @Test
    public void drawerItemsOpenSettingsAboutAndFeedback() throws Exception {
        RemoteConfig.put("https://feedback.example.test/form", "Application", "Modules", "FeedBackURL");
        MainActivity activity = launch(launcherIntent());
        DrawerLayout drawer = activity.findViewById(R.id.ag_);
        ListView menu = activity.findViewById(R.id.af1);
        // Ads are on and not bought, so "Remove ads" leads the list (after the header).
        assertEquals(activity.getString(R.string.ala), ((TextView) menu.getAdapter().getView(1, null, menu)).getText().toString().trim());

        String[] titles = {activity.getString(R.string.alb), activity.getString(R.string.akz)};
        Class<?>[] screens = {SettingActivity.class, AboutActivity.class};
        for (int i = 0; i < titles.length; i++) {
            clickDrawerItem(drawer, menu, titles[i]);
            assertFalse(drawer.isDrawerOpen(Gravity.START));
            assertEquals(screens[i], nextStarted(activity));
        }

        clickDrawerItem(drawer, menu, activity.getString(R.string.al5));
        Intent web = shadowOf(activity).getNextStartedActivity();
        while (web.getComponent() != null) {
            web = shadowOf(activity).getNextStartedActivity();
        }
        assertEquals(Intent.ACTION_VIEW, web.getAction());
        assertEquals("https://feedback.example.test/form", web.getDataString());
    }

    /**
     * Opens the drawer, clicks the item and lets the drawer finish closing (no animation runs
     * here, so the close the click began is completed at once).
     */
    static void clickDrawerItem(DrawerLayout drawer, ListView menu, String title) {
        drawer.openDrawer(Gravity.START, false);
        int position = positionOf(menu, title);
        menu.performItemClick(menu.getAdapter().getView(position, null, menu), position, position);
        drawer.closeDrawer(Gravity.START, false);
        ShadowLooper.idleMainLooper();
    }

    private static int positionOf(ListView menu, String title) {
        for (int i = 1; i < menu.getAdapter().getCount(); i++) {
            if (title.equals(((TextView) menu.getAdapter().getView(i, null, menu)).getText().toString().trim())) {
                return i;
            }
        }
        throw new AssertionError("no drawer item " + title);
    }
}
