package com.bridazo.test.main;

import static com.bridazo.test.main.MainScreenTest.clickText;
import static com.bridazo.test.main.MainScreenTest.launch;
import static com.bridazo.test.main.MainScreenTest.launcherIntent;
import static com.bridazo.test.main.MainScreenTest.nextStarted;
import static com.bridazo.test.main.MainScreenTest.page;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.view.View;

import com.bridazo.test.main.freevip.ActiveVipActivity;
import com.bridazo.test.main.freevip.ActiveVipSuccessfulActivity;
import com.bridazo.test.module.appmanagement.AppManagerActivity;
import com.drabevik.max.security.pro.R;
import com.drabevik.max.security.pro.AutopilotConfig;
import com.drabevik.max.security.pro.VipStateManager;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowLooper;

/** Free VIP: the offer, "Enable now", and what VIP opens afterwards. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h1600dp")
public class FreeVipTest {

    @After
    public void noVip() {
        AutopilotConfig.put("topic-76719u9id", "if_have_vip", false);
        VipStateManager.getInstance().setUserType(0);
        VipStateManager.getInstance().init(false, "New_None_AD");
    }

    private static void openAppManagerTile(MainActivity activity) {
        ((ViewPager) activity.findViewById(R.id.agi)).setCurrentItem(1);
        ShadowLooper.idleMainLooper();
        clickText(page(activity, 1).getView(), activity.getString(R.string.a6m));
    }

    @Test
    public void enablingFreeVipUnlocksTheGatedTiles() throws Exception {
        AutopilotConfig.put("topic-76719u9id", "if_have_vip", true);
        MainActivity home = launch(launcherIntent());
        // The Home VIP entrance shows while VIP is offered and not taken; it opens the offer.
        View entrance = home.findViewById(R.id.a8o);
        assertEquals(View.VISIBLE, entrance.getVisibility());
        entrance.performClick();
        assertEquals(ActiveVipActivity.class, nextStarted(home));
        // A gated tile also leads to the offer.
        openAppManagerTile(home);
        assertEquals(ActiveVipActivity.class, nextStarted(home));

        ActiveVipActivity offer = Robolectric.buildActivity(ActiveVipActivity.class,
                new Intent().putExtra("EXTRA_KEY_PAGE_SOURCE", "PAGE_SOURCE_MAIN_PAGE_ENTRANCE")).setup().get();
        offer.findViewById(R.id.a_).performClick();
        assertEquals(ActiveVipSuccessfulActivity.class, nextStarted(offer));
        assertTrue(VipStateManager.getInstance().isVipUser());

        ActiveVipSuccessfulActivity done = Robolectric.buildActivity(ActiveVipSuccessfulActivity.class).setup().get();
        assertTrue(VipStateManager.getInstance().isActiveVipSuccessViewed());
        done.findViewById(R.id.zg).performClick();

        // Back on the main screen the offer is gone and the gated tile opens its feature.
        MainActivity vipHome = launch(launcherIntent());
        assertFalse(vipHome.findViewById(R.id.a8o).getVisibility() == View.VISIBLE);
        openAppManagerTile(vipHome);
        assertEquals(AppManagerActivity.class, nextStarted(vipHome));
    }
}
