/*
 * Done page content that promotes web protection. The tick view's entrance animation starts after
 * the first layout, and its end starts the exit animation. The end of the exit animation may
 * reveal the brand view and then swaps the promote card into the container. The card slides and
 * fades in, and its flash button opens the status screen and finishes this page. The view and
 * brand events are logged once at creation, and the preferences record that the enable promotion
 * was shown as soon as the card is placed.
 */
package com.bridazo.test.module.webprotectionforppp.recommendrule;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.os.Bundle;
import android.support.v7.app.ActionBar;
import android.support.v7.widget.Toolbar;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.FrameLayout;

import com.drabevik.max.security.pro.Analytics;
import com.drabevik.max.security.pro.BitmapUtils;
import com.drabevik.max.security.pro.EntranceController;
import com.drabevik.max.security.pro.EntranceListener;
import com.drabevik.max.security.pro.R;
import com.drabevik.max.security.pro.AutopilotConfig;
import com.drabevik.max.security.pro.SlideInAnimator;
import com.drabevik.max.security.pro.TopicTracker;
import com.drabevik.max.security.pro.WebProtectionPrefs;
import com.bridazo.test.module.donepage.donepageresult.donepageentrance.entranceview.EntranceDrawTickView;
import com.bridazo.test.module.donepage.recommendrule.donepage.DonePageContentBaseActivity;
import com.bridazo.test.module.webprotectionforppp.WebProtectionActivity;
import com.bridazo.test.view.FlashButton;

public class WebProtectionPromoteActivity extends DonePageContentBaseActivity {

    private FrameLayout container;
    private EntranceController tickView;
    private FlashButton flashButton;

    @Override
    protected String getPromoteName() {
        return "WebProtection";
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.ef);
        Toolbar toolbar = findViewById(com.facebook.ads.R.id.toolbar);
        // toolbarTitle, like labelTitle and labelSubtitle below, is supplied by the base class.
        toolbar.setTitle(toolbarTitle);
        setSupportActionBar(toolbar);

        ActionBar actionBar = getSupportActionBar();
        if (null != actionBar) {
            actionBar.setDisplayHomeAsUpEnabled(true);
        }
        container = findViewById(R.id.arz);

        tickView = new EntranceDrawTickView(this);
        // Promote the subtitle when no title is given
        if (TextUtils.isEmpty(labelTitle) && !TextUtils.isEmpty(labelSubtitle)) {
            labelTitle = labelSubtitle;
            labelSubtitle = "";
        }

        tickView.setLabelTitle(labelTitle);
        tickView.setLabelSubtitle(labelSubtitle);
        tickView.setEntranceListener(new EntranceListener() {
            @Override
            public void onEntranceAnimationEnd() {
                // Each animation step checks isFinishing, so a page that is closing does not start
                // the next animation or inflate the promote card.
                if (!isFinishing()) {
                    tickView.startExitAnimation();
                }
            }

            @Override
            public void onExitAnimationEnd() {
                if (!isFinishing()) {
                    // The brand view agv is shown only when the remote flag if_brand_exposure
                    // under this topic is true. Its default is false, so it stays hidden when the
                    // flag is absent.
                    if ("oneAppMaxSecurityPro".equals("oneAppMaxSecurityPro")
                            && AutopilotConfig.getBoolean("topic-7705zbeha", "if_brand_exposure", false)) {
                        findViewById(R.id.agv).setVisibility(View.VISIBLE);
                    }
                    showPromoteView();
                }
            }
        });
        // The entrance view needs to be laid out before it is animated. The listener removes
        // itself on its first call, so the entrance animation starts only once.
        tickView.getEntranceView().getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {

                tickView.getEntranceView().getViewTreeObserver().removeOnGlobalLayoutListener(this);

                if (!isFinishing()) {
                    tickView.startEntranceAnimation();
                }
            }
        });

        ViewGroup entranceLayout = findViewById(R.id.as6);
        // Adding the entrance view here is what leads to the layout pass that the listener above
        // waits for.
        entranceLayout.addView(tickView.getEntranceView());

        Analytics.logEvent("Content_Viewed", new String[]{"Placement_Content", "DonePage_WebProtection"});
        TopicTracker.logTopicEvent("topic-7705zbeha", "donepage_viewed");
        TopicTracker.logTopicEvent("topic-7705zbeha", "max_brand_viewed");
        Analytics.logEvent("MaxSymbol_Viewed", new String[]{"Location", "DonePage"});
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        boolean result = true;
        // The home button finishes the page directly and reports the item as handled. Other items
        // go to the base class.
        if (item.getItemId() == android.R.id.home) {
            finish();
        } else {
            result = super.onOptionsItemSelected(item);
        }
        return result;
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // flashButton stays null if the page is destroyed before the promote card was shown, hence
        // the check.
        if (flashButton != null) {
            flashButton.stopFlash();
        }
    }

    private void showPromoteView() {
        final View promoteView = LayoutInflater.from(this).inflate(R.layout.pk, null);
        flashButton = promoteView.findViewById(R.id.qz);
        // Flashing starts as soon as the card is inflated, while the card is still sliding in, and
        // is started again once the slide-in animation ends.
        flashButton.setRepeatCount(10);
        flashButton.startFlash();
        flashButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                WebProtectionActivity.start(WebProtectionPromoteActivity.this);
                Analytics.logEvent("Content_Clicked", new String[]{"Placement_Content", "DonePage_WebProtection"});
                finish();
            }
        });
        promoteView.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                promoteView.getViewTreeObserver().removeOnGlobalLayoutListener(this);
                if (!WebProtectionPromoteActivity.this.isFinishing()) {
                    // The card starts 200 dp below its resting place and moves to 0 while its
                    // alpha goes from 0 to 1, both over 500 ms with the same interpolator.
                    ObjectAnimator translation = ObjectAnimator.ofFloat(promoteView, "translationY",
                            new float[]{BitmapUtils.dpToPx(WebProtectionPromoteActivity.this, 200), 0});
                    ObjectAnimator alpha = ObjectAnimator.ofFloat(promoteView, "alpha", new float[]{0, 1.0f});
                    AnimatorSet animatorSet = new AnimatorSet();
                    animatorSet.setDuration(500);
                    animatorSet.setInterpolator(new SlideInAnimator());
                    animatorSet.playTogether(translation, alpha);
                    animatorSet.addListener(new AnimatorListenerAdapter() {
                        @Override
                        public void onAnimationEnd(Animator animation) {
                            super.onAnimationEnd(animation);
                            flashButton.startFlash();
                        }
                    });
                    animatorSet.start();
                }
            }
        });
        // Clears whatever the container held before, so only the promote card is shown.
        container.removeAllViews();
        container.addView(promoteView);
        // The shown state is recorded when the card is placed, not when the button is clicked.
        WebProtectionPrefs.markShownEnableInDone();
    }

}
