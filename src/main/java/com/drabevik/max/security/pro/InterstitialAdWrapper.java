/*
 * Wraps one interstitial ad, held either as an in-process ad or as a remote proxy whose calls can
 * throw RemoteException, and gives both the same show, listener and release operations. The
 * caller's listener is adapted to each ad's event listener, and every event is also logged as
 * analytics under app-placement and ad-placement keys. Before showing,
 * InterstitialAdStats.isWithinDisplayInterval decides whether the ad is suppressed. A successful
 * display calls InterstitialAdStats.onInterstitialShown, which moves the time that check measures
 * from. The listener must be set before showing for a suppressed show to be reported.
 */
package com.drabevik.max.security.pro;

import android.app.Activity;
import android.os.RemoteException;

@SuppressWarnings("unused")
public class InterstitialAdWrapper {

    /**
     * Set only by the in-process constructor, while the other constructor sets proxyAd, so at most
     * one of the two is non-null.
     */
    private InterstitialAd interstitialAd;
    private RemoteInterstitialAd proxyAd;
    /**
     * Last non-null listener given to setInterstitialAdListener2; the show methods use it to
     * report a suppressed show as closed.
     */
    private InterstitialAdWrapperListener listener;

    private String adPlacement;
    private String appPlacement;

    public InterstitialAdWrapper(String appPlacement, String adPlacement, RemoteInterstitialAd acbRemoteInterstitialAd) {
        this.proxyAd = acbRemoteInterstitialAd;
        this.appPlacement = appPlacement;
        this.adPlacement = adPlacement;
    }

    public InterstitialAdWrapper(String appPlacement, String adPlacement, InterstitialAd acbInterstitialAd) {
        this.interstitialAd = acbInterstitialAd;
        this.appPlacement = appPlacement;
        this.adPlacement = adPlacement;
    }

    /**
     * Returns null when neither ad is set or the remote call throws.
     */
    public String getAdUnitId() {
        if (interstitialAd != null) {
            return interstitialAd.getVendorConfig().getAdUnitId();
        } else if (proxyAd != null) {
            try {
                return proxyAd.getAdUnitId();
            } catch (RemoteException e) {
                e.printStackTrace();
            }
        }
        return null;
    }

    /**
     * When the ad is suppressed, showListener is not called; only the listener set by
     * setInterstitialAdListener2 gets onAdClosed2.
     */
    public void showWithActivity(Activity activity, InterstitialAd.InterstitialAdShowListener showListener)
            throws RemoteException {
        // Inside the minimum display interval the ad is not shown and the listener is told it closed
        if ("oneAppMaxSecurityPro".equals("oneAppMaxSecurityPro") && InterstitialAdStats.isWithinDisplayInterval()) {
            if (listener != null) {
                listener.onAdClosed2();
            }
            return;
        }

        if (interstitialAd != null) {
            interstitialAd.setShowFlag(true);
            interstitialAd.show(activity, showListener, "");
            Logger.debug("InterstitialAdWrapper", "AcbInterstitialAdWrapper show(x,y) appPlacement "
                    + appPlacement + " adPlacement " + adPlacement);

            // PendingToShow only records the request; DisplaySucceed or DisplayFailed is logged
            // later from the event listener.
            Analytics.logEvent("IA_APP_" + appPlacement + "_InterstitialAd_ShowStatus", new String[]{"PendingToShow", adPlacement});
        }

        if (proxyAd != null) {
            proxyAd.show();
            Logger.debug("InterstitialAdWrapper", "AcbInterstitialAdWrapper show(x,y) proxy appPlacement "
                    + appPlacement + " adPlacement " + adPlacement);

            // The proxy path needs a non-null showListener to supply the enter animation for the
            // activity transition; 0 means no exit animation.
            activity.overridePendingTransition(showListener.getEnterAnimation(), 0);

            Analytics.logEvent("IA_APP_" + appPlacement + "_InterstitialAd_ShowStatus", new String[]{"ProxyPendingToShow", adPlacement});
        }

    }

    /**
     * A null listener detaches the event listeners of both ads and returns without changing the
     * stored listener.
     */
    public void setInterstitialAdListener2(InterstitialAdWrapperListener listener) throws RemoteException {
        Logger.debug("InterstitialAdWrapper", "AcbInterstitialAdWrapper setInterstitialAdListener() listener " + listener);

        if (listener == null) {
            if (interstitialAd != null) {
                interstitialAd.setEventListener((InterstitialAd.InterstitialAdEventListener) null);
            }

            if (proxyAd != null) {
                proxyAd.setEventListener(null);
            }

            return;
        }

        this.listener = listener;

        if (interstitialAd != null) {
            // Each event goes to the caller first and is logged afterwards; the captured
            // parameter, not the field, is called.
            interstitialAd.setEventListener(new InterstitialAd.InterstitialAdEventListener() {
                @Override
                public void onAdDisplayed() {
                    listener.onAdDisplayed2();

                    Logger.debug("InterstitialAdWrapper", "AcbInterstitialAdWrapper setInterstitialAdListener() " +
                            "onAdDisplayed() appPlacement " + appPlacement + " adPlacement " + adPlacement);

                    // Example: app "Home" and ad "P1" log "IA_APP_Home_InterstitialAd" with
                    // AdViewed=P1 and "IA_AD_P1_InterstitialAd" with AdViewed=Home, plus a
                    // DisplaySucceed status.
                    Analytics.logEvent("IA_APP_" + appPlacement + "_InterstitialAd", new String[]{"AdViewed", adPlacement});
                    Analytics.logEvent("IA_AD_" + adPlacement + "_InterstitialAd", new String[]{"AdViewed", appPlacement});
                    Analytics.logEvent("IA_APP_" + appPlacement + "_InterstitialAd_ShowStatus", new String[]{"DisplaySucceed", adPlacement});

                    if ("oneAppMaxSecurityPro".equals("oneAppMaxSecurityPro")) {
                        // Counts the show and stamps the display time, which starts the interval
                        // that suppresses the next show.
                        InterstitialAdStats.onInterstitialShown(appPlacement);
                    }
                }

                @Override
                public void onAdDisplayFailed(AdError AdError) {
                    listener.onAdDisplayFailed2(AdError);

                    Logger.debug("InterstitialAdWrapper", "AcbInterstitialAdWrapper setInterstitialAdListener() " +
                            "onAdDisplayFailed() appPlacement " + appPlacement + " adPlacement " + adPlacement
                            + " acbError " + AdError);

                    Analytics.logEvent("IA_APP_" + appPlacement + "_InterstitialAd_ShowStatus", new String[]{"DisplayFailed", adPlacement});
                }

                @Override
                public void onAdClicked() {
                    listener.onAdClicked2();

                    Logger.debug("InterstitialAdWrapper", "AcbInterstitialAdWrapper setInterstitialAdListener() " +
                            "onAdClicked() appPlacement " + appPlacement + " adPlacement " + adPlacement);

                    Analytics.logEvent("IA_APP_" + appPlacement + "_InterstitialAd", new String[]{"AdClicked", adPlacement});
                    Analytics.logEvent("IA_AD_" + adPlacement + "_InterstitialAd", new String[]{"AdClicked", appPlacement});
                }

                @Override
                public void onAdClosed() {
                    // Closing is forwarded but logs no analytics event.
                    listener.onAdClosed2();

                    Logger.debug("InterstitialAdWrapper", "AcbInterstitialAdWrapper setInterstitialAdListener() " +
                            "onAdClosed() appPlacement " + appPlacement + " adPlacement " + adPlacement);
                }
            });
        }


        if (proxyAd != null) {
            // Same adapter as for the in-process ad, but the status values carry a "Proxy" prefix
            // so the two kinds can be told apart in the events.
            proxyAd.setEventListener(new InterstitialAd.InterstitialAdEventListener() {
                @Override
                public void onAdDisplayed() {
                    listener.onAdDisplayed2();

                    Logger.debug("InterstitialAdWrapper", "AcbInterstitialAdWrapper setInterstitialAdListener() " +
                            "onAdDisplayed() proxy appPlacement " + appPlacement + " adPlacement " + adPlacement);

                    Analytics.logEvent("IA_APP_" + appPlacement + "_InterstitialAd", new String[]{"AdViewed", adPlacement});
                    Analytics.logEvent("IA_AD_" + adPlacement + "_InterstitialAd", new String[]{"AdViewed", appPlacement});
                    Analytics.logEvent("IA_APP_" + appPlacement + "_InterstitialAd_ShowStatus", new String[]{"ProxyDisplaySucceed", adPlacement});

                    if ("oneAppMaxSecurityPro".equals("oneAppMaxSecurityPro")) {
                        InterstitialAdStats.onInterstitialShown(appPlacement);
                    }
                }

                @Override
                public void onAdDisplayFailed(AdError AdError) {
                    listener.onAdDisplayFailed2(AdError);

                    Logger.debug("InterstitialAdWrapper", "AcbInterstitialAdWrapper setInterstitialAdListener() " +
                            "proxy onAdDisplayFailed() appPlacement " + appPlacement + " adPlacement " + adPlacement
                            + " acbError " + AdError);

                    Analytics.logEvent("IA_APP_" + appPlacement + "_InterstitialAd_ShowStatus", new String[]{"ProxyDisplayFailed", adPlacement});
                }

                @Override
                public void onAdClicked() {
                    listener.onAdClicked2();

                    Logger.debug("InterstitialAdWrapper", "AcbInterstitialAdWrapper setInterstitialAdListener() " +
                            "proxy onAdClicked() appPlacement " + appPlacement + " adPlacement " + adPlacement);

                    Analytics.logEvent("IA_APP_" + appPlacement + "_InterstitialAd", new String[]{"AdClicked", adPlacement});
                    Analytics.logEvent("IA_AD_" + adPlacement + "_InterstitialAd", new String[]{"AdClicked", appPlacement});
                }

                @Override
                public void onAdClosed() {
                    listener.onAdClosed2();

                    Logger.debug("InterstitialAdWrapper", "AcbInterstitialAdWrapper setInterstitialAdListener() " +
                            "proxyonAdClosed() appPlacement " + appPlacement + " adPlacement " + adPlacement);
                }
            });
        }
    }


    /**
     * Like showWithActivity but without an activity or show listener, so the proxy path sets no
     * transition animation.
     */
    public void show2() throws RemoteException {
        if ("oneAppMaxSecurityPro".equals("oneAppMaxSecurityPro") && InterstitialAdStats.isWithinDisplayInterval()) {
            if (listener != null) {
                listener.onAdClosed2();
            }
            return;
        }

        if (interstitialAd != null) {
            interstitialAd.setShowFlag(true);
            interstitialAd.show(null, "");
            Logger.debug("InterstitialAdWrapper", "AcbInterstitialAdWrapper show() appPlacement "
                    + appPlacement + " adPlacement " + adPlacement);

            Analytics.logEvent("IA_APP_" + appPlacement + "_InterstitialAd_ShowStatus", new String[]{"PendingToShow", adPlacement});
        }

        if (proxyAd != null) {
            proxyAd.show();
            Logger.debug("InterstitialAdWrapper", "AcbInterstitialAdWrapper show() proxy appPlacement "
                    + appPlacement + " adPlacement " + adPlacement);

            Analytics.logEvent("IA_APP_" + appPlacement + "_InterstitialAd_ShowStatus", new String[]{"ProxyPendingToShow", adPlacement});
        }
    }

    /**
     * Releases whichever ad is set; a RemoteException from the proxy is printed and not rethrown.
     * The stored listener is kept.
     */
    public void release2() {
        if (interstitialAd != null) {
            interstitialAd.release();
            Logger.debug("InterstitialAdWrapper", "AcbInterstitialAdWrapper release() appPlacement "
                    + appPlacement + " adPlacement " + adPlacement);
        }

        if (proxyAd != null) {
            try {
                proxyAd.release();
                Logger.debug("InterstitialAdWrapper", "AcbInterstitialAdWrapper release() proxy appPlacement "
                        + appPlacement + " adPlacement " + adPlacement);
            } catch (RemoteException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Callbacks the caller implements. onAdClosed2 also arrives when a show is suppressed, with no
     * display event before it.
     */
    public interface InterstitialAdWrapperListener {
        void onAdDisplayed2();
        void onAdDisplayFailed2(AdError AdError);
        void onAdClicked2();
        void onAdClosed2();
    }
}
