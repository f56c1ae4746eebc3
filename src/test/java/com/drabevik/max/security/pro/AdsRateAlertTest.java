package com.drabevik.max.security.pro;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;

import com.bridazo.test.HSAppCompatActivity;
import com.bridazo.test.module.memoryboost.normalboost.NormalBoostProvider;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowAlertDialog;

/** The rate alert on return from a module: it shows once its counts are met, and not again. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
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
        // Each star is drawn in the tint colour.
        shadowOf(Looper.getMainLooper()).idle();
        View star = ((ViewGroup) ((ViewGroup) ShadowAlertDialog.getLatestAlertDialog().findViewById(R.id.rate_alert_title).getParent()).getChildAt(0)).getChildAt(0);
        Bitmap drawn = Bitmap.createBitmap(star.getWidth(), star.getHeight(), Bitmap.Config.ARGB_8888);
        star.draw(new Canvas(drawn));
        assertEquals(0xFFFFC107, drawn.getPixel(star.getWidth() / 2, star.getHeight() / 2));

        assertFalse(presenter.showAd(main, "MemoryBoost"));
    }
}
