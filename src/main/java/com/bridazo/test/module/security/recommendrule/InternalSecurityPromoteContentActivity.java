package com.bridazo.test.module.security.recommendrule;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ValueAnimator;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;
import android.os.RemoteException;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.drabevik.max.security.pro.AdError;
import com.drabevik.max.security.pro.AdPlacementBatch;
import com.drabevik.max.security.pro.ExpressAdManagerWrapper;
import com.drabevik.max.security.pro.Analytics;
import com.drabevik.max.security.pro.BaseExpressAdView;
import com.drabevik.max.security.pro.BitmapUtils;
import com.drabevik.max.security.pro.BundleHelper;
import com.drabevik.max.security.pro.DoneActivityLauncher;
import com.drabevik.max.security.pro.ExpressAdWrapper;
import com.drabevik.max.security.pro.ICloseMainActivity;
import com.drabevik.max.security.pro.R;
import com.drabevik.max.security.pro.SecurityPageLauncher;
import com.bridazo.test.HSAppCompatActivity;
import com.bridazo.test.module.security.SecurityProvider;

/**
 * Promotes the security feature over another screen. It builds a title and text from the risky
 * Wi-Fi and risky app counts in SecurityProvider, and offers buttons to open the security page, to
 * exit, or to close. registerLanguageObserver, called from onCreate, builds that content, starts
 * loading an express ad and posts a one-second timer. showExpandIfReady calls expandPromoteView
 * once both adLoaded and delayElapsed are set. expandPromoteView grows the card's height, and
 * showAd attaches the ad when the animation ends. closeReceiver finishes the activity on
 * ACTION_CLOSE_SYSTEM_DIALOGS between onStart and onStop, and onDestroy cancels the timer and
 * animator listeners and releases the ad.
 */
public class InternalSecurityPromoteContentActivity extends HSAppCompatActivity {
    /**
     * The value under this key is joined into analytics parameters. When the extra is absent, Java
     * string concatenation yields "null_SecurityPromote".
     */
    public static String placementExtraKey = "EXTRA_KEY_PLACEMENT";

    /**
     * Created in onCreate, registered in onStart and unregistered in onStop, so it is active only
     * while the activity is started.
     */
    private BroadcastReceiver closeReceiver;

    private ExpressAdWrapper adView;
    private View promoteView;
    private ValueAnimator expandAnimator;
    private final Handler handler = new Handler();

    /**
     * Set by the first back press, so the second press closes the screen.
     */
    private boolean backPressed;
    /**
     * Set by the one-second timer and read with adLoaded in showExpandIfReady.
     */
    private boolean delayElapsed;
    private boolean adLoaded;

    @Override
    public int getThemeResId() {
        return R.style.jv;
    }

    /**
     * The first back press only plays a bounce animation on the card, and the second finishes with
     * no transition.
     */
    @Override
    public void onBackPressed() {
        if (backPressed) {
            finish();
            overridePendingTransition(0, 0);
        } else {
            Animation bounceAnimation = AnimationUtils.loadAnimation(this, R.anim.t);
            promoteView.startAnimation(bounceAnimation);
            backPressed = true;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.c2);

        registerLanguageObserver();

        closeReceiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                finish();
            }
        };
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();

        // Removes the pending one-second runnable so it cannot call showExpandIfReady on a
        // destroyed activity.
        handler.removeCallbacksAndMessages(null);
        if (expandAnimator != null) {
            // Dropping the listeners keeps onAnimationEnd from calling showAd after destruction.
            expandAnimator.removeAllListeners();
        }
        if (adView != null) {
            adView.release();
        }
    }

    @Override
    protected void onStart() {
        super.onStart();

        IntentFilter filter = new IntentFilter(Intent.ACTION_CLOSE_SYSTEM_DIALOGS);
        registerReceiver(closeReceiver, filter);
    }

    @Override
    protected void onStop() {
        super.onStop();

        if (closeReceiver != null) {
            unregisterReceiver(closeReceiver);
        }
    }

    /**
     * Returns null when both counts are zero or less, and otherwise picks a singular or plural
     * string per count. For example, 1 app and 3 Wi-Fi gives aem formatted with 3, and 2 apps and
     * 1 Wi-Fi gives aeo formatted with 2.
     */
    private String buildPromoteText(int countRiskApp, int countRiskWifi) {
        String text;
        if (countRiskApp <= 0 && countRiskWifi <= 0) {
            text = null;
        } else if (countRiskApp <= 0) {
            text = (countRiskWifi == 1)
                    ? getString(R.string.aei)
                    : getString(R.string.aej, countRiskWifi);
        } else if (countRiskWifi <= 0) {
            text = (countRiskApp == 1)
                    ? getString(R.string.aek)
                    : getString(R.string.aen, countRiskApp);
        } else {
            if (countRiskApp == 1) {
                text = (countRiskWifi == 1)
                        ? getString(R.string.ael)
                        : getString(R.string.aem, countRiskWifi);
            } else {
                text = (countRiskWifi == 1)
                        ? getString(R.string.aeo, countRiskApp)
                        : getString(R.string.aep, countRiskApp, countRiskWifi);
            }
        }
        return text;
    }

    private void registerLanguageObserver() {
        promoteView = findViewById(R.id.bh7);

        // On large screens the card gets 8 dp of horizontal padding, converted to pixels.
        if (DoneActivityLauncher.isLargeScreen()) {
            promoteView.getLayoutParams();

            promoteView.setPadding(
                    BitmapUtils.dpToPx(8), 0,
                    BitmapUtils.dpToPx(8), 0
            );
        }

        ((ImageView) findViewById(R.id.image)).setImageResource(R.drawable.g3);

        TextView promoteTitle = (TextView) findViewById(R.id.title);
        TextView promoteDescription = (TextView) findViewById(R.id.qj);

        boolean allSafe = SecurityProvider.isAllSafe(InternalSecurityPromoteContentActivity.this);
        int countRiskWifi = SecurityProvider.getRiskWifiCount(InternalSecurityPromoteContentActivity.this);
        int countRiskApp = SecurityProvider.getRiskAppCount(InternalSecurityPromoteContentActivity.this);
        // Risk counts take precedence. With no counts but allSafe false a generic title and text
        // are used, and with allSafe true the layout's own text stays.
        if (countRiskWifi > 0 || countRiskApp > 0) {
            promoteTitle.setText(R.string.aqw);
            String promoteText = buildPromoteText(countRiskApp, countRiskWifi);
            if (!TextUtils.isEmpty(promoteText)) {
                promoteDescription.setText(promoteText);
            }

        } else if (!allSafe) {
            promoteTitle.setText(R.string.aer);
            promoteDescription.setText(R.string.aeq);
        }

        // The exit button logs and finishes. If the intent carried a binder for
        // ICloseMainActivity, it also asks that remote side to close its activity, and a
        // RemoteException is only printed.
        findViewById(R.id.n6).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Analytics.logEvent("MainBackLauncher_PromoteContent_Exit_Clicked", new String[]{"WhichContent", "security"});
                finish();
                overridePendingTransition(0, 0);

                Intent intent = getIntent();
                Bundle bundle = intent.getBundleExtra("EXTRA_CLOSE_MAIN_ACTIVITY");
                IBinder binderCloseMainActivity = BundleHelper.getBinder(bundle, "EXTRA_KEY_BINDER_CLOSE_MAIN_ACTIVITY");
                // For a null binder asInterface returns null, so the close call is skipped when
                // the bundle or binder is absent.
                ICloseMainActivity closeMainActivity = ICloseMainActivity.Stub.asInterface(binderCloseMainActivity);
                if (closeMainActivity != null) {
                    try {
                        closeMainActivity.closeActivity();
                    } catch (RemoteException e) {
                        e.printStackTrace();
                    }
                }
            }
        });

        findViewById(R.id.alq).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                SecurityPageLauncher.launchSecurityPage(InternalSecurityPromoteContentActivity.this);

                Analytics.logEvent("Content_Clicked", new String[]{"Placement_Content", getIntent().getStringExtra(placementExtraKey) + "_SecurityPromote"});
                finish();
                overridePendingTransition(0, 0);
            }
        });

        // Logged on every build of the content, paired with Content_Clicked when the main button
        // is used.
        Analytics.logEvent("Content_Viewed", new String[]{"Placement_Content", getIntent().getStringExtra(placementExtraKey) + "_SecurityPromote"});

        findViewById(R.id.pu).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
                overridePendingTransition(0, 0);
            }
        });

        // The placement is activated and one ad preloaded before the wrapper is created and asked
        // to load.
        new AdPlacementBatch().activate("InternalSecurityPromote").commit();
        ExpressAdManagerWrapper.preload("InternalSecurityPromote", 1);

        adView = new ExpressAdWrapper(this, "InternalSecurityPromote", false);
        adView.loadAd(new BaseExpressAdView.AdLoadListener() {
            @Override
            public void onAdLoaded(BaseExpressAdView baseAdView, float ecpm) {
                adLoaded = true;
                showExpandIfReady();
            }

            // A failed load leaves adLoaded false, so the card never expands and no ad is shown.
            @Override
            public void onAdLoadFailed(BaseExpressAdView baseAdView, AdError adError) {

            }
        });

        // The promote view expands only after both the ad has loaded and one second has passed
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                delayElapsed = true;
                showExpandIfReady();
            }
        }, 1000L);
    }

    /**
     * Whichever of the ad-load and timer callbacks arrives second finds both flags true and starts
     * the expansion.
     */
    private synchronized void showExpandIfReady() {
        if (delayElapsed && adLoaded) {
            expandPromoteView();
        }
    }

    private void showAd() {
        adView.setAutoSwitchAd(0);
        adView.setBackgroundResource(R.drawable.bj);
        adView.setExpressAdViewListener(new ExpressAdWrapper.ExpressAdViewListener() {
            @Override
            public void onAdShown() {
                Analytics.logEvent("MainBackLauncher_PromoteContentAD_Viewed", new String[]{"WhichContent", "security"});
            }

            @Override
            public void onAdClicked() {
                Analytics.logEvent("MainBackLauncher_PromoteContentAD_Clicked", new String[]{"WhichContent", "security"});

            }
        });
        FrameLayout adContainer = (FrameLayout) findViewById(R.id.qm);
        // Clears the container before adding the ad so it fills the container alone.
        adContainer.removeAllViews();
        adContainer.addView(adView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        adView.showAd();
    }

    private void expandPromoteView() {
        // The target height is the current height plus the g2 and g3 dimensions, e.g. 400 + 120 +
        // 16 pixels gives 536.
        int viewHeight = promoteView.getHeight();
        final RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) promoteView.getLayoutParams();

        // The qy view is made visible before the card starts to grow.
        findViewById(R.id.qy).setVisibility(View.VISIBLE);

        expandAnimator = ValueAnimator.ofInt(viewHeight, (int) (viewHeight + this.getResources().getDimension(R.dimen.g2) + this.getResources().getDimension(R.dimen.g3)));
        expandAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                // Each frame writes the animated height into the shared layout params, and
                // setLayoutParams triggers the relayout.
                layoutParams.height = (Integer) animation.getAnimatedValue();
                promoteView.setLayoutParams(layoutParams);
            }
        });
        expandAnimator.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                // The ad is attached only after the expansion ends, so it appears in the enlarged
                // card.
                showAd();
            }
        });
        expandAnimator.setDuration(300L);
        expandAnimator.start();
    }
}
