/*
 * Runs the protection level detail screen: a semicircle progress bar for the score percent, a
 * level icon and title over a gradient tinted by level, and a list with one card per supported
 * protection feature. Tapping a card or a button in the ignore alert calls
 * registerLanguageObserver, which re-reads the score and animates the bar and colors from the
 * values held in levelValues. Card clicks store pendingCard and the alert's turn-on button may set
 * refreshOnResume, so onResume refreshes when the user comes back and may offer the ignore alert.
 * The detail-shown flag is set in onCreate and cleared when the session tracker reports that the
 * session ended.
 */
package com.bridazo.test.module.protectionlevel;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ArgbEvaluator;
import android.animation.ValueAnimator;
import android.content.DialogInterface;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.support.design.widget.AppBarLayout;
import android.support.graphics.drawable.VectorDrawableCompat;
import android.support.v7.widget.AppCompatImageView;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.drabevik.max.security.pro.R;
import com.drabevik.max.security.pro.BaseDialog;
import com.drabevik.max.security.pro.BaseRecyclerItem;
import com.drabevik.max.security.pro.Analytics;
import com.drabevik.max.security.pro.BitmapUtils;
import com.drabevik.max.security.pro.CardItemAnimator;
import com.drabevik.max.security.pro.ItemAdapter;
import com.drabevik.max.security.pro.Logger;
import com.drabevik.max.security.pro.ProtectionFeature;
import com.drabevik.max.security.pro.ProtectionLevelController;
import com.drabevik.max.security.pro.ProtectionLevelDetailItem;
import com.drabevik.max.security.pro.ProtectionLevelUtils;
import com.drabevik.max.security.pro.ResourceCompat;
import com.drabevik.max.security.pro.SessionTracker;
import com.drabevik.max.security.pro.SmoothInterpolator;
import com.drabevik.max.security.pro.StatusBarUtils;
import com.bridazo.test.HSAppCompatActivity;
import com.bridazo.test.module.protectionlevel.view.GradientBackgroundView;
import com.bridazo.test.module.protectionlevel.view.SemicircleProcessBar;

import eu.davidea.flexibleadapter.common.SmoothScrollLinearLayoutManager;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

public class ProtectionLevelDetailActivity extends HSAppCompatActivity {

    private SemicircleProcessBar processBar;
    private GradientBackgroundView backgroundView;
    private View statusBarView;
    private Toolbar toolbar;
    private ViewGroup contentContainer;
    private ViewGroup scaleContainer;
    private TextView titleText;
    private AppCompatImageView levelIcon;

    private ItemAdapter adapter;
    /**
     * The card last clicked, kept until the next onResume so its feature state can be rechecked
     * after any screen its action opened is closed; onResume clears it every time.
     */
    private ProtectionLevelDetailItem pendingCard;
    /**
     * Set when the alert's turn-on action did not take effect at once; it tells onResume to
     * refresh even when no card is pending.
     */
    private boolean refreshOnResume;

    // [0] percent, [1] level
    private int[] levelValues;

    /**
     * Built once in onCreate from the controller's supported features and handed to the adapter;
     * later refreshes notify the adapter instead of rebuilding the list.
     */
    private List<BaseRecyclerItem> cards = new ArrayList<>();
    private ProtectionLevelController levelManager = new ProtectionLevelController();
    /**
     * Started with a Handler in onCreate and stopped in onDestroy; its end callback resets the
     * detail-shown flag that onCreate set to true.
     */
    private SessionTracker sessionTracker = new SessionTracker(this, new SessionTracker.Listener() {
        @Override
        public void onSessionStart(int duration) {

        }

        @Override
        public void onSessionEnd(int duration) {
            Logger.log("ProtectionLevelDetailActivity_TAG", "session end markDetailShown false");
            ProtectionLevelUtils.setDetailShown(false);
        }
    });

    /**
     * Asks the user to turn on a still-off feature or mark it done. Both listeners reach the
     * feature only through a WeakReference and do nothing if it has been collected, so the open
     * dialog does not keep the feature alive.
     */
    private void showIgnoreAlert(ProtectionFeature featureItem) {
        Analytics.logEvent("ProtectionLevel_IgnoreAlert_Viewed",
                new String[]{"FeatureName", featureItem.getFeatureKey()});
        final WeakReference<ProtectionFeature> featureRef = new WeakReference<>(featureItem);
        BaseDialog.Builder builder = new BaseDialog.Builder(this);
        builder.setTitle(R.string.a8g);
        builder.setMessage(featureItem.getIgnoreMessage());

        builder.setPositiveButton(R.string.ap7, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                ProtectionFeature featureItem = featureRef.get();
                if (featureItem != null) {
                    // A true result means the change is already in effect, so the list and score
                    // refresh now; otherwise the refresh waits for onResume.
                    if (featureItem.performAction(ProtectionLevelDetailActivity.this)) {
                        adapter.notifyDataSetChanged();
                        registerLanguageObserver();
                    } else {
                        // The feature is turned on in the screen just opened; onResume refreshes.
                        refreshOnResume = true;
                    }
                    Analytics.logEvent("ProtectionLevel_IgnoreAlert_Clicked",
                            new String[]{"FeatureName", featureItem.getFeatureKey(), "BTN", "TURN_ON"});
                }
            }
        });
        builder.setNegativeButton(R.string.vc, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                ProtectionFeature featureItem = featureRef.get();
                if (featureItem != null) {
                    // After markDone the list and score are refreshed in the same way as after a
                    // successful turn-on.
                    featureItem.markDone();
                    adapter.notifyDataSetChanged();
                    registerLanguageObserver();

                    Analytics.logEvent("ProtectionLevel_IgnoreAlert_Clicked",
                            new String[]{"FeatureName", featureItem.getFeatureKey(), "BTN", "IGNORE"});
                }
            }
        });
        final BaseDialog dialog = builder.create();
        // Button colors are applied in the show listener, once the dialog has been shown and its
        // buttons exist.
        dialog.setOnShowListener(new DialogInterface.OnShowListener() {
            @Override
            public void onShow(DialogInterface dialog1) {
                dialog.getWindow();
                dialog.getButton(DialogInterface.BUTTON_POSITIVE).setTextColor(
                        getResources().getColor(R.color.hj));
                dialog.getButton(DialogInterface.BUTTON_NEGATIVE).setTextColor(
                        getResources().getColor(R.color.cs));
            }
        });
        this.showDialog(dialog);
    }

    /**
     * Re-reads score and level from the controller and moves the screen to them. The icon and
     * title switch at once, while the bar and colors animate for 500 ms after a 1600 ms delay.
     * levelValues still holds the values shown before, is the starting point for both animations,
     * and is updated only when each animation ends.
     */
    private void registerLanguageObserver() {
        final int[] newlevels = levelManager.getScoreAndLevel();
        levelIcon.setBackgroundResource(ProtectionLevelUtils.getLevelIcon(newlevels[1]));
        titleText.setText(getString(ProtectionLevelUtils.getLevelTitle(newlevels[1])));

        // Progress moves linearly from the old percent: going from 40 to 70 gives a delta of 30,
        // so at fraction 0.5 the bar shows 40 + 0.5 * 30 = 55. A lower score gives a negative
        // delta and the bar shrinks.
        final float delta = newlevels[0] - levelValues[0];
        final float start = levelValues[0];

        final ValueAnimator percentAnimator = ValueAnimator.ofFloat(0, 1);
        percentAnimator.setDuration(500);
        percentAnimator.setStartDelay(1600);
        percentAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                float value = (float) animation.getAnimatedValue();
                processBar.setProgress(start + value * delta);
            }
        });
        percentAnimator.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                super.onAnimationEnd(animation);
                // The new percent is stored only at the end, so a call made while this animation
                // runs still starts from the older value.
                levelValues[0] = newlevels[0];
                Logger.log("ProtectionLevelDetailActivity_TAG", "Process grow s" + delta + "to " + levelValues[0]);

            }
        });
        percentAnimator.start();
        final int level = newlevels[1];

        // Colors animate only when the level itself changes; a percent change within one level
        // leaves the status bar and gradient as they are.
        if (level != levelValues[1]) {
            final ArgbEvaluator evaluator = new ArgbEvaluator();
            final ArgbEvaluator endEvaluator = new ArgbEvaluator();
            final ValueAnimator animator = ValueAnimator.ofFloat(0, 1);
            animator.setDuration(500);
            animator.setStartDelay(1600);
            animator.addListener(new AnimatorListenerAdapter() {
                @Override
                public void onAnimationEnd(Animator animation) {
                    super.onAnimationEnd(animation);
                    levelValues[1] = level;
                }
            });
            animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                @Override
                public void onAnimationUpdate(ValueAnimator animation) {
                    float value = animation.getAnimatedFraction();
                    // levelValues[1] keeps the old level until this animator ends, so each frame
                    // blends from the old level's colors to the new ones. The status bar gets the
                    // blended level color, and the gradient runs from that color to the blended
                    // text color.
                    int startColor = ProtectionLevelUtils.getLevelColor(levelValues[1]);
                    int mEndColor = ProtectionLevelUtils.getLevelColor(level);
                    int color = (Integer) evaluator.evaluate(value, startColor, mEndColor);
                    statusBarView.setBackgroundColor(color);
                    int startBackColor = ProtectionLevelUtils.getLevelTextColor(levelValues[1]);
                    int mEndBackColor = ProtectionLevelUtils.getLevelTextColor(level);

                    int backcolor = (Integer) endEvaluator.evaluate(value, startBackColor, mEndBackColor);
                    backgroundView.setGradientColors(color, backcolor);
                }
            });
            animator.start();
        }
    }

    @Override
    protected void applyToolbarColor() {
        statusBarView = findViewById(R.id.ax3);
        // From API 19 the status bar is made translucent and this view is padded by the status bar
        // height, so its content sits below the system bar while its background fills the area
        // behind it.
        if (Build.VERSION.SDK_INT >= 19) {
            StatusBarUtils.setTranslucentStatusBar(this);
            StatusBarUtils.setStatusBarAlpha(this, 44);
            statusBarView.setPadding(
                    0, StatusBarUtils.getStatusBarHeight(this), 0, 0
            );
        }
    }

    @Override
    protected void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Marks the detail screen as shown; in this code only the session tracker's end callback
        // sets it back to false.
        ProtectionLevelUtils.setDetailShown(true);
        sessionTracker.start(new Handler());
        setContentView(R.layout.d9);
        for (ProtectionFeature feature : levelManager.getSupportedFeatures()) {
            cards.add(new ProtectionLevelDetailItem(this, feature));
        }
        // The first score and level are used both for the static display and as the starting point
        // of later animations.
        levelValues = levelManager.getScoreAndLevel();
        processBar = (SemicircleProcessBar) findViewById(R.id.ok);

        processBar.setStrokeWidth(8F);
        processBar.setProgress(levelValues[0]);

        backgroundView = (GradientBackgroundView) findViewById(R.id.a5g);
        backgroundView.setGradientColors(
                ProtectionLevelUtils.getLevelColor(levelValues[1]),
                ProtectionLevelUtils.getLevelTextColor(levelValues[1])
        );
        statusBarView.setBackgroundColor(backgroundView.getStartColor());

        toolbar = (Toolbar) findViewById(R.id.toolbar);
        toolbar.setTitleTextColor(ResourceCompat.getColor(this, R.color.r2));
        toolbar.setTitle(getString(R.string.a8d));

        setSupportActionBar(toolbar);
        toolbar.setNavigationIcon(VectorDrawableCompat.create(getResources(), R.drawable.j6, null));

        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(final View paramAnonymousView) {
                finish();
            }
        });

        contentContainer = (ViewGroup) findViewById(R.id.ol);
        scaleContainer = (ViewGroup) findViewById(R.id.atm);
        titleText = (TextView) findViewById(R.id.atl);
        titleText.setText(getString(ProtectionLevelUtils.getLevelTitle(levelValues[1])));
        ((TextView) findViewById(R.id.ath)).setText(getString(R.string.a8d) + ":");

        levelIcon = (AppCompatImageView) findViewById(R.id.atj);
        levelIcon.setBackgroundResource(ProtectionLevelUtils.getLevelIcon(levelValues[1]));

        ((AppBarLayout) findViewById(R.id.atg)).addOnOffsetChangedListener(new AppBarLayout.OnOffsetChangedListener() {
            @Override
            public void onOffsetChanged(final AppBarLayout appBarLayout, final int verticalOffset) {
                // The header shrinks and fades 1.8 times as fast as the bar collapses, measured
                // against the scroll range less 100 px, so with a range above 100 it reaches zero
                // before the bar is fully collapsed. With a range of 600 and an offset of -250,
                // scale is 1 - 450 / 500 = 0.1; at -300 it would be -0.08 and is clamped to 0.
                float scale = 1F - (Math.abs(verticalOffset) * 1.8F / (appBarLayout.getTotalScrollRange() - 100));
                if (scale < 0) {
                    scale = 0;
                }
                if (scale >= 0) {
                    scaleContainer.setScaleX(scale);
                    scaleContainer.setScaleY(scale);
                    scaleContainer.setAlpha(scale);
                    contentContainer.setAlpha(scale);
                }

                if (Build.VERSION.SDK_INT >= 21) {
                    // The toolbar gets a 4 dp elevation only when fully collapsed, so its shadow
                    // shows only while the list scrolls under it.
                    if (Math.abs(verticalOffset) >= appBarLayout.getTotalScrollRange()) {
                        toolbar.setElevation(BitmapUtils.dpToPx(4));
                    } else {
                        toolbar.setElevation(0);
                    }
                }


            }
        });

        adapter = new ItemAdapter(cards);

        adapter.getAnimationSettings().setAnimateOnScroll(true).setAnimationDuration(375L)
                .setAnimationInterpolator(new SmoothInterpolator());
        adapter.setItemClickListener(new ItemAdapter.ItemClickListener() {
            @Override
            public boolean onItemClick(int position) {
                Object item = adapter.getItem(position);
                if (item instanceof ProtectionLevelDetailItem) {
                    ProtectionLevelDetailItem levelDetailItem = (ProtectionLevelDetailItem) adapter.getItem(position);
                    // Cards whose feature open state is 4 are not acted on, and the click is
                    // reported as not handled.
                    if (levelDetailItem.getFeature().getOpenState() == 4) {
                        return false;
                    }
                    // Stored before performAction so onResume can recheck this card after any
                    // screen the action opens is closed.
                    pendingCard = levelDetailItem;
                    // A true result means the change already applied, so only this row and the
                    // score refresh now; because pendingCard is set, onResume refreshes once more.
                    if (pendingCard.getFeature().performAction(ProtectionLevelDetailActivity.this)) {
                        adapter.notifyItemChanged(position);
                        registerLanguageObserver();
                    }
                    Analytics.logEvent("ProtectionLevel_Detail_Cards_Clicked",
                            new String[]{"FeatureName", pendingCard.getFeature().getFeatureKey()});
                }
                return true;
            }
        });

        SmoothScrollLinearLayoutManager layoutManager = new SmoothScrollLinearLayoutManager(this);
        RecyclerView recyclerView = (RecyclerView) findViewById(R.id.avv);
        recyclerView.setLayoutManager(layoutManager);
        recyclerView.setItemAnimator(new CardItemAnimator());
        recyclerView.setAdapter(adapter);

        recyclerView.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View view, MotionEvent motionEvent) {
                // The first touch turns off scroll animation for good, so cards stop animating as
                // they scroll in; returning false leaves the touch to normal scrolling.
                adapter.setAnimateOnScroll(false);
                return false;
            }
        });
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (sessionTracker != null) {
            sessionTracker.stop();
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        dismissDialog();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // After a card click or the alert's turn-on, the card and score are refreshed. If the
        // clicked feature is still off and can be ignored, the user is offered the ignore alert.
        if (pendingCard != null || refreshOnResume) {
            adapter.notifyDataSetChanged();
            registerLanguageObserver();
            // The alert is offered only for a clicked card whose feature is still off and can be
            // marked done; a turn-on started from the alert sets only refreshOnResume and so never
            // brings the alert back.
            if (pendingCard != null && !pendingCard.isFeatureOn() && pendingCard.getFeature().canMarkDone()) {
                showIgnoreAlert(pendingCard.getFeature());
                Logger.log("ProtectionLevelDetailActivity_TAG", "onFeatureIgnored");
            }
        }
        // Both triggers are reset on every resume, so coming back later from an unrelated screen
        // neither refreshes nor shows the alert again.
        pendingCard = null;
        refreshOnResume = false;
    }
}
