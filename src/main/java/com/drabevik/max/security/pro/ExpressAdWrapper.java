/*
 * Wraps an express ad view so that each show and click goes to a simple caller listener and is
 * also logged as analytics events under two keys, one built from the app placement and one from
 * the ad placement. The ad placement is resolved from the app placement and the auto-switch and
 * tail flags, and handed to the base view. The viewed flag links the show callback to release: one
 * AdViewed pair is logged per view lifetime, and release resets it.
 */
package com.drabevik.max.security.pro;

import android.content.Context;

@SuppressWarnings("unused")
public class ExpressAdWrapper extends BaseExpressAdView {

    /**
     * Name given by the caller; it is used in the event names and as the value paired with the ad
     * placement.
     */
    private String appPlacement;
    private String adPlacement;

    private int autoSwitchCount = 0;
    /**
     * Becomes true on the first onAdShown and stays true until release() clears it, so AdViewed is
     * logged at most once between releases.
     */
    private boolean hasReportedViewed;

    public ExpressAdWrapper(Context context, String appPlacement, boolean autoSwitch) {
        super(context, ExpressAdManagerWrapper.getAdPlacementToFetchLoad(appPlacement, autoSwitch, false), "");
        this.appPlacement = appPlacement;
        adPlacement = ExpressAdManagerWrapper.getAdPlacementToFetchLoad(appPlacement, autoSwitch, false);
    }

    /**
     * Same as the three-argument constructor, except that applyTail is passed through instead of
     * false when resolving the ad placement.
     */
    public ExpressAdWrapper(Context context, String appPlacement, boolean autoSwitch, boolean applyTail) {
        super(context, ExpressAdManagerWrapper.getAdPlacementToFetchLoad(appPlacement, autoSwitch, applyTail), "");
        this.appPlacement = appPlacement;
        adPlacement = ExpressAdManagerWrapper.getAdPlacementToFetchLoad(appPlacement, autoSwitch, applyTail);
    }

    private AdContentLayout getContentLayout() {
        return new AdContentLayout(R.layout.g5).setTitleId(R.id.bp).setDescriptionId(R.id.bg).setIconId(R.id.bw)
                .setActionId(R.id.ay).setChoiceId(R.id.at).setPrimaryViewId(R.id.b1);
    }


    @Override
    public void release() {
        // Cleared before the base release so that a reused view logs AdViewed again on its next
        // shown ad.
        hasReportedViewed = false;
        super.release();
    }

    @Override
    public void setAutoSwitchAd(int durationSec) {
        autoSwitchCount = durationSec;
        super.setAutoSwitchAd(durationSec);
    }


    /**
     * The caller listener may be null; the events are still logged then. Each callback notifies
     * the caller first and logs afterwards.
     */
    public void setExpressAdViewListener(final ExpressAdViewListener listener) {
        Logger.debug("ExpressAdWrapper", "AcbExpressAdWrapperView setExpressAdViewListener() " +
                "appPlacement " + appPlacement + " adPlacement " + adPlacement);

        super.setExpressAdViewListener(new ExpressAdEventListener() {
            @Override
            public void onAdShown(BaseExpressAdView acbExpressAdView) {
                if (listener != null) {
                    listener.onAdShown();
                }
                Logger.debug("ExpressAdWrapper", "AcbExpressAdWrapperView setExpressAdViewListener() " +
                        "onAdShown() acbExpressAdView " + acbExpressAdView);

                // "AdViewed" is reported only for the first ad shown, "AdSwitched" for every one
                if (!hasReportedViewed) {
                    Analytics.logEvent("IA_APP_" + appPlacement + "_ExpressAd", new String[]{"AdViewed", adPlacement});
                    Analytics.logEvent("IA_AD_" + adPlacement + "_ExpressAd", new String[]{"AdViewed", appPlacement});
                    hasReportedViewed = true;
                }

                // Logged on every onAdShown, including the first, so the first shown ad produces
                // both the AdViewed and the AdSwitched pairs. Example: app "Home" and ad "P1" give
                // "IA_APP_Home_ExpressAd" with AdSwitched=P1 and "IA_AD_P1_ExpressAd" with
                // AdSwitched=Home.
                Analytics.logEvent("IA_APP_" + appPlacement + "_ExpressAd", new String[]{"AdSwitched", adPlacement});
                Analytics.logEvent("IA_AD_" + adPlacement + "_ExpressAd", new String[]{"AdSwitched", appPlacement});
            }

            @Override
            public void onAdClicked(BaseExpressAdView acbExpressAdView) {
                if (listener != null) {
                    listener.onAdClicked();
                }
                Logger.debug("ExpressAdWrapper", "AcbExpressAdWrapperView setExpressAdViewListener() " +
                        "onAdClicked() acbExpressAdView :" + acbExpressAdView);
                Analytics.logEvent("IA_APP_" + appPlacement + "_ExpressAd", new String[]{"AdClicked", adPlacement});
                Analytics.logEvent("IA_AD_" + adPlacement + "_ExpressAd", new String[]{"AdClicked", appPlacement});
            }
        });
    }

    /**
     * A listener passed here goes straight to the base view, so none of the analytics above are
     * logged for it.
     */
    @Override
    public void setExpressAdViewListener(ExpressAdEventListener listener) {
        super.setExpressAdViewListener(listener);
    }


    public interface ExpressAdViewListener {

        void onAdShown();

        void onAdClicked();
    }
}
