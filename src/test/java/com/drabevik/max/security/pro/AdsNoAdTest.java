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
    public void interstitialPlacementsGiveNoAdAndTheExitGoesOn() {
        InterstitialPlacementActivator.getInstance().activate(new String[]{"OpenScreenYH", "WireMix"});
        assertTrue(InterstitialAdManagerWrapper.fetchOne2("Splash").isEmpty());
        assertFalse(InterstitialAdManagerWrapper.isAdAvailableInPlacement2("DonePage"));

        final List<String> heard = new ArrayList<>();
        boolean shown = new BackToLauncherAd().show("BackToLauncher", new BackToLauncherAd.BackToLauncherAdListener() {
            @Override
            public void onAdFailed(AdError error) {
                heard.add("failed");
            }

            @Override
            public void onAdClosed() {
                heard.add("closed");
            }

            @Override
            public void onAdClicked() {
                heard.add("clicked");
            }

            @Override
            public void onAdShown() {
                heard.add("shown");
            }
        });
        // No ad: the caller plays its exit at once, and no listener fires.
        assertFalse(shown);
        assertTrue(heard.isEmpty());
    }

    @Test
    public void expressViewReportsTheFailedLoadAndStaysEmpty() {
        new AdPlacementBatch().activate("CallIdleAlert").commit();
        FrameLayout screen = new FrameLayout(HSApplication.c());
        ExpressAdWrapper adView = new ExpressAdWrapper(HSApplication.c(), "CallIdleAlert", false);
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

        // The call alert lays its card out again on this error, so the screen stays usable.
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
