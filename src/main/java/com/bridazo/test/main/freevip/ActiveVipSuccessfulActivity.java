/*
 * Plays the VIP activation success sequence. onCreate reads the source and feature type, picks the
 * brick or shield style from remote config, adjusts the layout for the shield style, and starts
 * the sequence through registerLanguageObserver. Loading texts cycle every 400 ms while the main
 * Lottie animation plays, and its end triggers playRevealAnim, which shows the title, subtitle and
 * button and then a flash. The button either opens the feature named by featureType or, for brick
 * style, runs playFinishAnim, which shrinks the main animation onto iconView before finishing. All
 * delayed work goes through one Handler, which is cleared in onDestroy.
 */
package com.bridazo.test.main.freevip;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.support.constraint.ConstraintLayout;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.airbnb.lottie.LottieAnimationView;
import com.drabevik.max.security.pro.R;
import com.drabevik.max.security.pro.Logger;
import com.drabevik.max.security.pro.VipStateManager;
import com.drabevik.max.security.pro.DataMonitorStats;
import com.drabevik.max.security.pro.Analytics;
import com.drabevik.max.security.pro.BitmapUtils;
import com.drabevik.max.security.pro.FeatureLauncher;
import com.drabevik.max.security.pro.AutopilotConfig;
import com.drabevik.max.security.pro.ResourceCompat;
import com.drabevik.max.security.pro.SmoothInterpolator;
import com.bridazo.test.HSAppCompatActivity;
import com.bridazo.test.module.appmanagement.AppManagerActivity;
import com.bridazo.test.module.datamonitor.DataMonitorGuideActivity;
import com.bridazo.test.module.datamonitor.DataMonitorMainActivity;
import com.bridazo.test.module.whatsappclean.scan.WhatsAppsScanAndDetailActivity;

public class ActiveVipSuccessfulActivity extends HSAppCompatActivity {

    private String pageSource = "";
    private int featureType;

    private LottieAnimationView backgroundAnim, mainAnim, flashAnim;
    private VipRadialGradientView glowView;
    private ImageView iconView, shieldView;
    private TextView titleText, subtitleText, loadingText;
    private Button enableButton;

    /**
     * Selects the brick or shield variant: the asset files, the shield's fade pattern and the
     * button's exit path.
     */
    private boolean useBrickStyle;

    /**
     * Shared by the text cycler and the delayed animation steps, so onDestroy can cancel them all
     * at once.
     */
    private Handler handler = new Handler();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.aj);

        if (getIntent() != null) {
            pageSource = getIntent().getStringExtra("EXTRA_KEY_PAGE_SOURCE");
            featureType = getIntent().getIntExtra("EXTRA_KEY_FROM_FEATURE_TYPE", 0);
        }

        // The remote openning_effect value picks the style; its default is Brick, so brick is used
        // unless the config supplies another value.
        useBrickStyle = "Brick".equals(
                AutopilotConfig.getString("topic-76719u9id", "openning_effect", "Brick"));

        if (Build.VERSION.SDK_INT >= 19) {
            // The translucent status flag on API 19 and above lets the layout draw under the
            // status bar.
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        }

        glowView = (VipRadialGradientView) findViewById(R.id.a5h);
        iconView = (ImageView) findViewById(R.id.bi8);
        shieldView = (ImageView) findViewById(R.id.af5);
        backgroundAnim = (LottieAnimationView) findViewById(R.id.fv);
        mainAnim = (LottieAnimationView) findViewById(R.id.ag0);
        flashAnim = (LottieAnimationView) findViewById(R.id.a22);
        loadingText = (TextView) findViewById(R.id.ags);
        titleText = (TextView) findViewById(R.id.zi);
        subtitleText = (TextView) findViewById(R.id.zh);
        enableButton = (Button) findViewById(R.id.zg);

        subtitleText.setText(getString(R.string.ac, getString(R.string.db)));

        // The shield variant moves the shield image lower, swaps in drawable ai1, and gives the
        // main and flash animations a 371:400 aspect and a higher position.
        if (!useBrickStyle) {
            ConstraintLayout.LayoutParams mainParams =
                    (ConstraintLayout.LayoutParams) shieldView.getLayoutParams();
            mainParams.verticalBias = 0.59f;
            shieldView.setLayoutParams(mainParams);

            shieldView.setImageDrawable(
                    ResourceCompat.getDrawable(ActiveVipSuccessfulActivity.this, R.drawable.ai1));

            ConstraintLayout.LayoutParams animParams =
                    (ConstraintLayout.LayoutParams) mainAnim.getLayoutParams();
            animParams.verticalBias = 0.35f;
            animParams.dimensionRatio = "371:400";
            mainAnim.setLayoutParams(animParams);

            animParams = (ConstraintLayout.LayoutParams) flashAnim.getLayoutParams();
            animParams.verticalBias = 0.35f;
            animParams.dimensionRatio = "371:400";
            flashAnim.setLayoutParams(animParams);
        }

        findViewById(R.id.zg).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The flag is set before either exit path, so it is recorded whether the page
                // opens a feature, animates out or just closes.
                VipStateManager.getInstance().setAdDisplayed(true);

                // Coming from a feature page, the user is sent on to that feature; otherwise brick
                // style plays the shrink-to-icon exit and shield style closes with no transition
                // animation.
                if ("PAGE_SOURCE_FEATURE_PAGE".equals(pageSource)) {
                    openFeaturePage();
                    finish();
                } else {
                    if (useBrickStyle) {
                        playFinishAnim();
                    } else {
                        finish();
                        overridePendingTransition(0, 0);
                    }
                }
            }
        });

        registerLanguageObserver();

        VipStateManager.getInstance().setActiveVipSuccessViewed(true);
        Analytics.logEvent("Vip_Active_Float_Viewed");
    }

    private Runnable textCycler = new Runnable() {
        // textIndex is pre-incremented, so the first run shows index 1: with three strings the
        // texts go 1, 2, 0, 1 and so on.
        private int textIndex = 0;

        @Override
        public void run() {
            String[] strings = getResources().getStringArray(R.array.e);
            textIndex = ++textIndex % strings.length;
            loadingText.setText(strings[textIndex]);

            // Reposts itself every 400 ms until playRevealAnim or onDestroy removes it from the
            // handler.
            handler.postDelayed(textCycler, 400);
        }
    };

    /**
     * Starts the opening sequence. It sets the title and the first loading text, starts the text
     * cycle, and gives the three Lottie views their asset files for the chosen style. Only the
     * main animation is played here.
     */
    private void registerLanguageObserver() {
        titleText.setText(R.string.apy);
        textCycler.run();

        backgroundAnim.setAnimation("lottie/vip_bg_light.json");
        backgroundAnim.setImageAssetsFolder("lottie/vip_bg_light_images");

        flashAnim.setAnimation(useBrickStyle ? "lottie/vip_gold_brick_flash.json"
                : "lottie/vip_gold_shield_flash.json");
        flashAnim.setImageAssetsFolder(useBrickStyle ? "lottie/vip_gold_brick_images"
                : "lottie/vip_gold_shield_images");
        mainAnim.setAnimation(useBrickStyle ? "lottie/vip_gold_brick.json"
                : "lottie/vip_gold_shield.json");
        mainAnim.setImageAssetsFolder(useBrickStyle ? "lottie/vip_gold_brick_images"
                : "lottie/vip_gold_shield_images");

        mainAnim.addAnimatorListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                // The isFinishing check stops the reveal from starting once the page is closing.
                if (!isFinishing()) {
                    playRevealAnim();
                }
            }

            @Override
            public void onAnimationStart(Animator animation) {
                // The shield image blinks alongside the main animation: brick style fades it in
                // and out over 2920 ms, while shield style fades it in, out and back in over 3000
                // ms, ending visible.
                ObjectAnimator shieldAnim = useBrickStyle ?
                        ObjectAnimator.ofFloat(shieldView, "alpha", 0f, 1f, 0f)
                                .setDuration(2920) :
                        ObjectAnimator.ofFloat(shieldView, "alpha", 0f, 1f, 0f, 1f)
                                .setDuration(3000);
                shieldAnim.start();
            }
        });

        mainAnim.playAnimation();
    }

    /**
     * Stops the text cycle, swaps the loading text for the final title, and fades in the
     * background, subtitle and button over 240 ms each. 480 ms after the button's fade ends, the
     * flash plays once and hides itself when done.
     */
    private void playRevealAnim() {
        handler.removeCallbacks(textCycler);

        loadingText.setVisibility(View.GONE);
        titleText.setText(getString(R.string.ad));

        backgroundAnim.animate().alpha(1f).setDuration(240).start();
        backgroundAnim.playAnimation();

        subtitleText.animate().alpha(1f).setDuration(240).start();

        enableButton.setVisibility(View.VISIBLE);
        enableButton.animate()
                .alpha(1f)
                .setDuration(240)
                .setListener(new AnimatorListenerAdapter() {
                    @Override
                    public void onAnimationEnd(Animator animation) {
                        if (!isFinishing()) {
                            handler.postDelayed(new Runnable() {
                                @Override
                                public void run() {
                                    Logger.log("ActiveVipSuccessfulActivity", "play flash animation: ");

                                    flashAnim.setVisibility(View.VISIBLE);
                                    flashAnim.addAnimatorListener(new AnimatorListenerAdapter() {
                                        @Override
                                        public void onAnimationEnd(Animator animation) {
                                            if (!isFinishing()) {
                                                flashAnim.setVisibility(View.INVISIBLE);
                                            }
                                        }
                                    });
                                    flashAnim.playAnimation();
                                }
                            }, 480);
                        }
                    }
                }).start();
    }

    private void playFinishAnim() {
        Logger.log("ActiveVipSuccessfulActivity", "startFinishAnim: ");

        backgroundAnim.cancelAnimation();
        flashAnim.cancelAnimation();

        flashAnim.setVisibility(View.INVISIBLE);

        titleText.setVisibility(View.INVISIBLE);
        subtitleText.setVisibility(View.INVISIBLE);
        enableButton.setVisibility(View.INVISIBLE);

        // top and height are captured for the delayed step, which uses them to find the
        // animation's vertical center.
        final int top = mainAnim.getTop();
        final int height = mainAnim.getHeight();

        // This scale shrinks the animation to 10 dp tall: with dpToPx(10) at 30 px and a 400 px
        // height, it is 0.075.
        final float finalScale = BitmapUtils.dpToPx(10) * 1f / height;

        ObjectAnimator scaleXAnim1 = ObjectAnimator.ofFloat(mainAnim, "scaleX", 1f, 1.3f);
        ObjectAnimator scaleYAnim1 = ObjectAnimator.ofFloat(mainAnim, "scaleY", 1f, 1.3f);

        // Only the X scale carries the listener; both first-stage scales share its 160 ms
        // duration, so its end marks the end of the swell.
        scaleXAnim1.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                Logger.log("ActiveVipSuccessfulActivity", "first scale end: ");
                if (!isFinishing()) {
                    handler.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            final int iconCenterX =
                                    iconView.getLeft() + iconView.getWidth() / 2;
                            final int iconCenterY =
                                    iconView.getTop() + iconView.getHeight() / 2;
                            // The move target is the icon center relative to the animation's
                            // center, taken as half the screen width across and top plus half the
                            // height down.
                            final int screenCenterX = BitmapUtils.getScreenWidth() / 2;
                            final int screenCenterY = top + height / 2;

                            SmoothInterpolator interpolator =
                                    new SmoothInterpolator();

                            ObjectAnimator scaleXAnim = ObjectAnimator
                                    .ofFloat(mainAnim, "scaleX", 1.3f, finalScale)
                                    .setDuration(400);
                            scaleXAnim.setInterpolator(interpolator);
                            ObjectAnimator scaleYAnim = ObjectAnimator
                                    .ofFloat(mainAnim, "scaleY", 1.3f, finalScale)
                                    .setDuration(400);
                            scaleYAnim.setInterpolator(interpolator);
                            ObjectAnimator translateXAnim = ObjectAnimator
                                    .ofFloat(mainAnim, "translationX", 0f,
                                            iconCenterX - screenCenterX)
                                    .setDuration(400);
                            translateXAnim.setInterpolator(interpolator);
                            ObjectAnimator translateYAnim = ObjectAnimator
                                    .ofFloat(mainAnim, "translationY", 0f,
                                            iconCenterY - screenCenterY)
                                    .setDuration(400);
                            translateYAnim.setInterpolator(interpolator);
                            AnimatorSet animatorSet = new AnimatorSet();

                            // Scale-down and move run together for 400 ms with one interpolator;
                            // when they end, the page finishes without a transition.
                            animatorSet.playTogether(scaleXAnim, scaleYAnim, translateXAnim,
                                    translateYAnim);
                            animatorSet.addListener(new AnimatorListenerAdapter() {
                                @Override
                                public void onAnimationEnd(Animator animation) {
                                    Logger.log("ActiveVipSuccessfulActivity", "second scale end: "
                                            + "finish");
                                    finish();
                                    overridePendingTransition(0, 0);
                                }
                            });
                            animatorSet.start();

                            // At 320 ms into the 400 ms move, the animation fades out and the icon
                            // fades in over 80 ms, so the swap completes as the move ends.
                            handler.postDelayed(new Runnable() {
                                @Override
                                public void run() {
                                    mainAnim.animate().alpha(0f).setDuration(80);
                                    iconView.animate().alpha(1f).setDuration(80);
                                }
                            }, 320);
                        }
                    }, 200);
                }
            }
        });

        scaleXAnim1.setDuration(160);
        scaleYAnim1.setDuration(160);

        ObjectAnimator bgAlphaAnim = ObjectAnimator.ofFloat(backgroundAnim, "alpha", 1f, 0f);
        ObjectAnimator glowViewAlphaAnim = ObjectAnimator.ofFloat(glowView, "alpha", 1f, 0f);

        bgAlphaAnim.setDuration(200);
        glowViewAlphaAnim.setDuration(200);

        // First stage: the animation swells to 1.3 over 160 ms while the background and glow fade
        // out over 200 ms; 200 ms after the swell ends, the shrink-and-move stage starts.
        AnimatorSet set = new AnimatorSet();
        set.playTogether(scaleXAnim1, scaleYAnim1, bgAlphaAnim, glowViewAlphaAnim);
        set.start();
    }

    private void openFeaturePage() {
        // Maps featureType to the screen opened after activation; 0, the intent default, and any
        // unknown value open nothing.
        switch (featureType) {
            case 1:
                startActivity(new Intent(this, WhatsAppsScanAndDetailActivity.class));
                break;
            case 2:
                FeatureLauncher.launchAdRemove(this);
                break;
            case 3:
                startActivity(new Intent(this, AppManagerActivity.class));
                break;
            case 4:
                FeatureLauncher.openJunk(this);
                break;
            case 5:
                // A data plan above 0 opens the monitor itself; otherwise its setup guide opens.
                if (DataMonitorStats.getDataPlan() > 0) {
                    startActivity(new Intent(this, DataMonitorMainActivity.class));
                } else {
                    startActivity(new Intent(this, DataMonitorGuideActivity.class));
                }
                break;
            case 6:
                FeatureLauncher.launchDeepClean(this);
            default:
                break;
        }
    }

    @Override
    public int getThemeResId() {
        return R.style.jv;
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();

        // Removing all callbacks stops the text cycle and any pending animation steps from
        // touching views after destroy.
        handler.removeCallbacksAndMessages(null);
    }

    /**
     * Back does nothing here; every finish call in this page follows a tap on the enable button.
     */
    @Override
    public void onBackPressed() {
        // disable back button
    }
}
