package com.drabevik.max.security.pro;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.bridazo.test.HSAppCompatActivity;
import com.bridazo.test.module.memoryboost.normalboost.NormalBoostProvider;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;

/** The rate alert on return from a module: it shows once its counts are met, and not again. */
@RunWith(RobolectricTestRunner.class)
public class AdsRateAlertTest {

    @Test
    public void rateAlertShowsOnceItsCountsAreMetAndNotAgain() {
        ModuleAdPresenter presenter = ModuleAdPresenter.getInstance();
        presenter.register(new BoostRateAlertHandler());
        HSAppCompatActivity main = Robolectric.buildActivity(HSAppCompatActivity.class).setup().get();
        NormalBoostProvider.setBoosted(true);

        NormalBoostProvider.setBoostCount(1);
        assertFalse(presenter.showAd(main, "MemoryBoost"));

        NormalBoostProvider.setBoostCount(2);
        assertFalse(presenter.showAd(main, "Security"));
        assertTrue(presenter.showAd(main, "MemoryBoost"));
        assertTrue(ShadowAlertDialog.getLatestAlertDialog().isShowing());

        assertFalse(presenter.showAd(main, "MemoryBoost"));
    }
}
