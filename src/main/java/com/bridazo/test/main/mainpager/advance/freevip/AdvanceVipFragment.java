/*
 * Shows a tab made of two parts: a grid of feature tiles in three titled sections, and a header
 * card above it. The header card holds exactly one of three views, and headerState records which
 * one, so the same view is not added twice. The three views are a VIP header from a placement, a
 * placeholder view, or a native ad loaded on demand. onStart() and setUserVisibleHint() both lead
 * to onFragmentVisible() once the fragment is started and visible to the user. onFragmentVisible()
 * logs view events, picks the header and, when the network analysis entrance is active, registers
 * a content observer and rebuilds the list. That observer is removed in onStop() or when the tab
 * is hidden. onDestroyView() cancels any pending ad load, releases the held ad and resets
 * headerState, so the next view starts from an empty card.
 */
package com.bridazo.test.main.mainpager.advance.freevip;

import android.content.Context;
import android.database.ContentObserver;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.Fragment;
import android.support.v7.widget.CardView;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.drabevik.max.security.pro.AdEvents;
import com.drabevik.max.security.pro.AdLoader;
import com.drabevik.max.security.pro.AdManager;
import com.drabevik.max.security.pro.AdPlacementError;
import com.drabevik.max.security.pro.AdStateManager;
import com.drabevik.max.security.pro.AdvanceFeatureRegistry;
import com.drabevik.max.security.pro.AdvanceHeaderPlacement;
import com.drabevik.max.security.pro.Analytics;
import com.drabevik.max.security.pro.BaseRecyclerItem;
import com.drabevik.max.security.pro.BitmapUtils;
import com.drabevik.max.security.pro.FeatureTile;
import com.drabevik.max.security.pro.HeaderView;
import com.drabevik.max.security.pro.HeaderViewFactory;
import com.drabevik.max.security.pro.ItemAdapter;
import com.drabevik.max.security.pro.Logger;
import com.drabevik.max.security.pro.NativeAd;
import com.drabevik.max.security.pro.NativeAdViews;
import com.drabevik.max.security.pro.NetworkAnalysisEntrance;
import com.drabevik.max.security.pro.NetworkUsageCardAdapter;
import com.drabevik.max.security.pro.R;
import com.drabevik.max.security.pro.AutopilotConfig;
import com.drabevik.max.security.pro.StatusBarUtils;
import com.drabevik.max.security.pro.TextHeaderItem;
import com.drabevik.max.security.pro.TopicTracker;
import com.drabevik.max.security.pro.VipStateManager;
import com.bridazo.test.main.MainActivity;
import com.bridazo.test.module.networkanalysis.data.NetworkAnalysisContentProvider;

import eu.davidea.flexibleadapter.common.SmoothScrollGridLayoutManager;

import java.util.ArrayList;
import java.util.List;

public class AdvanceVipFragment extends Fragment {
    private ItemAdapter<BaseRecyclerItem> adapter;

    /**
     * Cast from the host activity in onAttach(); a host of any other type throws
     * ClassCastException there.
     */
    private MainActivity activity;

    private AdvanceFeatureRegistry dataProvider;

    private HeaderView vipHeaderView;
    /**
     * Kept so showVipHeader() can compare placement names and rebuild the header only when the
     * placement changes.
     */
    private HeaderViewFactory currentVipCard;
    private CardView adCard;
    private HeaderView placeHolderView;
    /**
     * Non-null only while a load is pending. Both load callbacks set it back to null, and
     * updateHeaderArea2() starts a new load only when it is null.
     */
    private AdLoader adLoader;
    private NativeAd nativeAd;

    // 0: placeholder shown, 1: VIP header shown, 2: native ad shown
    private int headerState = -1;

    private boolean viewCreated;
    /**
     * True between onStart() and onStop(). It gates setUserVisibleHint(), which can be called
     * before the view and adapter exist.
     */
    private boolean fragmentStarted;

    private ContentObserver contentObserver;

    // Adapter positions of the section headers, which span the full row
    private int[] sectionStarts = new int[3];

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        activity = (MainActivity) getActivity();
        dataProvider = new AdvanceFeatureRegistry();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.i6, container, false);
        // Pads the content down by the status bar height so it is not drawn under the bar.
        view.findViewById(R.id.ax2).setPadding(0, StatusBarUtils.getStatusBarHeight((Context) activity), 0, 0);

        adCard = (CardView) view.findViewById(R.id.a83);

        // A remote boolean flag, false by default, decides whether this view is shown.
        if (AutopilotConfig.getBoolean("topic-7705zbeha", "if_brand_exposure", false)) {
            view.findViewById(R.id.agv).setVisibility(View.VISIBLE);
        }

        initRecyclerView(view);

        return view;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();

        // The pending load is cancelled and the held ad released before the card is emptied.
        // Resetting headerState to -1 makes the next showPlaceHolder() or showVipHeader() add a
        // view to the new card, instead of assuming one is already there.
        if (adLoader != null) {
            adLoader.cancel();
        }

        if (nativeAd != null) {
            nativeAd.release();
        }

        adCard.removeAllViews();
        headerState = -1;
    }

    @Override
    public void onResume() {
        super.onResume();
        Logger.log("AdvanceVipFragment", "onResume: ");
    }

    @Override
    public void onStart() {
        super.onStart();

        fragmentStarted = true;
        Logger.log("AdvanceVipFragment", "onStart: getUserVisibleHint() = " + getUserVisibleHint());
        // When visible at start, the full visible path runs. Otherwise the card just gets a VIP
        // header or the placeholder, with no refresh, no events and no ad load.
        if (getUserVisibleHint()) {
            onFragmentVisible();
        } else {
            if (!showVipHeader(false)) {
                showPlaceHolder(false);
            }
        }
    }

    @Override
    public void onStop() {
        super.onStop();

        fragmentStarted = false;
        // The observer is registered only on the visible path, so it is unregistered only in that
        // case.
        if (getUserVisibleHint()) {
            unregisterContentObserver();
        }
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        Logger.log("AdvanceVipFragment", "setUserVisibleHint: isVisibleToUser = " + isVisibleToUser + ", isViewCreated = " + viewCreated);
        Logger.log("AdvanceVipFragment", "setUserVisibleHint: isVisibleToUser = " + isVisibleToUser + ", fragmentStart = " + fragmentStarted);
        // Before onStart() only the hint is stored, and onStart() reads it back. Once started,
        // becoming visible runs the visible path and becoming hidden drops the observer.
        if (isVisibleToUser && fragmentStarted) {
            adapter.notifyDataSetChanged();
            onFragmentVisible();
        } else if (fragmentStarted) {
            unregisterContentObserver();
        }
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        viewCreated = true;
        Logger.log("AdvanceVipFragment", "onViewCreated: getUserVisibleHint() = " + getUserVisibleHint());
    }

    private void initRecyclerView(View view) {
        RecyclerView recycler = (RecyclerView) view.findViewById(R.id.cc);
        adapter = new ItemAdapter<>(buildItems());
        adapter.initialize();
        adapter.addListener(new ItemAdapter.ItemClickListener() {
            @Override
            public boolean onItemClick(int position) {
                // Only tile cards forward a click to their tile's own action. Returning false in
                // every case leaves the adapter's default handling in place.
                if (adapter.getItem(position) instanceof NetworkUsageCardAdapter) {
                    ((NetworkUsageCardAdapter) adapter.getItem(position)).getData().clickAction.onItemClick(activity);
                }
                return false;
            }
        });

        recycler.setLayoutManager(createLayoutManager());
        recycler.setAdapter(adapter);
        recycler.setHasFixedSize(true);
        recycler.setNestedScrollingEnabled(false);
    }

    private GridLayoutManager createLayoutManager() {
        SmoothScrollGridLayoutManager layoutManager = new SmoothScrollGridLayoutManager(activity, 3);
        layoutManager.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
            @Override
            public int getSpanSize(int pos) {
                // Section header positions take the full three-column row and every other position
                // takes one column. For example, with 2 primary and 3 secondary tiles,
                // sectionStarts is {0, 3, 7}, so positions 0, 3 and 7 are full width.
                for (int sectionStart : sectionStarts) {
                    if (pos == sectionStart) {
                        return 3;
                    }
                }
                return 1;
            }
        });
        return layoutManager;
    }

    private List<BaseRecyclerItem> buildItems() {
        List<BaseRecyclerItem> items = new ArrayList<>();
        int sectionStart = 0;
        // Rewritten on every rebuild, so the span lookup follows the current list sizes.
        sectionStarts[0] = sectionStart;

        final TextHeaderItem mainHeaderItem = new TextHeaderItem(activity.getString(R.string.aq));
        List<FeatureTile> mainItems = dataProvider.getPrimaryItems();
        for (FeatureTile item : mainItems) {
            NetworkUsageCardAdapter card = new NetworkUsageCardAdapter(activity, item);
            card.setHeader(mainHeaderItem);
            items.add(card);
        }
        // Each section takes its tile count plus one position for its header, so the next header's
        // position is this running sum.
        sectionStart += mainItems.size() + 1;
        sectionStarts[1] = sectionStart;

        final TextHeaderItem dataManageHeader = new TextHeaderItem(activity.getString(R.string.ar));
        List<FeatureTile> dataItems = dataProvider.getSecondaryItems();
        for (FeatureTile item : dataItems) {
            NetworkUsageCardAdapter card = new NetworkUsageCardAdapter(activity, item);
            card.setHeader(dataManageHeader);
            items.add(card);
        }
        sectionStart += dataItems.size() + 1;
        sectionStarts[2] = sectionStart;

        final TextHeaderItem networkSecurityHeader = new TextHeaderItem(activity.getString(R.string.ap));
        List<FeatureTile> securityItems = dataProvider.getTertiaryItems();
        for (FeatureTile item : securityItems) {
            NetworkUsageCardAdapter card = new NetworkUsageCardAdapter(activity, item);
            card.setHeader(networkSecurityHeader);
            items.add(card);
        }

        return items;
    }

    private void showHeaderView(View view) {
        // Every non-ad header fades in from transparent over 400 ms with no card elevation. The ad
        // path sets its own 2 dp elevation.
        adCard.setAlpha(0f);
        adCard.removeAllViews();
        adCard.addView(view);
        adCard.setCardElevation(0f);
        adCard.animate().alpha(1f).setDuration(400).start();
    }

    private void refreshHeader(final boolean fromGetVisible) {
        // Used as the fallback after an ad fails. It does nothing when the placeholder is already
        // showing, so in that case the placeholder is not refreshed either.
        if (headerState != 0) {
            showPlaceHolder(fromGetVisible);
        }
    }

    private void onFragmentVisible() {
        Logger.log("AdvanceVipFragment", "onFragmentVisible: ");
        Analytics.logEvent("Tab_Advanced_Viewed");
        TopicTracker.logEvent("topic-7705zbeha", "advancedpage_title_viewed");
        TopicTracker.logEvent("topic-7705zbeha", "max_brand_viewed");
        Analytics.logEvent("MaxSymbol_Viewed", new String[]{"Location", "AdvancedPage_Title"});

        updateHeaderArea2();

        if (NetworkAnalysisEntrance.isActivated()) {
            TopicTracker.logEvent("topic-1540977353033-830", "entrance_viewed");
            Analytics.logEvent("NetworkAnalysis_PermanentEntrance_Viewed");

            // The Handler is bound to the calling thread's looper, so onChange() runs there and
            // only redraws the existing items.
            contentObserver = new ContentObserver(new Handler()) {
                @Override
                public void onChange(boolean selfChange) {
                    super.onChange(selfChange);
                    adapter.notifyDataSetChanged();
                }
            };
            // Each visible pass creates and registers a new observer.
            NetworkAnalysisContentProvider.registerUsageObserver(activity, contentObserver);

            // Rebuilding from the registry also rewrites sectionStarts for the new list.
            adapter.updateItems(buildItems());
        }
    }

    private void showPlaceHolder(boolean fromGetVisible) {
        if (headerState != 0) {
            // Created on first use and kept, so switching back reuses the same instance and its
            // cached state.
            if (placeHolderView == null) {
                placeHolderView = new AdvancePlaceHolderView(activity);
            }
            showHeaderView(placeHolderView.getView());
            headerState = 0;
        }

        // Refreshes only on the visible path. Its first refresh plays the animation.
        if (fromGetVisible) {
            placeHolderView.refresh();
        }
    }

    private void unregisterContentObserver() {
        if (contentObserver != null) {
            NetworkAnalysisContentProvider.unregisterUsageObserver(activity, contentObserver);
            contentObserver = null;
        }
    }

    /**
     * Passed along with the native ad so ad view and click events are logged under both topics.
     */
    private AdEvents.AdEventListener adEventListener = new AdEvents.AdEventListener() {
        @Override
        public void onAdViewed() {
            TopicTracker.logEvent("topic-768rhehwt", "advanced_ad_viewed");
            TopicTracker.logEvent("topic-772fkkwgi", "ad_view");
        }

        @Override
        public void onAdClicked() {
            TopicTracker.logEvent("topic-768rhehwt", "advanced_ad_click");
            TopicTracker.logEvent("topic-772fkkwgi", "ad_click");
        }
    };

    private void updateHeaderArea2() {
        Logger.log("AdvanceVipFragment", "updateHeaderArea()");

        // A VIP header from the placement takes priority. When one exists, no ad chance is logged
        // and no load starts.
        if (showVipHeader(true)) {
            return;
        }

        TopicTracker.logEvent("topic-768rhehwt", "advanced_ad_frontchance");
        AdManager.logFrontChance("AdvanceHeader");

        // Ad-free users, and users whose ad type is anything other than "New_Have_Ad", get the
        // placeholder and no load. Otherwise the current placeholder or VIP header is refreshed
        // while the ad loads; a shown ad (state 2) is not refreshed.
        if (AdStateManager.getInstance().isAdFree() || !"New_Have_Ad".equals(VipStateManager.getInstance().getAdType())) {
            showPlaceHolder(true);

            return;
        } else {
            if (headerState == 0 && placeHolderView != null) {
                placeHolderView.refresh();
            } else if (headerState == 1 && vipHeaderView != null) {
                vipHeaderView.refresh();
            }
        }

        if (adLoader == null) {
            // Only one ad is held at a time, so the previous one is released before a new load
            // starts.
            if (nativeAd != null) {
                nativeAd.release();
            }

            Logger.log("AdvanceVipFragment", "updateHeaderArea(), start load ad");
            TopicTracker.logEvent("topic-768rhehwt", "advanced_ad_chance");
            AdManager.logChance("AdvanceHeader");
            adLoader = AdManager.createLoader("AdvanceHeader");
            adLoader.load(new AdLoader.AdLoadListener() {
                @Override
                public void onAdFinished(AdPlacementError error) {
                    // Cleared first so a later visible pass can start another load, even if this
                    // callback returns early.
                    adLoader = null;
                    // Returns when error is null. Only a non-null error leads to the placeholder
                    // fallback, which is refreshed only if the tab is currently visible.
                    if (error == null || activity.isFinishing()) {
                        return;
                    }

                    refreshHeader(getUserVisibleHint());
                }

                @Override
                public void onAdReceived(List<NativeAd> ads) {
                    adLoader = null;
                    if (activity.isFinishing()) {
                        return;
                    }

                    if (ads == null || ads.isEmpty()) {
                        refreshHeader(getUserVisibleHint());
                    } else {
                        Logger.log("AdvanceVipFragment", "updateHeaderArea(), onAdReceived(), ad list size = " + ads.size());

                        // Only the first ad is used. A null, expired or released ad falls back to
                        // the placeholder.
                        nativeAd = ads.get(0);
                        if (nativeAd == null || nativeAd.isExpired() || nativeAd.isReleased()) {
                            refreshHeader(getUserVisibleHint());
                        } else {
                            adCard.setAlpha(0f);
                            adCard.setCardElevation(BitmapUtils.dpToPx(activity, 2f));

                            NativeAdViews.showNativeAd(nativeAd, adCard, adEventListener);

                            adCard.animate().alpha(1f).setDuration(400).start();
                            // Marking state 2 means a later fallback or visible pass will swap the
                            // ad out for the placeholder.
                            headerState = 2;
                        }
                    }
                }
            });
        }
    }

    /**
     * Returns false when the placement has no valid content, and callers then fall back to the
     * placeholder. A new view is built when the card is not showing a VIP header, or when the
     * placement name differs from the one shown. Otherwise the existing view is kept and, on the
     * visible path, refreshed.
     */
    public boolean showVipHeader(boolean fromGetVisible) {
        HeaderViewFactory card = AdvanceHeaderPlacement.getInstance().createValidContent2();
        if (card == null) {
            return false;
        }

        if (headerState != 1 || currentVipCard == null || !currentVipCard.getPlacementName().equals(card.getPlacementName())) {
            currentVipCard = card;
            vipHeaderView = currentVipCard.createView(activity);
            showHeaderView(vipHeaderView.getView());
            headerState = 1;
        }

        if (fromGetVisible) {
            vipHeaderView.refresh();
        }

        return true;
    }
}
