/*
 * Places one native ad slot in the recycler list. The first bind starts a load for its placement
 * through loadAds. A successful result is kept in ads, and its first ad is drawn into the holder's
 * container. Clicking a shown ad starts another load into the same holder. cancelAds is the
 * teardown step: it stops a pending load and releases every ad received so far.
 */
package com.drabevik.max.security.pro;

import android.animation.Animator;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import java.util.ArrayList;
import java.util.List;

public class AdItem extends BaseRecyclerItem {

    /**
     * Non-null only while a request is outstanding. Both load callbacks reset it, and loadAds uses
     * it to refuse a second load at the same time.
     */
    private AdLoader adLoader;
    /**
     * Every ad received over the item's life, kept so cancelAds can release them; entries are only
     * ever appended.
     */
    private List<NativeAd> ads = new ArrayList<>();
    /**
     * Cleared after the first bind, so rebinds of the same item neither start another load nor log
     * the placement view again.
     */
    private boolean pendingFirstBind = true;

    /**
     * Shared by every ad this item shows. Only the viewed event is reported here; clicks go to the
     * per-ad listener set in loadAds.
     */
    private AdEvents.AdEventListener adListener = new AdEvents.AdEventListener() {
        @Override
        public void onAdViewed() {
            Analytics.logEvent("CallAssistant_MainPage_Ads_Viewed", new String[] { "AdType", "Native" });
            Analytics.logEvent("App_ManyInOne_AdViewed", new String[] { "Content", "CallAssistantBlackList" });
            Analytics.logEvent("CallAss_ad_Viewed");
        }

        @Override
        public void onAdClicked() {
        }
    };

    /**
     * Does nothing while a load is pending. Otherwise it activates the placement, creates a loader
     * and requests ads. The callbacks keep the holder passed here and draw the result into it.
     */
    private void loadAds(final AdViewHolder holder) {
        if (adLoader == null) {
            AdManager.activatePlacement("CallAssistantBlackList");
            adLoader = (AdManager.createLoader("CallAssistantBlackList"));
            adLoader.load(new AdLoader.AdLoadListener() {
                @Override
                public void onAdReceived(List<NativeAd> nativeAds) {
                    // A null or empty result shows nothing and leaves adLoader set; only
                    // onAdFinished then clears it.
                    if (nativeAds != null && !nativeAds.isEmpty()) {
                        Analytics.logEvent("App_ManyInOne_Status", new String[] { "Content", "CallAssistantBlackList", "Action", "Load", "Result", "Success" });
                        // Cleared before the click listener is attached, so a click on this ad
                        // passes the null check in loadAds and starts a fresh load.
                        adLoader = null;
                        ads.addAll(nativeAds);

                        // Only the first ad of a batch gets a click listener and is shown; the
                        // rest are just stored for release.
                        nativeAds.get(0).setClickListener(new NativeAd.AdClickListener() {
                            @Override
                            public void onAdClicked() {
                                loadAds(holder);
                                Analytics.logEvent("CallAssistant_MainPage_Ads_Clicked", new String[] { "AdType", "Native" });
                            }
                        });
                        NativeAdViews.showNativeAd(nativeAds.get(0), holder.adContainer, adListener);
                    }
                }

                @Override
                public void onAdFinished(AdPlacementError error) {
                    adLoader = null;
                }
            });
        }
    }

    @Override
    public int getLayoutId() {
        return R.layout.jg;
    }

    public AdViewHolder createViewHolder(ItemAdapter adapter, LayoutInflater layoutInflater, ViewGroup parent) {
        return new AdViewHolder(layoutInflater.inflate(getLayoutId(), parent, false), adapter);
    }

    @Override
    public void bindViewHolder(ItemAdapter adapter, RecyclerView.ViewHolder holder, int position, List payloads) {
        bindAdHolder(adapter, (AdViewHolder)holder, position, payloads);
    }

    /**
     * Only the holder from the first bind receives the ad; later binds do nothing.
     */
    public void bindAdHolder(ItemAdapter adapter, AdViewHolder holder, int position, List payloads) {
        if (pendingFirstBind) {
            loadAds(holder);
            pendingFirstBind = false;
            Analytics.logEvent("App_ManyInOne_PlacementViewed", new String[] { "Content", "CallAssistantBlackList" });
        }
    }

    @Override
    public boolean equals(Object obj) {
        return this == obj;
    }

    @Override
    public RecyclerView.ViewHolder createHolder(ItemAdapter adapter, LayoutInflater layoutInflater, ViewGroup parent) {
        return createViewHolder(adapter, layoutInflater, parent);
    }

    class AdViewHolder extends BaseItemViewHolder {

        ViewGroup adContainer;

        public AdViewHolder(View itemView, ItemAdapter adapter) {
            super(itemView, adapter);
            adContainer = (ViewGroup)itemView.findViewById(R.id.a34);
        }

        @Override
        protected void onItemExpanding(int position) {
            super.onItemExpanding(position);

        }

        @Override
        public void onClick(View v) {
            super.onClick(v);
        }

        @Override
        protected void onItemCollapsing(int position) {
            super.onItemCollapsing(position);
        }

        @Override
        public float getItemSpacing() {
            return DimenUtils.dpToPx(4);
        }

        @Override
        public void addAnimations(List<Animator> animators, int position, boolean expanding) {
            ItemAnimatorUtils.addItemAnimator(animators, itemView, adapter.getRecyclerView(), .05f);
        }
    }

    /**
     * Cancels a pending load, logging the cancel, then calls release on every stored ad.
     */
    public void cancelAds() {
        if (adLoader != null) {
            adLoader.cancel();
            Analytics.logEvent("App_ManyInOne_Status", new String[] { "Content", "CallAssistantBlackList", "Action", "Load", "Result", "Cancel" });
        }
        for (NativeAd nativeAd : ads) {
            nativeAd.release();
        }
    }
}
