/*
 * Loads interstitial ads for one app placement by walking its ad placements in order, one loader
 * at a time, until enough ads arrive or the placements run out. load2 logs the start and gets the
 * placement list; loadAds then recurses from each loader's finish callback, passing on the count
 * still needed. The loading flag and currentLoader are shared with cancel2, which stops the
 * running loader and makes its later callback do nothing. Ads reach the caller as they arrive, and
 * onLoadFinished ends the load unless it was cancelled or superseded.
 */
package com.drabevik.max.security.pro;

import java.util.List;

public class InterstitialAdLoaderWrapper {
    /**
     * Set when a placement starts loading and cleared when the whole load finishes or is cancelled.
     */
    private boolean loading;
    private String appPlacement;
    /**
     * Loader of the placement now loading. It is replaced on each step and cleared by cancel2, so
     * callbacks from any other loader are ignored.
     */
    private InterstitialAdLoader currentLoader;

    InterstitialAdLoaderWrapper(String appPlacement) {
        this.appPlacement = appPlacement;
    }

    // Loads from the placements in order, moving on to the next one while fewer ads than needed were received
    private void loadAds(final List<String> placements, final int totalCount, final InterstitialAdLoaderListener listener) {
        Logger.debug("InterstitialAdWrapper", "AcbInterstitialAdLoaderWrapper realLoadAd() " +
                "adPlacementsList " + placements + " totalCountNeeded " + totalCount);

        if (placements == null || placements.isEmpty()) {
            Logger.debug("InterstitialAdWrapper", "AcbInterstitialAdLoaderWrapper realLoadAd() " +
                    "onAdFinished , adPlacementList is null or empty");
            listener.onLoadFinished();
            return;
        }

        loading = true;
        // Removes the head of the list, so the same list shrinks across the recursive calls and
        // holds only the placements not yet tried.
        final String placement = placements.remove(0);
        final int totalCountNeeded = totalCount;
        currentLoader = InterstitialAdProvider.createLoader(appPlacement, placement);
        final InterstitialAdLoader loader = currentLoader;

        loader.load(totalCountNeeded, new InterstitialAdLoader.InterstitialAdLoadListener() {
            // Counts only the ads from this placement's loader; each step starts again at zero.
            private int loadedCount = 0;
            @Override
            public void onAdReceived(List<InterstitialAdWrapper> list) {
                loadedCount += list.size();
                listener.onAdsReceived(list);
                Logger.debug("InterstitialAdWrapper", "AcbInterstitialAdLoaderWrapper realLoadAd() " +
                        "onAdReceived() " + placement + " list " + list);
            }

            @Override
            public void onAdFinished(AdError AdError) {
                Logger.debug("InterstitialAdWrapper", "AcbInterstitialAdLoaderWrapper realLoadAd() " +
                        "onAdFinished() " + placement + " ; AcbError :" + AdError);
                // A finish from a loader that was cancelled or replaced must neither end nor
                // continue the load.
                if (currentLoader != loader) {
                    return;
                }

                // Ends when no placement is left or this placement met the count it was asked for.
                // Example: 3 needed and the first placement gives 1, so the next is asked for 3 -
                // 1 = 2; if it gives 2, the load finishes.
                if (placements == null || placements.isEmpty() || loadedCount >= totalCountNeeded) {
                    listener.onLoadFinished();

                    // Only the last placement's count decides which event is logged, so ads
                    // received from earlier placements alone lead to load_failed.
                    if (loadedCount > 0) {
                        Analytics.logEvent("IA_APP_" + appPlacement + "_InterstitialAd",
                                new String[] {"AppLoad", "load_success"});
                    } else {
                        Analytics.logEvent("IA_APP_" + appPlacement + "_InterstitialAd",
                                new String[]{"AppLoad", "load_failed"});
                    }

                    loading = false;
                } else {
                    loadAds(placements, totalCount - loadedCount, listener);
                }
            }
        });
    }

    public void cancel2() {
        Logger.debug("InterstitialAdWrapper", "AcbInterstitialAdLoaderWrapper cancel()");

        // Without a running load nothing is logged or cancelled, so a second call does nothing.
        if (!loading) {
            Logger.debug("InterstitialAdWrapper", "AcbInterstitialAdLoaderWrapper cancel() , is not loading , return");
            return;
        }

        Logger.debug("InterstitialAdWrapper", "AcbInterstitialAdLoaderWrapper cancel()");
        Analytics.logEvent("IA_APP_" + appPlacement + "_InterstitialAd",
                 new String[] {"AppLoad", "load_canceled"});
        loading = false;

        if (currentLoader != null) {
            InterstitialAdLoader loader = currentLoader;
            // Cleared before cancel() so that a finish callback raised during cancelling sees a
            // different loader and returns early.
            currentLoader = null;
            loader.cancel();
        }
    }


    public void load2(final int totalCount, final InterstitialAdLoaderListener listener) {
        Logger.debug("InterstitialAdWrapper", "AcbInterstitialAdLoaderWrapper load() appPlacement "
                + appPlacement + " totalCount " + totalCount + " listener " + listener);

        // A null listener throws only when Logger reports a debuggable build; otherwise the load
        // is skipped without notice.
        if (listener == null) {
            if (Logger.isDebuggable()) {
                throw new RuntimeException("AcbInterstitialAdLoaderWrapperListener should not null");
            }
            return;
        }

        Analytics.logEvent("IA_APP_" + appPlacement + "_InterstitialAd",
                 new String[]{"AppLoad", "start_load"});

        final List<String> adPlacements = AdPlacementActivator.PlacementList.getPlacementsForPage(appPlacement);
        // A null or empty placement list finishes at once with onLoadFinished and logs neither
        // load_success nor load_failed.
        loadAds(adPlacements, totalCount, listener);
    }

    public interface InterstitialAdLoaderListener {
        void onLoadFinished();
        void onAdsReceived(List<InterstitialAdWrapper> AdList);
    }
}
