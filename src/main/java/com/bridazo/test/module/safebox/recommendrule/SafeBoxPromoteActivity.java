/*
 * Shows a result screen that plays an entrance animation, then an exit animation, then slides in a
 * card promoting the safe box. The card's button opens a safe box screen and closes this one. The
 * chain runs onCreate, then first layout, then startEntranceAnimation, then onEntranceAnimationEnd
 * and startExitAnimation, then onExitAnimationEnd and showPromoteView, then the slide-in, then a
 * Lottie loop. All Lottie plays go through one handler. onPause clears that handler, and onResume
 * restarts the loop only once slideInEnded is true and lottieView is still set.
 */
package com.bridazo.test.module.safebox.recommendrule;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.AnimatorSet;
import android.animation.ArgbEvaluator;
import android.animation.ObjectAnimator;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.support.v7.widget.Toolbar;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.airbnb.lottie.LottieAnimationView;
import com.drabevik.max.security.pro.R;
import com.drabevik.max.security.pro.EntranceListener;
import com.drabevik.max.security.pro.EntranceController;
import com.drabevik.max.security.pro.SafeBoxUtils;
import com.drabevik.max.security.pro.SafeBoxContentRecommend;
import com.drabevik.max.security.pro.Analytics;
import com.drabevik.max.security.pro.BitmapUtils;
import com.drabevik.max.security.pro.RemoteConfig;
import com.drabevik.max.security.pro.AutopilotConfig;
import com.drabevik.max.security.pro.EventLogger;
import com.drabevik.max.security.pro.SlideInAnimator;
import com.bridazo.test.module.donepage.donepageresult.donepageentrance.entranceview.EntranceLineFireworkView;
import com.bridazo.test.module.donepage.donepageresult.donepageentrance.entranceview.EntranceSmileAnimationView;
import com.bridazo.test.module.donepage.recommendrule.donepage.DonePageContentBaseActivity;
import com.bridazo.test.module.safebox.SafeBoxHomeActivity;
import com.bridazo.test.module.safebox.SafeBoxNewHomeActivity;
import com.bridazo.test.module.safebox.SafeBoxSelectMoreActivity;
import com.bridazo.test.view.FlashButton;

public class SafeBoxPromoteActivity extends DonePageContentBaseActivity {
    /**
     * Null until showPromoteView inflates the card, and set back to null in onDestroy; onResume
     * checks it before replaying.
     */
    private LottieAnimationView lottieView;
    private EntranceController entranceController;
    private FrameLayout container;
    private FlashButton flashButton;
    /**
     * Every delayed Lottie play is posted here, so one removeCallbacksAndMessages call in onPause
     * drops all of them.
     */
    private Handler handler = new Handler();
    /**
     * Becomes true only when the slide-in set ends. Before that, the slide-in end listener owns
     * the first Lottie play, so onResume must not start one.
     */
    private boolean slideInEnded;

    /**
     * Reached only from onExitAnimationEnd while the activity is not finishing. The card is
     * inflated without a parent and then swapped in as the container's only child.
     */
    private void showPromoteView() {
        EventLogger.logEvent("topic-1529637847823-341", "done_promote_view");
        final View promoteView = LayoutInflater.from(this).inflate(R.layout.oe, null);
        TextView titleTv = promoteView.findViewById(R.id.axo);
        String mainTitleTxt = AutopilotConfig.getString("topic-1529637847823-341", "done_promote_main_title_text", "One-Click to hide private photos");
        // The title is set only when config returns something other than the default text, so a
        // default result keeps the layout's own text.
        if (!"One-Click to hide private photos".equals(mainTitleTxt)) {
            titleTv.setText(mainTitleTxt);
        }
        TextView subtitleTv = promoteView.findViewById(R.id.axn);
        String subtitleTxt = AutopilotConfig.getString("topic-1529637847823-341", "done_promote_subtitle_text", "Put your private photos and videos into Safe Box to protect your privacy.");
        if (!"Put your private photos and videos into Safe Box to protect your privacy.".equals(subtitleTxt)) {
            subtitleTv.setText(subtitleTxt);
        }
        flashButton = promoteView.findViewById(R.id.qz);
        // The button flashes up to 10 repeats now, and startFlash runs again when the slide-in
        // ends.
        flashButton.setRepeatCount(10);
        flashButton.startFlash();
        flashButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                EventLogger.logEvent("topic-1529637847823-341", "done_promote_click");
                SafeBoxContentRecommend.onPromoteClicked();
                // New style with files hidden before goes to SafeBoxNewHomeActivity, new style
                // without goes to SafeBoxSelectMoreActivity, and the old style goes to
                // SafeBoxHomeActivity. CLEAR_TOP with SINGLE_TOP reuses an instance already in the
                // task instead of stacking another.
                if (SafeBoxUtils.isNewStyle()) {
                    if (SafeBoxUtils.hasHiddenFilesBefore(SafeBoxPromoteActivity.this)) {
                        startActivity(new Intent(SafeBoxPromoteActivity.this,
                                SafeBoxNewHomeActivity.class).addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP));
                    } else {
                        startActivity(new Intent(SafeBoxPromoteActivity.this,
                                SafeBoxSelectMoreActivity.class).addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP));
                    }
                } else {
                    startActivity(new Intent(SafeBoxPromoteActivity.this,
                            SafeBoxHomeActivity.class).addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP));
                }
                Analytics.logEvent("Content_Clicked", new String[]{"Placement_Content", "DonePage_SafeBox"});
                // Closing after the start means back from the safe box screen skips this card.
                finish();
            }
        });
        lottieView = promoteView.findViewById(R.id.axm);
        lottieView.setImageAssetsFolder("lottie/images");
        // Each end of a run posts the next play through the handler, which keeps the animation
        // looping until onPause clears the posts.
        lottieView.addAnimatorListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animation) {

            }

            @Override
            public void onAnimationEnd(Animator animation) {
                // Replay the animation after a pause
                playLottieAfter(1500);
            }

            @Override
            public void onAnimationCancel(Animator animation) {

            }

            @Override
            public void onAnimationRepeat(Animator animation) {

            }
        });
        // The slide-in waits for the card's first layout. The listener removes itself, so later
        // layout passes do not start it again.
        promoteView.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                // Below API 16 only the older removeGlobalOnLayoutListener name exists.
                if (Build.VERSION.SDK_INT < 16) {
                    promoteView.getViewTreeObserver().removeGlobalOnLayoutListener(this);
                } else {
                    promoteView.getViewTreeObserver().removeOnGlobalLayoutListener(this);
                }
                int startColor = getResources().getColor(R.color.l2);
                int endColor = getResources().getColor(R.color.np);
                // Animates the ax2 view's background between two colors. ArgbEvaluator blends each
                // color channel; plain int steps on the packed value would pass through unrelated
                // colors.
                ObjectAnimator bar = ObjectAnimator.ofInt(findViewById(R.id.ax2),
                        "backgroundColor", startColor, endColor);
                bar.setEvaluator(new ArgbEvaluator());
                // The card rises from 200 dp below its laid-out place to 0 while fading in. All
                // three animators share the 500 ms duration and interpolator.
                ObjectAnimator translateAnim = ObjectAnimator.ofFloat(promoteView, "translationY", new float[]{BitmapUtils.dpToPx(SafeBoxPromoteActivity.this, 200), 0.0F});
                ObjectAnimator alphaAnim = ObjectAnimator.ofFloat(promoteView, "alpha", new float[]{0.0F, 1.0F});
                AnimatorSet animatorSet = new AnimatorSet();
                animatorSet.setDuration(500);
                animatorSet.setInterpolator(new SlideInAnimator());
                animatorSet.playTogether(translateAnim, alphaAnim, bar);
                animatorSet.addListener(new AnimatorListenerAdapter() {
                    @Override
                    public void onAnimationEnd(Animator animation) {
                        super.onAnimationEnd(animation);
                        slideInEnded = true;
                        // This Lottie call is posted 200 ms after the slide-in ends. Pending posts
                        // are dropped in onPause, and onResume starts the animation again.
                        playLottieAfter(200);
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
        return "SafeBox";
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dj);
        Toolbar toolbar = findViewById(com.facebook.ads.R.id.toolbar);
        // toolbarTitle comes from the base class; the up arrow this enables is handled in
        // onOptionsItemSelected.
        toolbar.setTitle(toolbarTitle);
        setSupportActionBar(toolbar);
        android.support.v7.app.ActionBar actionBar = getSupportActionBar();
        if (actionBar != null) {
            actionBar.setDisplayHomeAsUpEnabled(true);
        }
        container = findViewById(R.id.arz);
        // A missing value defaults to 0.0, which picks the firework entrance; any other value
        // picks the smile entrance.
        if (AutopilotConfig.getDouble("DONEPAGE_ANIMATION_TOPIC_ID", "animation_type", 0.0) == 0.0) {
            entranceController = new EntranceLineFireworkView(this);
        } else {
            entranceController = new EntranceSmileAnimationView(this);
        }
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
                // Stops the chain when the user leaves during an animation, so no exit animation
                // or card starts on a finishing activity.
                if (!isFinishing()) {
                    entranceController.startExitAnimation();
                }
            }

            @Override
            public void onExitAnimationEnd() {
                if (!isFinishing()) {
                    showPromoteView();
                }
            }
        });
        // The listener is added before addView so the first layout of the entrance view in as6
        // starts the entrance animation.
        entranceController.getEntranceView().getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                if (Build.VERSION.SDK_INT < 16) {
                    entranceController.getEntranceView().getViewTreeObserver().removeGlobalOnLayoutListener(this);
                } else {
                    entranceController.getEntranceView().getViewTreeObserver().removeOnGlobalLayoutListener(this);
                }
                if (!isFinishing()) {
                    entranceController.startEntranceAnimation();
                }
            }
        });
        ((ViewGroup) findViewById(R.id.as6)).addView(entranceController.getEntranceView());
        // Logged once per onCreate, when the entrance starts rather than when the card appears.
        Analytics.logEvent("Content_Viewed", new String[]{"Placement_Content", "DonePage_SafeBox"});
        SafeBoxContentRecommend.onPromoteViewed();
        SafeBoxContentRecommend.onPromoteShown();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Both fields stay null if the user leaves before the card is shown. Nulling lottieView
        // makes the onResume check fail afterwards.
        if (flashButton != null) {
            flashButton.stopFlash();
        }
        if (lottieView != null) {
            lottieView.cancelAnimation();
            lottieView.removeCallbacks(null);
            lottieView = null;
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

    @Override
    protected void onPause() {
        super.onPause();
        // This drops pending first plays and loop replays alike, so no play fires while paused. A
        // run already in progress still ends and posts again.
        handler.removeCallbacksAndMessages(null);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // For example, pausing during the 1500 ms gap drops that post, and resuming plays again
        // after 200 ms. The isAnimating check stops a second play from starting over a running
        // one.
        if (slideInEnded && lottieView != null && !lottieView.isAnimating()) {
            playLottieAfter(200);
        }
    }

    /**
     * The runnable reads lottieView when it runs, not when it is posted. An exception from
     * playAnimation is printed and swallowed, and the loop then waits for the next posted play.
     */
    private void playLottieAfter(long delayMillis) {
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                try {
                    lottieView.playAnimation();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }, delayMillis);
    }
}
