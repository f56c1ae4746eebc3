/*
 * Shows the Advanced-tab header card that offers VIP, in the layout it inflates for itself. A tap
 * on the inner button and a tap anywhere on the card both open the VIP page and send the same
 * analytics and topic events. Part of one string resource is coloured inside another. The host
 * decides when a view is counted, since each refresh call records one.
 */
package com.bridazo.test.main.mainpager.advance.freevip.recommendrule;

import android.content.Context;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.drabevik.max.security.pro.Analytics;
import com.drabevik.max.security.pro.FreeVipHelper;
import com.drabevik.max.security.pro.HeaderView;
import com.drabevik.max.security.pro.R;
import com.drabevik.max.security.pro.ResourceCompat;
import com.drabevik.max.security.pro.TopicTracker;
import com.drabevik.max.security.pro.VipViewCounter;

public class AdvanceHeaderActiveVipView extends FrameLayout implements HeaderView {
    public AdvanceHeaderActiveVipView(final Context context) {
        super(context);
        setupView(context);
    }

    public AdvanceHeaderActiveVipView(final Context context, final AttributeSet attrs) {
        super(context, attrs);
        setupView(context);
    }

    public AdvanceHeaderActiveVipView(final Context context, final AttributeSet attrs, final int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        setupView(context);
    }

    /**
     * All three constructors call this, so every way of inflating the card sets up the same
     * listeners and text.
     */
    private void setupView(final Context context) {
        inflate(context, R.layout.eq, this);
        // The card-wide listener below repeats these three calls, so any change here must be made
        // there too.
        findViewById(R.id.ajo).setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                Analytics.logEvent("Tab_Advanced_Vip_Recommend_Enable_Clicked");
                FreeVipHelper.startVipPage(context, "PAGE_SOURCE_ADVANCE_HEADER");
                TopicTracker.track("topic-772fkkwgi", "vip_recommended_click");
            }
        });
        this.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(final View v) {
                Analytics.logEvent("Tab_Advanced_Vip_Recommend_Enable_Clicked");
                FreeVipHelper.startVipPage(context, "PAGE_SOURCE_ADVANCE_HEADER");
                TopicTracker.track("topic-772fkkwgi", "vip_recommended_click");
            }
        });

        final String highlightImportantString = context.getString(R.string.apx);
        final String fullString = context.getString(R.string.ei);
        // indexOf gives -1 when the highlight text is not inside the full text, for example when a
        // translation words it differently, and the text is then shown with no colour.
        final int importantIndex = fullString.indexOf(highlightImportantString);
        SpannableString spannableString = new SpannableString(fullString);
        if (importantIndex >= 0) {
            // The span covers [index, index + length), so an index of 6 and a length of 4 colour
            // characters 6 to 9.
            spannableString.setSpan(new ForegroundColorSpan(ResourceCompat.getColor(context, R.color.q5)), importantIndex, importantIndex + highlightImportantString.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        }

        ((TextView) findViewById(R.id.h8)).setText(spannableString);
    }

    @Override
    public View getView() {
        return this;
    }

    @Override
    public void refresh() {
        // Each call counts one view and logs it, so calling it more than once per display inflates
        // both the counter and the analytics.
        VipViewCounter.incrementActiveVipViewedCount();
        Analytics.logEvent("Tab_Advanced_Vip_Recommend_Viewed");
        TopicTracker.track("topic-772fkkwgi", "vip_recommended_view");
    }
}
