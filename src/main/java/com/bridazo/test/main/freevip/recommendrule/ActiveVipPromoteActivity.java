/*
 * Shows a done-page screen that plays the entrance animation of an EntranceDrawTickView, then its
 * exit animation, and only after that slides in a view that promotes free VIP. onCreate sets up
 * the chain: a one-shot layout listener starts the entrance animation once the tick view is laid
 * out, the entrance-end callback starts the exit, and the exit-end callback calls showPromoteView.
 * showPromoteView picks one of two layouts from a remote string setting. Either layout's button
 * opens the VIP success page with the page source from the launch intent and then closes this
 * screen. Reaching the screen marks the free VIP step done and logs several analytics events.
 */
package com.bridazo.test.main.freevip.recommendrule;

import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.os.Build;
import android.os.Bundle;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.drabevik.max.security.pro.Analytics;
import com.drabevik.max.security.pro.BitmapUtils;
import com.drabevik.max.security.pro.EntranceController;
import com.drabevik.max.security.pro.EntranceListener;
import com.drabevik.max.security.pro.FeatureListAdapter;
import com.drabevik.max.security.pro.FreeVipHelper;
import com.drabevik.max.security.pro.R;
import com.drabevik.max.security.pro.AutopilotConfig;
import com.drabevik.max.security.pro.ResourceCompat;
import com.drabevik.max.security.pro.SmoothInterpolator;
import com.drabevik.max.security.pro.StatusBarUtils;
import com.drabevik.max.security.pro.TopicTracker;
import com.bridazo.test.module.donepage.donepageresult.donepageentrance.entranceview.EntranceDrawTickView;
import com.bridazo.test.module.donepage.recommendrule.donepage.DonePageContentBaseActivity;

/**
 * Fills in the hooks of DonePageContentBaseActivity, and uses the toolbarTitle, labelTitle and
 * labelSubtitle fields that it inherits from that class.
 */
public class ActiveVipPromoteActivity extends DonePageContentBaseActivity {

    /**
     * Created in onCreate and read again by the listener callbacks, so it must be set before the
     * layout listener can fire.
     */
    private EntranceController entranceController;
    /**
     * Holds only the promote view; showPromoteView clears it before adding, so it never keeps more
     * than one child.
     */
    private FrameLayout container;
    /**
     * Passed on to FreeVipHelper.startVipSuccessPage; it stays empty without an intent, and
     * becomes null when the intent lacks the extra, because getStringExtra returns null for a
     * missing key.
     */
    private String pageSource = "";

    @Override
    protected void setStatusBarPadding() {
        // The translucent status bar needs API 19; on older versions nothing is tinted and no
        // padding is added.
        if (Build.VERSION.SDK_INT >= 19) {
            StatusBarUtils.setTranslucentStatusBar(this);
            StatusBarUtils.tintStatusBar(this, 44);
            View statusBar = findViewById(R.id.ax3);
            // Pads the top by the status bar height so content drawn under the translucent bar is
            // not hidden by it.
            statusBar.setPadding(0, StatusBarUtils.getStatusBarHeight(this), 0, 0);
        }
    }

    @Override
    protected String getPromoteName() {
        // Fixed name handed to the base class for this promotion.
        return "FreeVip";
    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Must come before every findViewById call below, which would otherwise return null.
        setContentView(R.layout.ai);
        if (getIntent() != null) {
            pageSource = getIntent().getStringExtra("EXTRA_KEY_PAGE_SOURCE");
        }

        //设置ToolBar
        Toolbar toolbar = (Toolbar) findViewById(com.facebook.ads.R.id.toolbar);
        toolbar.setTitle(toolbarTitle);
        setSupportActionBar(toolbar);
        // Checked because getSupportActionBar can return null.
        if (getSupportActionBar() != null) {
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        }

        container = (FrameLayout) findViewById(R.id.arz);
        // The controller gets its labels and listener before its view is attached below, and the
        // layout listener is registered before that attachment, so the first layout pass is
        // caught.
        entranceController = new EntranceDrawTickView(ActiveVipPromoteActivity.this);

        // Only a subtitle was given: show it as the title instead
        if (TextUtils.isEmpty(labelTitle) && !TextUtils.isEmpty(labelSubtitle)) {
            labelTitle = labelSubtitle;
        }
        // The subtitle is always cleared, so the tick view shows at most one label; for example an
        // empty title with subtitle "Done" ends as title "Done" and an empty subtitle.
        labelSubtitle = "";
        entranceController.setLabelTitle(labelTitle);
        entranceController.setLabelSubtitle(labelSubtitle);
        entranceController.setEntranceListener(new EntranceListener() {
            @Override
            public void onEntranceAnimationEnd() {
                // Each step checks isFinishing, so no further animation or view change starts
                // after the user leaves during the animation.
                if (!isFinishing()) {
                    entranceController.startExitAnimation();
                }
            }

            @Override
            public void onExitAnimationEnd() {
                if (!isFinishing()) {
                    // Remote boolean that defaults to false; when it is true, the view agv is made
                    // visible just before the promote view appears.
                    if (AutopilotConfig.getBoolean("topic-7705zbeha", "if_brand_exposure", false)) {
                        findViewById(R.id.agv).setVisibility(View.VISIBLE);
                    }
                    showPromoteView();
                }
            }
        });
        entranceController.getEntranceView().getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                // Removed at once so the entrance animation starts only on the first layout and
                // not on every later one.
                entranceController.getEntranceView().getViewTreeObserver().removeOnGlobalLayoutListener(this);
                if (!isFinishing()) {
                    entranceController.startEntranceAnimation();
                }
            }
        });
        ViewGroup todoContainer = (ViewGroup) findViewById(R.id.as6);
        todoContainer.addView(entranceController.getEntranceView());

        // Marked as soon as the screen is created, before any button tap, so reaching the page is
        // enough.
        FreeVipHelper.markFreeVipDone();
        Analytics.logEvent("Vip_RecommendPage_Viewed", new String[]{"Source", "DonePage"});
        TopicTracker.logEvent("topic-76719u9id", "vip_page_viewed");
        TopicTracker.logEvent("topic-7705zbeha", "donepage_viewed");
        TopicTracker.logEvent("topic-7705zbeha", "max_brand_viewed");
        Analytics.logEvent("MaxSymbol_Viewed", new String[]{"Location", "DonePage"});
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        boolean handled = false;
        // The toolbar's up arrow arrives as android.R.id.home and simply closes the screen.
        if (item.getItemId() == android.R.id.home) {
            handled = true;
            finish();
        }

        // Any other item goes to the default handling.
        if (!handled) {
            handled = super.onOptionsItemSelected(item);
        }

        return handled;
    }


    private void showPromoteView() {
        View promoteView;
        // Only the exact value "Not_Show_feature", which is also the default when the setting is
        // absent, selects the plain enable view; any other value selects the feature grid.
        if ("Not_Show_feature".equals(AutopilotConfig.getString("topic-76719u9id", "vip_recommend_page", "Not_Show_feature"))) {
            promoteView = createEnableView();
        } else {
            promoteView = createFeatureView();
        }
        // Registered before the view is attached, so the animation runs once the view has a size:
        // it starts 200 dp below its place and fully transparent, then moves up and fades in
        // together over 500 ms.
        promoteView.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                promoteView.getViewTreeObserver().removeOnGlobalLayoutListener(this);
                ObjectAnimator tranY = ObjectAnimator.ofFloat(promoteView, "translationY", new float[]{BitmapUtils.dpToPx(ActiveVipPromoteActivity.this, 200), 0});
                ObjectAnimator alpha = ObjectAnimator.ofFloat(promoteView, "alpha", new float[]{0, 1});
                AnimatorSet set = new AnimatorSet();
                set.setDuration(500);
                set.setInterpolator(new SmoothInterpolator());
                set.playTogether(tranY, alpha);
                set.start();
            }
        });

        // Clears any earlier content so the container always holds just this view.
        container.removeAllViews();
        container.addView(promoteView);
    }

    private View createEnableView() {
        // Inflated with a null parent, so the layout_ attributes on the root are dropped and the
        // container applies its own default layout params.
        View enableView = LayoutInflater.from(this).inflate(R.layout.l7, null);
        enableView.findViewById(R.id.a_).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                TopicTracker.logEvent("topic-76719u9id", "vip_enable_btn_click");
                Analytics.logEvent("Vip_RecommendPage_EnableNow_Clicked", new String[]{"Source", "DonePage"});
                FreeVipHelper.startVipSuccessPage(ActiveVipPromoteActivity.this, pageSource);
                // Finishing after starting the success page means Back from that page does not
                // return here.
                ActiveVipPromoteActivity.this.finish();
            }
        });

        final String vipText = getString(R.string.apx);
        String highlightText = getString(R.string.ei);
        // Colours the first occurrence of string apx inside string ei; for example, with ei "Get
        // VIP free" and apx "VIP", startIndex is 4 and the span covers 4 to 7; when apx is absent,
        // indexOf gives -1 and the text stays uncoloured.
        int startIndex = highlightText.indexOf(vipText);
        SpannableString span = new SpannableString(highlightText);
        if (startIndex >= 0) {
            span.setSpan(new ForegroundColorSpan(ResourceCompat.getColor(this, R.color.q5)), startIndex, startIndex + vipText.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        }
        TextView titleTv = (TextView) enableView.findViewById(R.id.h8);
        titleTv.setText(span);
        return enableView;
    }


    /**
     * Same button and highlighted title as createEnableView, plus a three-column grid filled by
     * FeatureListAdapter, with layout kq for each item.
     */
    private View createFeatureView() {
        View featuresView = LayoutInflater.from(this).inflate(R.layout.l6, null);
        featuresView.findViewById(R.id.a_).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                TopicTracker.logEvent("topic-76719u9id", "vip_enable_btn_click");
                Analytics.logEvent("Vip_RecommendPage_EnableNow_Clicked", new String[]{"Source", "DonePage"});
                FreeVipHelper.startVipSuccessPage(ActiveVipPromoteActivity.this, pageSource);
                ActiveVipPromoteActivity.this.finish();
            }
        });
        final String vipText = getString(R.string.apx);
        String highlightText = getString(R.string.ei);
        int startIndex = highlightText.indexOf(vipText);
        SpannableString span = new SpannableString(highlightText);
        if (startIndex >= 0) {
            span.setSpan(new ForegroundColorSpan(ResourceCompat.getColor(this, R.color.q5)), startIndex, startIndex + vipText.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        }
        TextView titleTv = (TextView) featuresView.findViewById(R.id.h8);
        titleTv.setText(span);
        FeatureListAdapter adapter = new FeatureListAdapter(this, R.layout.kq);
        RecyclerView listView = (RecyclerView) featuresView.findViewById(R.id.bi4);
        listView.setLayoutManager(new GridLayoutManager(this, 3));
        listView.setAdapter(adapter);
        return featuresView;
    }

}
