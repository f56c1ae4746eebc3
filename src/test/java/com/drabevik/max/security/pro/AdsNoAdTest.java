package com.drabevik.max.security.pro;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.widget.FrameLayout;

import com.bridazo.test.HSAppCompatActivity;
import com.ihs.app.framework.HSApplication;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;
import java.util.List;

/** Every placement kind answers "no ad": each load ends with an error and nothing is shown. */
@RunWith(RobolectricTestRunner.class)
public class AdsNoAdTest {

    @Test
    public void nativeLoadEndsWithAnErrorAndNoAd() {
        new NativePlacementActivator().activate("Done").commit();
        final List<Object> results = new ArrayList<>();
        AdManager.createLoader("Done").load(new AdLoader.AdLoadListener() {
            @Override
            public void onAdReceived(List<NativeAd> ads) {
                results.add(ads);
            }

            @Override
            public void onAdFinished(AdPlacementError error) {
                results.add(error);
            }
        });
        assertTrue(results.isEmpty());

        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(1, results.size());
        assertTrue(results.get(0) instanceof AdPlacementError);
    }

    @Test
    public void interstitialFetchAndLoadGiveNoAd() {
        InterstitialPlacementActivator.getInstance().activate(new String[]{"OpenScreenYH"});
        assertTrue(InterstitialAdProvider.fetch("Splash", "OpenScreenYH", 1).isEmpty());
        assertEquals(0, InterstitialAdProvider.getAvailableCount("OpenScreenYH"));

        final List<Object> results = new ArrayList<>();
        InterstitialAdProvider.createLoader("Splash", "OpenScreenYH").load(1, new InterstitialAdLoader.InterstitialAdLoadListener() {
            @Override
            public void onAdReceived(List<InterstitialAdWrapper> ads) {
                results.add(ads);
            }

            @Override
            public void onAdFinished(AdError error) {
                results.add(error);
            }
        });
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(1, results.size());
        assertTrue(results.get(0) instanceof AdError);
    }

    @Test
    public void expressViewReportsTheFailedLoadAndStaysEmpty() {
        FrameLayout screen = new FrameLayout(HSApplication.c());
        BaseExpressAdView adView = new BaseExpressAdView(HSApplication.c(), "MainAlert", "");
        screen.addView(adView);
        final List<AdError> finished = new ArrayList<>();
        adView.addAdListener(new BaseExpressAdView.ExpressAdListener() {
            @Override
            public void onAdSizeChanged(BaseExpressAdView view, float heightDp) {
            }

            @Override
            public void onAdLoadFinished(BaseExpressAdView view, AdError error) {
                finished.add(error);
            }
        });
        adView.loadAd();
        shadowOf(Looper.getMainLooper()).idle();

        assertEquals(1, finished.size());
        assertNotNull(finished.get(0));
        assertEquals(0, adView.getChildCount());
    }

    @Test
    public void unpaidBillingKeepsRemoveAdsOffered() {
        AdStateManager.getInstance().init();
        AdStateManager.getInstance().onSessionStart();
        HSAppCompatActivity main = Robolectric.buildActivity(HSAppCompatActivity.class).setup().get();
        SidebarPresenter sidebar = new SidebarPresenter(main);
        assertEquals(1, sidebar.getItems().get(0).getId());

        // Remove ads opens the purchase dialog; billing answers "not bought".
        sidebar.onItemClicked(0);
        RemoveAdsDialog dialog = (RemoveAdsDialog) ShadowDialog.getLatestDialog();
        dialog.findViewById(R.id.remove_ads_buy).performClick();
        shadowOf(Looper.getMainLooper()).idle();

        assertFalse(dialog.isShowing());
        assertFalse(AdStateManager.getInstance().isRemoveAdsPurchased());
        sidebar.refreshItems();
        assertEquals(1, sidebar.getItems().get(0).getId());
    }
}
