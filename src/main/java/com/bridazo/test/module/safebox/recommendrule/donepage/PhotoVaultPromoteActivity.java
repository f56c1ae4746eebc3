/*
 * Shows a result screen that draws a tick, runs an exit animation, then slides in a card promoting
 * the photo vault. The card's button opens a safe box home screen and closes this one. The calls
 * run in the same order as in SafeBoxPromoteActivity: first layout, then startEntranceAnimation,
 * then startExitAnimation, then showPromoteView. This screen has no Lottie loop and no background
 * color change. A config flag can reveal an extra view just before the card appears.
 */
package com.bridazo.test.module.safebox.recommendrule.donepage;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.Toolbar;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.FrameLayout;

import com.drabevik.max.security.pro.R;
import com.drabevik.max.security.pro.EntranceListener;
import com.drabevik.max.security.pro.EntranceController;
import com.drabevik.max.security.pro.SafeBoxUtils;
import com.drabevik.max.security.pro.PhotoVaultPrefs;
import com.drabevik.max.security.pro.Analytics;
import com.drabevik.max.security.pro.BitmapUtils;
import com.drabevik.max.security.pro.RemoteConfig;
import com.drabevik.max.security.pro.AutopilotConfig;
import com.drabevik.max.security.pro.EventLogger;
import com.drabevik.max.security.pro.SlideInAnimator;
import com.bridazo.test.module.donepage.donepageresult.donepageentrance.entranceview.EntranceDrawTickView;
import com.bridazo.test.module.donepage.recommendrule.donepage.DonePageContentBaseActivity;
import com.bridazo.test.module.safebox.SafeBoxHomeActivity;
import com.bridazo.test.module.safebox.SafeBoxNewHomeActivity;
import com.bridazo.test.view.FlashButton;

public class PhotoVaultPromoteActivity extends DonePageContentBaseActivity {
    private EntranceController entranceController;
    private FrameLayout container;
    private FlashButton flashButton;

    /**
     * Reached only from onExitAnimationEnd while not finishing. The parentless inflated card
     * replaces whatever the container holds.
     */
    private void showPromoteView() {
        final View promoteView = LayoutInflater.from(this).inflate(R.layout.nk, null);
        flashButton = promoteView.findViewById(R.id.qz);
        // The button flashes up to 10 repeats now, and again once the slide-in ends.
        flashButton.setRepeatCount(10);
        flashButton.startFlash();
        flashButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Analytics.logEvent("Content_Clicked", new String[]{"Placement_Content", "DonePage_" + getPromoteName()});
                // The new style opens SafeBoxNewHomeActivity and the old style opens
                // SafeBoxHomeActivity. Both carry EXTRA_ORIGIN_NAME "Donepage", and no intent
                // flags are set.
                if (SafeBoxUtils.isNewStyle()) {
                    startActivity(new Intent(PhotoVaultPromoteActivity.this,
                            SafeBoxNewHomeActivity.class)
                            .putExtra("EXTRA_ORIGIN_NAME", "Donepage"));
                } else {
                    startActivity(new Intent(PhotoVaultPromoteActivity.this,
                            SafeBoxHomeActivity.class)
                            .putExtra("EXTRA_ORIGIN_NAME", "Donepage"));
                }
                // Closing after the start keeps back from the safe box screen from landing on this
                // card.
                finish();
            }
        });
        promoteView.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                // Removing the listener on the first call means the slide-in runs once.
                // removeOnGlobalLayoutListener needs API 16 or higher.
                promoteView.getViewTreeObserver().removeOnGlobalLayoutListener(this);
                // The card rises from 200 dp below its laid-out place to 0 while fading in from 0
                // to 1, both over 500 ms.
                ObjectAnimator translateAnim = ObjectAnimator.ofFloat(promoteView, "translationY", new float[]{BitmapUtils.dpToPx(PhotoVaultPromoteActivity.this, 200), 0.0F});
                ObjectAnimator alphaAnim = ObjectAnimator.ofFloat(promoteView, "alpha", new float[]{0.0F, 1.0F});
                AnimatorSet animatorSet = new AnimatorSet();
                animatorSet.setDuration(500);
                animatorSet.setInterpolator(new SlideInAnimator());
                animatorSet.playTogether(translateAnim, alphaAnim);
                animatorSet.addListener(new AnimatorListenerAdapter() {
                    @Override
                    public void onAnimationEnd(Animator animation) {
                        super.onAnimationEnd(animation);
                        flashButton.startFlash();
                    }
                });
                animatorSet.start();
            }
        });
        container.removeAllViews();
        container.addView(promoteView);
    }

    @Override
    protected String getPromoteName() {
        return "PhotoVault";
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.cu);
        Toolbar toolbar = findViewById(com.facebook.ads.R.id.toolbar);
        toolbar.setTitle(toolbarTitle);
        setSupportActionBar(toolbar);
        android.support.v7.app.ActionBar actionBar = getSupportActionBar();
        if (actionBar != null) {
            actionBar.setDisplayHomeAsUpEnabled(true);
        }
        container = findViewById(R.id.arz);
        // The entrance is always the draw-tick view; no config choice is made here.
        entranceController = new EntranceDrawTickView(this);
        // Only one label line is shown. For example, title "" with subtitle "Done" becomes title
        // "Done" with subtitle "", and the subtitle is cleared in every case.
        if (TextUtils.isEmpty(labelTitle) && !TextUtils.isEmpty(labelSubtitle)) {
            labelTitle = labelSubtitle;
        }
        labelSubtitle = "";
        entranceController.setLabelTitle(labelTitle);
        entranceController.setLabelSubtitle(labelSubtitle);
        entranceController.setEntranceListener(new EntranceListener() {
            @Override
            public void onEntranceAnimationEnd() {
                if (!isFinishing()) {
                    entranceController.startExitAnimation();
                }
            }

            @Override
            public void onExitAnimationEnd() {
                if (!isFinishing()) {
                    // The flag defaults to false, so the agv view stays as laid out unless config
                    // turns it on. It is revealed before the card slides in.
                    if (AutopilotConfig.getBoolean("topic-7705zbeha", "if_brand_exposure", false)) {
                        findViewById(R.id.agv).setVisibility(View.VISIBLE);
                    }
                    showPromoteView();
                }
            }
        });
        // The listener is added before addView so the entrance view's first layout in as6 starts
        // the animation.
        entranceController.getEntranceView().getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                entranceController.getEntranceView().getViewTreeObserver().removeOnGlobalLayoutListener(this);
                if (!isFinishing()) {
                    entranceController.startEntranceAnimation();
                }
            }
        });
        ((ViewGroup) findViewById(R.id.as6)).addView(entranceController.getEntranceView());
        // These are recorded once per onCreate, when the entrance begins rather than when the card
        // shows.
        PhotoVaultPrefs.onPromoteViewed();
        Analytics.logEvent("Content_Viewed", new String[]{"Placement_Content", "DonePage_" + getPromoteName()});
        EventLogger.logEvent("topic-7705zbeha", "donepage_viewed");
        EventLogger.logEvent("topic-7705zbeha", "max_brand_viewed");
        Analytics.logEvent("MaxSymbol_Viewed", new String[]{"Location", "DonePage"});
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // flashButton stays null if the user leaves before showPromoteView runs.
        if (flashButton != null) {
            flashButton.stopFlash();
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The toolbar up arrow closes the screen the same way back does.
        if (item.getItemId() == android.R.id.home) {
            finish();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

}
