/*
 * Advanced tab that shows two grids of feature cards: a top grid from AdvancedFeaturesExtended and
 * a bottom grid from AdvancedFeaturesPrimary. Tapping a card asks the matching data source to open
 * that feature. onStart, onStop and setUserVisibleHint together decide when the tab counts as
 * seen, and onFragmentVisible runs only while the fragment is both started and visible to the
 * user. Each such visit logs view events. When network analysis is activated, the visit also
 * registers a content observer that refreshes the top grid and rebuilds the top cards from a new
 * data source. The observer is removed when the fragment stops while visible, or is hidden while
 * started.
 */
package com.bridazo.test.main.mainpager.advance;

import android.content.Context;
import android.database.ContentObserver;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.Fragment;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.drabevik.max.security.pro.AdvancedFeaturesExtended;
import com.drabevik.max.security.pro.AdvancedFeaturesPrimary;
import com.drabevik.max.security.pro.Analytics;
import com.drabevik.max.security.pro.BaseRecyclerItem;
import com.drabevik.max.security.pro.ColoredTitleItem;
import com.drabevik.max.security.pro.FeatureCardItem;
import com.drabevik.max.security.pro.FeatureEntry;
import com.drabevik.max.security.pro.ItemAdapter;
import com.drabevik.max.security.pro.Logger;
import com.drabevik.max.security.pro.NetworkAnalysisEntrance;
import com.drabevik.max.security.pro.R;
import com.drabevik.max.security.pro.AutopilotConfig;
import com.drabevik.max.security.pro.StatusBarUtils;
import com.drabevik.max.security.pro.TopicTracker;
import com.bridazo.test.main.MainActivity;
import com.bridazo.test.module.networkanalysis.data.NetworkAnalysisContentProvider;

import eu.davidea.flexibleadapter.common.SmoothScrollGridLayoutManager;

import java.util.ArrayList;
import java.util.List;

public class AdvanceFragment extends Fragment {

    /**
     * Cast from the host in onAttach; a host that is not a MainActivity throws ClassCastException
     * here.
     */
    private MainActivity activity;
    private ItemAdapter<BaseRecyclerItem> topAdapter, bottomAdapter;
    private AdvancedFeaturesExtended topDataSource;
    private AdvancedFeaturesPrimary bottomDataSource;
    /**
     * isStarted is true from onStart until onStop and controls whether a visibility change acts at
     * once.
     */
    private boolean isViewCreated, isStarted;
    /**
     * Non-null only while registered; unregisterNetworkObserver sets it back to null.
     */
    private ContentObserver networkObserver;

    /**
     * Returns a new manager on each call because each RecyclerView needs its own. Position 0 spans
     * all three columns and every other position spans one; for example, seven items give one
     * full-width row followed by two rows of three.
     */
    private GridLayoutManager createGridLayoutManager() {
        GridLayoutManager manager = new SmoothScrollGridLayoutManager(activity, 3);
        // The first item spans the full row
        manager.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
            @Override
            public int getSpanSize(int position) {
                if (position == 0) {
                    return 3;
                } else {
                    return 1;
                }
            }
        });
        return manager;
    }


    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        activity = (MainActivity) getActivity();
        // Both data sources are built here so they exist before onCreateView reads them.
        bottomDataSource = new AdvancedFeaturesPrimary(activity);
        topDataSource = new AdvancedFeaturesExtended(activity);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View contentView = inflater.inflate(R.layout.i5, container, false);
        View statusBar = contentView.findViewById(R.id.ax2);
        // Pushes the content below the status bar by its height.
        statusBar.setPadding(0, StatusBarUtils.getStatusBarHeight(activity), 0, 0);
        //品牌标识
        if (AutopilotConfig.getBoolean("topic-7705zbeha", "if_brand_exposure", false)) {
            contentView.findViewById(R.id.agv).setVisibility(View.VISIBLE);
        }
        setupBottomList(contentView);
        setupTopList(contentView);
        return contentView;
    }

    private void setupTopList(View contentView) {
        RecyclerView topListView = (RecyclerView) contentView.findViewById(R.id.bgv);
        List<BaseRecyclerItem> list = new ArrayList<>();
        List<FeatureEntry> featureEntries = topDataSource.getFeatures();
        // The title item is never added to the list; each card only receives it through
        // setListener.
        ColoredTitleItem titleItem = new ColoredTitleItem(activity.getString(R.string.xy), activity.getResources().getColor(R.color.cs));
        for (FeatureEntry item : featureEntries) {
            FeatureCardItem cardItem = new FeatureCardItem(true, true, activity, item);
            cardItem.setListener(titleItem);
            list.add(cardItem);
        }
        topAdapter = new ItemAdapter<>(list);
        topAdapter.showAllHeaders();
        topAdapter.setOnItemClickListener(new ItemAdapter.ItemClickListener() {
            @Override
            public boolean onItemClick(int position) {
                // Position 0 is skipped; every other position is cast to FeatureCardItem, and the
                // feature is opened through whichever topDataSource is current, which may be the
                // one rebuilt in onFragmentVisible.
                if (position != 0) {
                    FeatureEntry itemClicked = ((FeatureCardItem) topAdapter.getItem(position)).getFeature();
                    topDataSource.openFeature(itemClicked.getType());
                }
                return true;
            }
        });
        topListView.setLayoutManager(createGridLayoutManager());
        topListView.setAdapter(topAdapter);
        topListView.setHasFixedSize(true);
        // With nested scrolling turned off, the list does not pass its scroll events to its
        // parents.
        topListView.setNestedScrollingEnabled(false);
    }

    private void setupBottomList(View contentView) {
        RecyclerView bottomListView = (RecyclerView) contentView.findViewById(R.id.aph);
        List<BaseRecyclerItem> list = new ArrayList<>();
        List<FeatureEntry> featureEntries = bottomDataSource.getFeatures();
        ColoredTitleItem titleItem = new ColoredTitleItem(activity.getString(R.string.xs), activity.getResources().getColor(R.color.cs));
        for (FeatureEntry item : featureEntries) {
            FeatureCardItem cardItem = new FeatureCardItem(true, false, activity, item);
            cardItem.setListener(titleItem);
            list.add(cardItem);
        }
        bottomAdapter = new ItemAdapter<>(list);
        bottomAdapter.showAllHeaders();
        bottomAdapter.setOnItemClickListener(new ItemAdapter.ItemClickListener() {
            @Override
            public boolean onItemClick(int position) {
                // Items that are not cards are ignored by the instanceof check, so they do nothing
                // when clicked.
                if (bottomAdapter.getItem(position) instanceof FeatureCardItem) {
                    FeatureCardItem item = (FeatureCardItem) bottomAdapter.getItem(position);
                    FeatureEntry itemClicked = item.getFeature();
                    bottomDataSource.openFeature(itemClicked.getType());
                }
                return true;
            }
        });
        bottomListView.setLayoutManager(createGridLayoutManager());
        bottomListView.setAdapter(bottomAdapter);
        bottomListView.setNestedScrollingEnabled(false);
    }

    @Override
    public void onResume() {
        super.onResume();
        Logger.debug("AdvanceFragment", "onResume: ");
    }

    @Override
    public void onStart() {
        super.onStart();
        isStarted = true;
        Logger.debug("AdvanceFragment", "onStart: " + "getUserVisibleHint() = " + getUserVisibleHint());
        // Covers the case where the hint is already true when the fragment starts, for example on
        // return from another activity.
        if (getUserVisibleHint()) {
            onFragmentVisible();
        }
    }

    @Override
    public void onStop() {
        super.onStop();
        isStarted = false;
        // Unregisters only while visible; when hidden, setUserVisibleHint(false) has already
        // removed the observer.
        if (getUserVisibleHint()) {
            unregisterNetworkObserver();
        }
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        isViewCreated = true;
        Logger.debug("AdvanceFragment", "onViewCreated: " + "getUserVisibleHint() = " + getUserVisibleHint());
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        Logger.debug("AdvanceFragment", "setUserVisibleHint: isVisibleToUser = " + isVisibleToUser + ", isViewCreated = " + isViewCreated);
        Logger.debug("AdvanceFragment", "setUserVisibleHint: isVisibleToUser = " + isVisibleToUser + ", fragmentStart = " + isStarted);
        // The hint can arrive before onStart; then it is only stored, and onStart later handles
        // the visit.
        if (isVisibleToUser && isStarted) {
            topAdapter.notifyDataSetChanged();
            onFragmentVisible();
        } else if (isStarted) {
            unregisterNetworkObserver();
        }
    }

    private void onFragmentVisible() {
        Logger.debug("AdvanceFragment", "onFragmentVisible: ");
        Analytics.logEvent("Tab_Advanced_Viewed");
        TopicTracker.logEvent("topic-7705zbeha", "advancedpage_title_viewed");
        TopicTracker.logEvent("topic-7705zbeha", "max_brand_viewed");
        Analytics.logEvent("MaxSymbol_Viewed", new String[]{"Location", "AdvancedPage_Title"});
        if (NetworkAnalysisEntrance.isActivated()) {
            TopicTracker.logEvent("topic-1540977353033-830", "entrance_viewed");
            Analytics.logEvent("NetworkAnalysis_PermanentEntrance_Viewed");
            // A Handler made on the calling thread delivers onChange on that thread, so the
            // adapter is refreshed there.
            networkObserver = new ContentObserver(new Handler()) {
                @Override
                public void onChange(boolean selfChange) {
                    super.onChange(selfChange);
                    topAdapter.notifyDataSetChanged();
                }
            };
            NetworkAnalysisContentProvider.registerUsageObserver(activity, networkObserver);
            // Replaces the field with a fresh source and turns its features into new cards, with
            // title colour cp where setupTopList uses cs; updateDataSet swaps them into the
            // existing adapter.
            topDataSource = new AdvancedFeaturesExtended(activity);
            List<BaseRecyclerItem> list = new ArrayList<>();
            List<FeatureEntry> featureEntries = topDataSource.getFeatures();
            ColoredTitleItem titleItem = new ColoredTitleItem(activity.getString(R.string.xy), activity.getResources().getColor(R.color.cp));
            for (FeatureEntry item : featureEntries) {
                FeatureCardItem cardItem = new FeatureCardItem(true, true, activity, item);
                cardItem.setListener(titleItem);
                list.add(cardItem);
            }
            topAdapter.updateDataSet(list);
        }
    }

    private void unregisterNetworkObserver() {
        // Does nothing when no observer is registered, so repeated calls or a call before any
        // registration have no effect.
        if (networkObserver != null) {
            NetworkAnalysisContentProvider.unregisterUsageObserver(activity, networkObserver);
            networkObserver = null;
        }
    }
}
