/*
 * Shows the VIP feature detail page, with a three-column grid listing the features below the
 * description. It reads the page source and feature type from the intent, highlights a phrase in
 * the description, and logs a view event chosen by the source. The enable button logs the click,
 * opens the success page with the same source and feature type, then finishes; the other button
 * only closes the page.
 */
package com.bridazo.test.main.freevip;

import android.os.Build;
import android.os.Bundle;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.widget.TextView;

import com.drabevik.max.security.pro.R;
import com.drabevik.max.security.pro.FreeVipHelper;
import com.drabevik.max.security.pro.FeatureListAdapter;
import com.drabevik.max.security.pro.Analytics;
import com.drabevik.max.security.pro.StatusBarUtils;
import com.drabevik.max.security.pro.TopicTracker;
import com.drabevik.max.security.pro.ResourceCompat;
import com.bridazo.test.HSAppCompatActivity;

/**
 * Vip Feature Detail Page
 */

public class ActiveVipDetailActivity extends HSAppCompatActivity {

    private String pageSource = "";
    private int featureType;

    @Override
    protected void applyToolbarColor() {
        // From API 19 the status bar turns translucent, so ax3 gets top padding equal to the
        // status bar height and its content starts below the bar.
        if (Build.VERSION.SDK_INT >= 19) {
            StatusBarUtils.setTranslucentStatusBar(this);
            StatusBarUtils.setStatusBarAlpha(this, 44);
            findViewById(R.id.ax3).setPadding(0, StatusBarUtils.getStatusBarHeight(this), 0, 0);
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.ah);

        if (getIntent() != null) {
            // pageSource becomes null if the extra is absent; the constant-first equals calls
            // below treat that as no known source.
            pageSource = getIntent().getStringExtra("EXTRA_KEY_PAGE_SOURCE");
            featureType = getIntent().getIntExtra("EXTRA_KEY_FROM_FEATURE_TYPE", 0);
        }

        findViewById(R.id.py).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        findViewById(R.id.a_).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                TopicTracker.logEvent("topic-76719u9id", "vip_enable_btn_click");

                // The click event differs by source: the recommend page logs its own event with an
                // App_Launch source, and every other source logs the generic details-page event.
                if ("PAGE_SOURCE_RECOMMEND_PAGE".equals(pageSource)) {
                    Analytics.logEvent("Vip_RecommendPage_EnableNow_Clicked",
                            new String[]{"Source", "App_Launch"});
                } else {
                    Analytics.logEvent("Vip_DetailsPage_EnableNow_Clicked");
                }

                FreeVipHelper.startVipSuccessPage(ActiveVipDetailActivity.this, pageSource, featureType);

                // Finishing right after the success page is started means going back from there
                // does not return here.
                finish();
            }
        });

        String key = getString(R.string.apx);
        String value = getString(R.string.ei);
        // indexOf finds the first occurrence of the apx text in ei; when it is absent, indexOf
        // returns -1 and no color span is set.
        int start = value.indexOf(key);
        Spannable span = new SpannableString(value);
        if (start >= 0) {
            span.setSpan(new ForegroundColorSpan(ResourceCompat.getColor(this, R.color.q5)), start,
                    start + key.length(),
                    Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        }
        ((TextView) findViewById(R.id.h8)).setText(span);

        // The adapter inflates item layout kp, and the grid manager lays the items out three per
        // row.
        FeatureListAdapter featureListAdapter = new FeatureListAdapter(this, R.layout.kp);
        RecyclerView featureListView = (RecyclerView) findViewById(R.id.bi4);
        featureListView.setLayoutManager(new GridLayoutManager(this, 3));
        featureListView.setAdapter(featureListAdapter);

        if ("PAGE_SOURCE_RECOMMEND_PAGE".equals(pageSource)) {
            Analytics.logEvent("Vip_RecommendPage_Viewed",
                    new String[]{"Source", "App_Launch"});

            // Only views from the recommend page update the app-launch view count and the
            // last-viewed time.
            FreeVipHelper.incrementAppLaunchViewedCount();
            FreeVipHelper.setAppLaunchViewedTime(System.currentTimeMillis());
        } else if ("PAGE_SOURCE_ADVANCE_HEADER".equals(pageSource)) {
            Analytics.logEvent("Vip_DetailsPage_Viewed",
                    new String[]{"Source", "Tab_Advanced_Vip_Recommend_EnableBtn"});
        } else if ("PAGE_SOURCE_ADVANCE_FEATURE".equals(pageSource)) {
            Analytics.logEvent("Vip_DetailsPage_Viewed",
                    new String[]{"Source", "Tab_Advanced_Feature"});
        } else if ("PAGE_SOURCE_MAIN_PAGE_ENTRANCE".equals(pageSource)) {
            Analytics.logEvent("Vip_DetailsPage_Viewed",
                    new String[]{"Source", "MainPage_Vip_Entrance"});
        }
        TopicTracker.logEvent("topic-76719u9id", "vip_page_viewed");
    }
}
