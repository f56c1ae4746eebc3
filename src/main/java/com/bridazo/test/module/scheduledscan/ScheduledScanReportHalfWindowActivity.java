/*
 * Shows a scheduled-scan report as a half-screen panel that slides in from the top or the bottom,
 * can play a three-second progress animation, and then reveals a safe or threat result with two
 * action buttons. onCreate reads remote config into position, needsCancelConfirm and hasScan, and
 * reads the safe flag from the intent. It then picks a layout, wires the views and posts a
 * slide-in animation whose end calls startScanFlow. The canClose flag becomes true only when the
 * result appears, and it gates the result buttons, the setting icon and the back key. Each path
 * that closes the panel goes through dismissWithAnimation, which slides the panel out and then
 * finishes the activity.
 */
package com.bridazo.test.module.scheduledscan;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ClipDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.LayerDrawable;
import android.os.Build;
import android.os.Bundle;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.LinearInterpolator;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.drabevik.max.security.pro.R;
import com.drabevik.max.security.pro.Logger;
import com.drabevik.max.security.pro.AdPlacementUtils;
import com.drabevik.max.security.pro.ScanPreferences;
import com.drabevik.max.security.pro.ScheduledScanUtils;
import com.drabevik.max.security.pro.Analytics;
import com.drabevik.max.security.pro.BitmapUtils;
import com.drabevik.max.security.pro.StatusBarUtils;
import com.drabevik.max.security.pro.AutopilotConfig;
import com.drabevik.max.security.pro.TopicTracker;
import com.drabevik.max.security.pro.ResourceCompat;
import com.drabevik.max.security.pro.SmoothInterpolator;
import com.drabevik.max.security.pro.DrawableUtils;
import com.bridazo.test.HSAppCompatActivity;
import com.bridazo.test.main.MainActivity;
import com.bridazo.test.module.scheduledscan.setting.ScheduledScanSettingActivity;

public class ScheduledScanReportHalfWindowActivity extends HSAppCompatActivity {

    private ViewGroup progressContainer;
    private ProgressBar progressBar;
    private TextView progressText;
    private ViewGroup resultContainer;
    private ViewGroup rootContainer;
    /**
     * This comes from the EXTRA_SAFE intent extra and defaults to true when the extra is missing.
     * It selects the icon, the title, the button roles and which result event is logged.
     */
    private boolean isSafe;
    /**
     * This stays false until showScanResult is reached, either right away when there is no
     * progress animation or when the progress reaches its maximum.
     */
    private boolean canClose;
    private ImageView closeButton;
    private ImageView settingIcon;
    private ImageView statusIcon;
    private TextView titleText;

    private Button primaryButton;
    private Button secondaryButton;

    /**
     * This stays null when hasScan is false. It is paused by a cancel click and cancelled in
     * onDestroy.
     */
    private ValueAnimator progressAnimator;

    /**
     * The value "Above" selects the top layout and makes the panel slide from the top. Any other
     * value slides the panel from the bottom, and "Below" also leaves the setting icon unwired.
     */
    private String position;
    private boolean needsCancelConfirm;
    private boolean hasScan;

    /**
     * The raw plural pattern is looked up without format arguments to find where "%d" sits, and
     * the formatted text is then coloured from that offset for as many characters as the count has
     * digits. For example, with a pattern "%d threats found" and a count of 12, the offset is 0
     * and characters 0 to 2 ("12") turn red. The reused offset is only correct while no other
     * placeholder comes before "%d".
     */
    private CharSequence buildVirusCountText(int virusCount) {
        int indexOfPlaceholder = getResources().getQuantityString(R.plurals.ae, virusCount).indexOf("%d");
        if (indexOfPlaceholder < 0) {
            // Without a placeholder there is nothing to highlight, so the plain formatted string
            // is returned.
            return getResources().getQuantityString(R.plurals.ae, virusCount, virusCount);
        }
        String text = getResources().getQuantityString(R.plurals.ae, virusCount, virusCount);
        SpannableString spannableString = new SpannableString(text);
        spannableString.setSpan(new ForegroundColorSpan(Color.parseColor("#f44336")), indexOfPlaceholder, indexOfPlaceholder + String.valueOf(virusCount).length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        return spannableString;
    }

    /**
     * This reads three remote-config values, with the defaults "Above", false and true. It must
     * run before initLayout and initViews, because both branch on these fields.
     */
    private void registerLanguageObserver() {
        position = AutopilotConfig.getString(
                "NEW_SCHEDULED_SCAN_TOPIC_ID", "new_sch_scan_position", "Above");
        needsCancelConfirm = AutopilotConfig.getBoolean("NEW_SCHEDULED_SCAN_TOPIC_ID", "if_new_cancel_logic", false);
        hasScan = AutopilotConfig.getBoolean("NEW_SCHEDULED_SCAN_TOPIC_ID", "if_have_scan_progress", true);
    }

    /**
     * There are three layouts: progress with the panel on top, progress with the panel at the
     * bottom, and one without any progress.
     */
    private void initLayout() {
        if (hasScan) {
            if (TextUtils.equals(position, "Above")) {
                setContentView(R.layout.dr);
            } else {
                setContentView(R.layout.ds);
            }
        } else {
            setContentView(R.layout.du);
        }
    }

    private void initViews() {
        statusIcon = findViewById(R.id.azq);
        titleText = findViewById(R.id.azt);
        primaryButton = findViewById(R.id.azr);
        secondaryButton = findViewById(R.id.azs);
        // The safe and threat results swap button roles. When safe, the primary button opens the
        // main screen and the secondary button dismisses the panel; for a threat it is the
        // reverse.
        if (isSafe) {
            statusIcon.setImageDrawable(getResources().getDrawable(R.drawable.a96));
            titleText.setText(getString(R.string.ae1));

            primaryButton.setText(R.string.nm);
            secondaryButton.setText(R.string.ad9);

            primaryButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Logger.debug("NewScheduledScan", "deep scan button click");
                    Analytics.logEvent("ScheduledScan_Deep_Scan_Click", ScheduledScanUtils.getFlurryEventValue());
                    TopicTracker.logEvent("NEW_SCHEDULED_SCAN_TOPIC_ID", "deep_scan_click");
                    // A click made before the result is shown only logs its events and does
                    // nothing else.
                    if (canClose) {
                        jumpToMainActivity();
                    }
                }
            });

            secondaryButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Analytics.logEvent("ScheduledScan_Got_It_Click", ScheduledScanUtils.getFlurryEventValue());
                    TopicTracker.logEvent("NEW_SCHEDULED_SCAN_TOPIC_ID", "got_it_click");
                    if (canClose) {
                        dismissWithAnimation();
                    }
                }
            });
        } else {
            statusIcon.setImageDrawable(getResources().getDrawable(R.drawable.a93));
            // When the extra is missing, the count defaults to 1, so the title takes the singular
            // form.
            int virusCount = getIntent().getIntExtra("EXTRA_VIRUS_COUNT", 1);
            titleText.setText(buildVirusCountText(virusCount));

            primaryButton.setText(R.string.a14);
            secondaryButton.setText(R.string.a_o);

            primaryButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Analytics.logEvent("ScheduledScan_Not_Now_Click", ScheduledScanUtils.getFlurryEventValue());
                    TopicTracker.logEvent("NEW_SCHEDULED_SCAN_TOPIC_ID", "not_now_click");
                    if (canClose) {
                        dismissWithAnimation();
                    }
                }
            });

            secondaryButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Logger.debug("NewScheduledScan", "resolve button click");
                    Analytics.logEvent("ScheduledScan_Resolve_All_Click", ScheduledScanUtils.getFlurryEventValue());
                    TopicTracker.logEvent("NEW_SCHEDULED_SCAN_TOPIC_ID", "resolve_all_click");
                    if (canClose) {
                        jumpToMainActivity();
                    }
                }
            });
        }

        // The progress drawable is a two-layer stack: a background, and a ClipDrawable revealed
        // horizontally from the start edge. The layers are tagged with the platform background and
        // progress ids so the ProgressBar knows which layer to clip as its level changes.
        if (hasScan) {
            progressContainer = findViewById(R.id.azi);
            progressBar = findViewById(R.id.azn);
            Drawable[] layers = new Drawable[2];
            Drawable backgroundDrawable = ResourceCompat.getDrawable(this, R.drawable.vl);
            layers[0] = backgroundDrawable;
            Drawable progressDrawable = DrawableUtils.getDrawable(this, R.drawable.a95);
            layers[1] = new ClipDrawable(progressDrawable, Gravity.START, ClipDrawable.HORIZONTAL);
            LayerDrawable layerDrawable = new LayerDrawable(layers);
            layerDrawable.setId(0, android.R.id.background);
            layerDrawable.setId(1, android.R.id.progress);
            progressBar.setProgressDrawable(layerDrawable);
            progressText = findViewById(R.id.azo);
        } else {
            TextView scanDescription = findViewById(R.id.azu);
            // The layout without progress has no progress bar, so it shows a description chosen by
            // isSafe instead.
            scanDescription.setText(isSafe ? R.string.ae0 : R.string.adz);
        }
        resultContainer = findViewById(R.id.azp);
        // settingIcon stays null when the position is "Below", which is why showScanResult checks
        // it for null.
        if (!TextUtils.equals(position, "Below")) {
            settingIcon = findViewById(R.id.b3t);
            settingIcon.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Analytics.logEvent("ScheduledScan_Setting_Click", ScheduledScanUtils.getFlurryEventValue());
                    TopicTracker.logEvent("NEW_SCHEDULED_SCAN_TOPIC_ID", "setting_click");
                    if (canClose) {
                        startActivity(new Intent(ScheduledScanReportHalfWindowActivity.this, ScheduledScanSettingActivity.class));
                    }
                }
            });
        }
        closeButton = findViewById(R.id.px);
        closeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The close button works even during progress; only a close made before the result
                // is logged. The running animator is then cancelled in onDestroy.
                if (!canClose) {
                    Analytics.logEvent("ScheduledScan_Progress_Close_Click", "Key", ScheduledScanUtils.getFlurryEventValue());
                    TopicTracker.logEvent("NEW_SCHEDULED_SCAN_TOPIC_ID", "scanprogress_close_click");
                }
                dismissWithAnimation();
            }
        });

        // The cancel control is wired only for the progress layout whose position is "Above".
        if (hasScan && TextUtils.equals(position, "Above")) {
            View cancelContainer = findViewById(R.id.azg);
            cancelContainer.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Logger.debug("NewScheduledScan", "position:" + position + ", 以前是不是cancel过:" + ScanPreferences.isProgressCancel());
                    Analytics.logEvent("ScheduledScan_Progress_Cancel_Click", "Key", ScheduledScanUtils.getFlurryEventValue());
                    TopicTracker.logEvent("NEW_SCHEDULED_SCAN_TOPIC_ID", "scanprogress_cancel_click");
                    // ValueAnimator.pause exists only from API 19, so on older devices the
                    // progress keeps running behind the prompt.
                    if (Build.VERSION.SDK_INT >= 19 && progressAnimator != null) {
                        progressAnimator.pause();
                    }
                    // The turn-off prompt is only offered on a repeated cancel
                    if (needsCancelConfirm) {
                        // On a first cancel, the stored flag is false, so it is set to true and
                        // the panel closes. On a later cancel that still finds it true, the
                        // turn-off dialog appears and the flag is cleared. A completed progress
                        // run also clears it, so only cancels with no completed run in between
                        // reach the dialog.
                        if (ScanPreferences.isProgressCancel()) {
                            showCancelDialog();
                            ScanPreferences.setProgressCancel(false);
                        } else {
                            ScanPreferences.setProgressCancel(true);
                            dismissWithAnimation();
                        }
                    } else {
                        dismissWithAnimation();
                    }
                }
            });
        }
    }

    /**
     * The interstitial ad is preloaded before MainActivity starts. The NEW_TASK and CLEAR_TASK
     * flags make MainActivity the root of a cleared task, and the extra asks it to open its
     * security function. This panel then slides out and finishes.
     */
    private void jumpToMainActivity() {
        Logger.debug("NewScheduledScan", "jumpMainActivity");
        AdPlacementUtils.preloadInterstitial(true);
        Intent intent = new Intent(ScheduledScanReportHalfWindowActivity.this, MainActivity.class);
        intent.putExtra("EXTRA_KEY_FUNCTION_NAME_JUMP_TO", "EXTRA_VALUE_SECURITY");
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP | Intent.FLAG_ACTIVITY_CLEAR_TASK);
        startActivity(intent);
        dismissWithAnimation();
    }

    /**
     * The dialog cannot be cancelled with the back key, so it closes only through its two buttons.
     * Both buttons dismiss it and slide the panel out, and "yes" also sets the scan mode to 0
     * first.
     */
    private void showCancelDialog() {
        Logger.debug("NewScheduledScan", "showCancelAlert...");
        Analytics.logEvent("ScheduledScan_Turn_Off_Page_View");
        TopicTracker.logEvent("NEW_SCHEDULED_SCAN_TOPIC_ID", "turn_off_page_view");

        ScanPreferences.setProgressCancel(false);
        final Dialog dialog = new Dialog(this, R.style.gg);
        dialog.setContentView(R.layout.sz);
        dialog.setCancelable(false);
        dialog.findViewById(R.id.cs).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Logger.debug("NewScheduledScan", "showCancelAlert, click yes");
                Analytics.logEvent("ScheduledScan_Turn_Off_Yes_Click");
                TopicTracker.logEvent("NEW_SCHEDULED_SCAN_TOPIC_ID", "turn_off_yes_click");
                dialog.dismiss();
                ScanPreferences.setScanMode(0);
                dismissWithAnimation();
            }
        });
        dialog.findViewById(R.id.cn).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Logger.debug("NewScheduledScan", "showCancelAlert, click no");
                Analytics.logEvent("ScheduledScan_Turn_Off_No_Click");
                TopicTracker.logEvent("NEW_SCHEDULED_SCAN_TOPIC_ID", "turn_off_no_click");
                dialog.dismiss();
                dismissWithAnimation();
            }
        });
        showDialog(dialog);
    }

    /**
     * Without a progress animation, canClose is set before the result is shown, so the buttons
     * respond right away.
     */
    private void startScanFlow() {
        if (hasScan) {
            startProgressAnimation();
        } else {
            canClose = true;
            showScanResult();
        }
    }

    private void startProgressAnimation() {
        // The animation runs from 0 to the bar's maximum in 3000 ms at a linear rate. With a
        // maximum of 100, the bar reads 50 and the text reads "50%" at 1500 ms. The text equals a
        // true percentage only when the maximum is 100.
        progressAnimator = ValueAnimator.ofInt(0, progressBar.getMax());
        progressAnimator.setDuration(3000).setInterpolator(new LinearInterpolator());
        progressAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator valueAnimator) {
                int progress = (int) valueAnimator.getAnimatedValue();
                progressBar.setProgress(progress);
                progressText.setText(progress + "%");
                // When the progress reaches its maximum, the panel becomes closable, the cancel
                // streak is reset and the result replaces the progress.
                if (progress == progressBar.getMax()) {
                    canClose = true;
                    ScanPreferences.setProgressCancel(false);
                    showScanResult();
                }
            }
        });
        progressAnimator.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationStart(Animator animator) {
                super.onAnimationStart(animator);
                Logger.debug("NewScheduledScan", "onAnimationStart");
                Analytics.logEvent("ScheduledScan_Progress_View", "Key", ScheduledScanUtils.getFlurryEventValue());
                TopicTracker.logEvent("NEW_SCHEDULED_SCAN_TOPIC_ID", "scan_progress_view");
            }
        });
        progressAnimator.start();
    }

    /**
     * This hides the progress area when there is one, then shows the result, the setting icon
     * (when it exists and the position is not "Below") and the close button. It logs either the
     * safe view or the threat view.
     */
    private void showScanResult() {
        Logger.debug("NewScheduledScan", "updateScanResult, getHasScan:" + hasScan);

        if (hasScan) {
            progressContainer.setVisibility(View.GONE);
        }
        resultContainer.setVisibility(View.VISIBLE);
        if (settingIcon != null && !TextUtils.equals(position, "Below")) {
            settingIcon.setVisibility(View.VISIBLE);
        }
        closeButton.setVisibility(View.VISIBLE);
        if (isSafe) {
            Analytics.logEvent("ScheduledScan_Result_safe_view", "Key", ScheduledScanUtils.getFlurryEventValue());
            TopicTracker.logEvent("NEW_SCHEDULED_SCAN_TOPIC_ID", "result_safe_view");
        } else {
            Analytics.logEvent("ScheduledScan_Result_threat_view", ScheduledScanUtils.getFlurryEventValue());
            TopicTracker.logEvent("NEW_SCHEDULED_SCAN_TOPIC_ID", "result_threat_view");
        }
    }

    private void dismissWithAnimation() {
        ObjectAnimator objectAnimator;
        // For "Above", the panel moves up by the status bar height plus its own height, so it
        // leaves the top of the screen completely. Otherwise it moves down by the screen height
        // minus its top. For example, with a 1920 px screen and a top of 1200, it moves from 0 to
        // 720.
        if (TextUtils.equals(position, "Above")) {
            objectAnimator = ObjectAnimator.ofFloat(rootContainer, "translationY", 0, -StatusBarUtils.getStatusBarHeight(this) - rootContainer.getHeight());
        } else {
            objectAnimator = ObjectAnimator.ofFloat(rootContainer, "translationY", 0, BitmapUtils.getScreenHeight() - rootContainer.getTop());
        }
        // The slide-out takes 75 ms, half the 150 ms slide-in, and finish runs only once the slide
        // ends.
        objectAnimator.setDuration(75);
        objectAnimator.setInterpolator(new LinearInterpolator());
        objectAnimator.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animator) {
                super.onAnimationEnd(animator);
                finish();
            }
        });
        objectAnimator.start();
    }

    @Override
    public int getThemeResId() {
        return R.style.gh;
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (progressAnimator != null) {
            progressAnimator.cancel();
        }
    }

    @Override
    public void onBackPressed() {
        // While the progress is running, back presses are ignored. Without a progress animation,
        // back always closes the panel.
        if (!hasScan || canClose) {
            dismissWithAnimation();
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The window transition is turned off before super.onCreate because the panel runs its own
        // slide animation.
        overridePendingTransition(0, 0);
        super.onCreate(savedInstanceState);
        registerLanguageObserver();
        // isSafe must be read before initViews, which branches on it to set the icon, the texts
        // and the button roles.
        isSafe = getIntent().getBooleanExtra("EXTRA_SAFE", true);
        initLayout();
        Logger.debug("NewScheduledScan", "onCreate, isSafe:" + isSafe);
        initViews();
        StatusBarUtils.setupStatusBar(this);

        rootContainer = (ViewGroup) findViewById(R.id.azh);
        // The slide-in is posted so that it runs after layout, when getHeight and getTop return
        // measured values instead of 0.
        rootContainer.post(new Runnable() {
            @Override
            public void run() {
                ObjectAnimator objectAnimator;
                if (TextUtils.equals(position, "Above")) {
                    int top = StatusBarUtils.getStatusBarHeight(ScheduledScanReportHalfWindowActivity.this);
                    // The panel starts above the screen by the status bar height plus its height,
                    // and slides down to its laid-out place.
                    objectAnimator = ObjectAnimator.ofFloat(rootContainer, "translationY", 0 - top - rootContainer.getHeight(), 0);
                } else {
                    objectAnimator = ObjectAnimator.ofFloat(rootContainer, "translationY", BitmapUtils.getScreenHeight() - rootContainer.getTop(), 0);
                }
                objectAnimator.setDuration(150);
                objectAnimator.setInterpolator(new SmoothInterpolator());
                objectAnimator.addListener(new AnimatorListenerAdapter() {
                    @Override
                    public void onAnimationEnd(Animator animator) {
                        super.onAnimationEnd(animator);
                        // The scan flow starts only after the slide-in ends, so the progress
                        // animation begins with the panel fully in place.
                        startScanFlow();
                    }

                    @Override
                    public void onAnimationStart(Animator animator) {
                        // The panel is made visible when the slide begins, after the animator has
                        // applied its off-screen starting offset.
                        rootContainer.setVisibility(View.VISIBLE);
                    }
                });
                objectAnimator.start();
            }
        });
    }
}
