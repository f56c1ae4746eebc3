/*
 * Shows the free VIP offer page. It reads the page source and feature type from the launching
 * intent, highlights one phrase in the description, and logs a view event chosen by the source.
 * Tapping the enable button logs the click, starts the success page with the same source and
 * feature type, and closes this page; the other button simply closes it.
 */
package com.bridazo.test.main.freevip;

import android.os.Build;
import android.os.Bundle;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.widget.TextView;

import com.drabevik.max.security.pro.R;
import com.drabevik.max.security.pro.FreeVipHelper;
import com.drabevik.max.security.pro.Analytics;
import com.drabevik.max.security.pro.StatusBarUtils;
import com.drabevik.max.security.pro.TopicTracker;
import com.drabevik.max.security.pro.ResourceCompat;
import com.bridazo.test.HSAppCompatActivity;

public class ActiveVipActivity extends HSAppCompatActivity {

    private String pageSource = "";
    private int featureType;

    @Override
    protected void applyToolbarColor() {
        // On API 19 and above the status bar is made translucent, so view ax3 is padded down by
        // the status bar height to keep it out from under the bar.
        if (Build.VERSION.SDK_INT >= 19) {
            StatusBarUtils.setTranslucentStatusBar(this);
            StatusBarUtils.setStatusBarAlpha(this, 44);
            findViewById(R.id.ax3).setPadding(0,  StatusBarUtils.getStatusBarHeight(this), 0, 0);
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.ag);

        if (getIntent() != null) {
            // getStringExtra gives null when the extra is missing; every comparison below puts the
            // constant first, so a null source just matches no branch.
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

                if ("PAGE_SOURCE_RECOMMEND_PAGE".equals(pageSource)) {
                    Analytics.logEvent("Vip_RecommendPage_EnableNow_Clicked",
                            new String[]{"Source", "App_Launch"});
                } else {
                    Analytics.logEvent("Vip_DetailsPage_EnableNow_Clicked");
                }

                FreeVipHelper.startVipSuccessPage(ActiveVipActivity.this, pageSource, featureType);

                // Finishing after the success page starts keeps this offer page out of the back
                // stack.
                finish();
            }
        });

        String key = getString(R.string.apx);
        String value = getString(R.string.ei);
        // Only the first occurrence of the apx text inside ei is colored; if it is not found,
        // indexOf gives -1 and the text is shown unstyled.
        int start = value.indexOf(key);
        SpannableString span = new SpannableString(value);
        if (start >= 0) {
            span.setSpan(new ForegroundColorSpan(ResourceCompat.getColor(this, R.color.q5)),
                    start, start + key.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        }
        ((TextView) findViewById(R.id.h8)).setText(span);

        if ("PAGE_SOURCE_RECOMMEND_PAGE".equals(pageSource)) {
            Analytics.logEvent("Vip_RecommendPage_Viewed", new String[]{"Source", "App_Launch"});

            // Only the recommend-page source also bumps the app-launch view count and records when
            // the page was shown.
            FreeVipHelper.incrementAppLaunchViewedCount();
            FreeVipHelper.setAppLaunchViewedTime(System.currentTimeMillis());
        } else if ("PAGE_SOURCE_ADVANCE_HEADER".equals(pageSource)) {
            Analytics.logEvent("Vip_DetailsPage_Viewed", new String[]{"Source", "Tab_Advanced_Vip_Recommend_EnableBtn"});
        } else if ("PAGE_SOURCE_ADVANCE_FEATURE".equals(pageSource)) {
            Analytics.logEvent("Vip_DetailsPage_Viewed", new String[]{"Source", "Tab_Advanced_Feature"});
        } else if ("PAGE_SOURCE_MAIN_PAGE_ENTRANCE".equals(pageSource)) {
            Analytics.logEvent("Vip_DetailsPage_Viewed", new String[]{"Source", "MainPage_Vip_Entrance"});
        }
        TopicTracker.logEvent("topic-76719u9id", "vip_page_viewed");
    }
}
