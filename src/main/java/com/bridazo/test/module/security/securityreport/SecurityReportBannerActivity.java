/*
 * Shows a banner that slides down from above the status bar to report on the app named by the
 * package extra, then closes itself after a delay, on a swipe, or on the close button. onCreate
 * resolves the display name and finishes early if the intent or the name is missing. It then wires
 * the swipe handling and picks, from a remote config string, between an immediate result view and
 * a scan animation that ends on the result. Both paths arm the three-second auto-close only after
 * their last animation ends. A touch down cancels a pending close, and a release that does not
 * dismiss restarts it once it has been armed. The close button and swipe dismissal log through
 * reportCloseAction, which tells apart whether the scan path has reached its result.
 */
package com.bridazo.test.module.security.securityreport;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ObjectAnimator;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.text.style.RelativeSizeSpan;
import android.text.style.SuperscriptSpan;
import android.text.style.TypefaceSpan;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.view.animation.AccelerateInterpolator;
import android.widget.ImageView;
import android.widget.TextView;

import com.drabevik.max.security.pro.AppInfoManager;
import com.drabevik.max.security.pro.Analytics;
import com.drabevik.max.security.pro.BitmapUtils;
import com.drabevik.max.security.pro.DrawableUtils;
import com.drabevik.max.security.pro.R;
import com.drabevik.max.security.pro.AutopilotConfig;
import com.drabevik.max.security.pro.ResourceCompat;
import com.drabevik.max.security.pro.SmoothInterpolator;
import com.drabevik.max.security.pro.StatusBarUtils;
import com.drabevik.max.security.pro.TopicTracker;
import com.bridazo.test.ExternalAppCompatActivity;
import com.bridazo.test.module.security.securityreport.widget.ScanTickView;

import java.text.SimpleDateFormat;
import java.util.Date;

public class SecurityReportBannerActivity extends ExternalAppCompatActivity {

    private ViewGroup scanLayout;
    private ViewGroup resultLayout;
    private ImageView iconView;
    private String appName;
    private ViewGroup bannerView;

    /**
     * Gesture state for the current touch sequence: the finger movement summed since the last
     * reset, the number of scroll events, and the direction lock. All four are cleared when a
     * release does not dismiss the banner.
     */
    private boolean horizontalSwipe;
    private int scrollCount;
    private float totalDeltaX = 0;
    private float totalDeltaY = 0;

    /**
     * Handler created with the activity on the thread that builds it; onDestroy clears every
     * callback posted to it.
     */
    private Handler handler = new Handler();
    /**
     * A single shared instance, so that handler.removeCallbacks on touch down can cancel whichever
     * close is pending. It finishes with no exit animation.
     */
    private Runnable autoCloseRunnable = new Runnable() {
        @Override
        public void run() {
            finish();
            overridePendingTransition(0, 0);
        }
    };
    /**
     * Set true only when the scan sweep completes and the result is shown; reportCloseAction reads
     * it to choose which close event to log.
     */
    private boolean resultShownFromScan;
    /**
     * Set once the flow first arms auto-close, so a released touch only restarts it after then.
     */
    private boolean autoCloseArmed;

    /**
     * Keeps the banner invisible until its first layout pass, then animates translationY from just
     * above the screen to 0 over 240 ms. For example, a 48 px status bar plus 80 dp at density 2
     * (160 px) gives a start offset of -208 px. The optional listener lets callers act when the
     * slide finishes.
     */
    private void slideInBanner(final AnimatorListenerAdapter listener) {
        bannerView.setVisibility(View.INVISIBLE);
        bannerView.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                // The listener removes itself so that later layout passes, such as text changes,
                // do not replay the slide-in.
                bannerView.getViewTreeObserver().removeOnGlobalLayoutListener(this);
                bannerView.setVisibility(View.VISIBLE);
                int targetTranslationY = -(StatusBarUtils.getStatusBarHeight(SecurityReportBannerActivity.this) + BitmapUtils.dpToPx(SecurityReportBannerActivity.this, 80));
                ObjectAnimator objectAnimator = ObjectAnimator.ofFloat(bannerView, "translationY", targetTranslationY, 0);
                objectAnimator.setDuration(240).setInterpolator(new SmoothInterpolator());
                if (null != listener) {
                    objectAnimator.addListener(listener);
                }
                objectAnimator.start();
            }
        });
    }

    // Schedules the banner to close automatically.
    private void registerLanguageObserver() {
        autoCloseArmed = true;
        handler.postDelayed(autoCloseRunnable, 3000);
    }

    /**
     * Colours the first occurrence of part within whole and sets it in a medium typeface. For
     * example, whole = Scan "Foo" and part = "Foo" with its quotes gives indexOf 5 and a span from
     * 5 to 10. If part is not found, indexOf returns -1 and the text comes back unstyled.
     */
    private SpannableString transfer(String whole, String part) {
        SpannableString spanString = new SpannableString(whole);
        int spanLen = whole.indexOf(part);
        int spanLen1 = spanLen + part.length();
        if (spanLen >= 0) {
            ForegroundColorSpan color = new ForegroundColorSpan(ResourceCompat.getColor(SecurityReportBannerActivity.this, R.color.oe));
            TypefaceSpan span = new TypefaceSpan("sans-serif-medium");
            spanString.setSpan(color, spanLen, spanLen1, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            spanString.setSpan(span, spanLen, spanLen1, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        }
        return spanString;
    }

    /**
     * Dismiss thresholds: a horizontal drag must pass a quarter of the screen width (270 px on a
     * 1080 px screen), and a vertical drag must go more than 40 dp upward. The GestureDetector
     * accumulates the movement, and the touch listener handles press and release.
     */
    private void setupSwipeGesture() {
        int windowWidth = BitmapUtils.getScreenWidth(SecurityReportBannerActivity.this);
        final int swipeThreshold = windowWidth / 4;
        final int dismissY = -BitmapUtils.dpToPx(SecurityReportBannerActivity.this, 40);
        final GestureDetector detector = new GestureDetector(this, new GestureDetector.SimpleOnGestureListener() {
            @Override
            public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
                // distanceX and distanceY are the previous position minus the current one, so
                // subtracting them sums the finger's own movement: a drag to the right makes
                // totalDeltaX positive.
                totalDeltaX -= distanceX;
                totalDeltaY -= distanceY;
                // the swipe direction is decided once, on the fourth scroll event
                if (scrollCount == 3 && Math.abs(totalDeltaX) > Math.abs(totalDeltaY)) {
                    horizontalSwipe = true;
                }
                scrollCount++;
                // Until the direction is locked, the drag is treated as vertical, and only
                // negative (upward) offsets are applied, so the banner never moves below its
                // resting place.
                if (horizontalSwipe) {
                    bannerView.setTranslationX(totalDeltaX);
                } else {
                    if (totalDeltaY < 0) {
                        bannerView.setTranslationY(totalDeltaY);
                    }
                }
                return true;
            }
        });
        // Returning true consumes every event, so the detector receives the full stream from press
        // to release.
        findViewById(R.id.a4x).setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                if (event.getAction() == MotionEvent.ACTION_UP) {
                    // For example, a horizontal drag of -300 px on a 1080 px screen passes the 270
                    // px threshold, while an upward drag of 30 dp does not pass the -40 dp limit
                    // and snaps back.
                    if ((horizontalSwipe && Math.abs(totalDeltaX) > swipeThreshold)
                            || (!horizontalSwipe && totalDeltaY < dismissY)) {
                        ObjectAnimator animDismiss;
                        if (horizontalSwipe) {
                            // The banner slides off toward the side it was dragged, to the screen
                            // width less 8 dp, either positive or negative.
                            int dismissX = BitmapUtils.getScreenWidth(SecurityReportBannerActivity.this) - BitmapUtils.dpToPx(SecurityReportBannerActivity.this, 8);
                            animDismiss = ObjectAnimator.ofFloat(bannerView, "translationX",
                                    totalDeltaX, totalDeltaX < 0 ? -dismissX : dismissX);
                        } else {
                            // This dismissY is the same off-screen offset that slideInBanner
                            // starts from, not the 40 dp threshold declared at the top of the
                            // method.
                            int dismissY = StatusBarUtils.getStatusBarHeight(SecurityReportBannerActivity.this) + BitmapUtils.dpToPx(SecurityReportBannerActivity.this, 80);
                            animDismiss = ObjectAnimator.ofFloat(bannerView, "translationY", totalDeltaY, -dismissY);
                        }
                        animDismiss.setDuration(240).setInterpolator(new SmoothInterpolator());
                        animDismiss.addListener(new AnimatorListenerAdapter() {
                            @Override
                            public void onAnimationEnd(Animator animation) {
                                // Logs the close, then finishes with no window transition, once
                                // the banner is fully off screen.
                                reportCloseAction();
                                finish();
                                overridePendingTransition(0, 0);
                            }
                        });
                        animDismiss.start();
                    } else {
                        // Not dismissed: clear the gesture state, snap back, and restart the 3 s
                        // auto-close if the flow has already armed it.
                        totalDeltaX = 0;
                        totalDeltaY = 0;
                        scrollCount = 0;
                        horizontalSwipe = false;
                        if (null != bannerView) {
                            bannerView.setTranslationY(0);
                            bannerView.setTranslationX(0);
                        }
                        if (autoCloseArmed) {
                            registerLanguageObserver();
                        }
                    }
                } else if (event.getAction() == MotionEvent.ACTION_DOWN) {
                    // Holding the banner cancels any pending auto-close, so it stays open while it
                    // is being touched.
                    handler.removeCallbacks(autoCloseRunnable);
                }
                detector.onTouchEvent(event);
                return true;
            }
        });
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Called before super.onCreate to suppress the default opening animation.
        overridePendingTransition(0, 0);
        super.onCreate(savedInstanceState);

        setContentView(R.layout.dy);
        // Both early exits return before any view is wired, so no banner or timer is ever started
        // for a missing intent or an unknown app.
        if (null == getIntent()) {
            finish();
            return;
        }
        String pkg = getIntent().getStringExtra("EXTRA_KEY_APP_PACKAGE_NAME");
        appName = AppInfoManager.getInstance().getAppName(pkg);
        if (TextUtils.isEmpty(appName)) {
            finish();
            return;
        }
        // The quoted name is used both inside the formatted strings and as the search text in
        // transfer, so the quotes are highlighted as well.
        appName = "\"" + appName + "\"";
        // On KitKat and later the status bar is translucent, and the header is padded by its
        // height so the content sits below it.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            StatusBarUtils.enableTranslucentStatus(this);
            StatusBarUtils.setStatusBarTint(this, 44);
            int padding = StatusBarUtils.getStatusBarHeight(this);
            findViewById(R.id.ax3).setPadding(0, padding, 0, 0);
        }
        findViewById(R.id.py).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                reportCloseAction();
                finish();
                overridePendingTransition(0, 0);
            }
        });
        iconView = (ImageView) findViewById(R.id.b51);
        scanLayout = (ViewGroup) findViewById(R.id.z0);
        resultLayout = (ViewGroup) findViewById(R.id.b8u);
        bannerView = (ViewGroup) findViewById(R.id.ax1);
        setupSwipeGesture();
        // Any value other than this exact string, including the default "old", takes the path
        // without a scan; reportCloseAction repeats the same check.
        if ("new with scan process".equals(AutopilotConfig.getString("topic-76r22zu64", "style", "old"))) {
            showScanResult();
        } else {
            showResultWithoutScan();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Drops the pending auto-close and the delayed scan start, so neither runs after the
        // activity is destroyed.
        handler.removeCallbacksAndMessages(null);
    }

    /**
     * Chooses one of three event pairs: on the scan path, a result close or a scan close depending
     * on resultShownFromScan; otherwise, a result close tagged WithoutScanProcess.
     */
    private void reportCloseAction() {
        if ("new with scan process".equals(AutopilotConfig.getString("topic-76r22zu64", "style", "old"))) {
            if (resultShownFromScan) {
                TopicTracker.logEvent("topic-76r22zu64", "result_alert_closed");
                Analytics.logEvent("SecurityReport_ResultAlert_Closed", "Source", "WithScanProcess");
            } else {
                TopicTracker.logEvent("topic-76r22zu64", "scan_closed");
                Analytics.logEvent("SecurityReport_Scan Alert_Closed");
            }
        } else {
            TopicTracker.logEvent("topic-76r22zu64", "result_alert_closed");
            Analytics.logEvent("SecurityReport_ResultAlert_Closed", "Source", "WithoutScanProcess");
        }
    }

    /**
     * Shows the result layout at once with the current time, logs that it was viewed when the
     * slide-in ends, and only then arms the auto-close.
     */
    private void showResultWithoutScan() {
        scanLayout.setVisibility(View.GONE);
        resultLayout.setVisibility(View.VISIBLE);
        iconView.setImageDrawable(DrawableUtils.getDrawable(this, R.drawable.qi));
        TextView timeView = (TextView) findViewById(R.id.az4);
        TextView resultView = (TextView) findViewById(R.id.b8t);
        // Formats with the default locale in 24-hour hours, for example 14:05.
        String timeString = new SimpleDateFormat("HH:mm").format(new Date());
        timeView.setText(getString(R.string.a0q, timeString));
        resultView.setText(transfer(getString(R.string.a0p, appName), appName));
        slideInBanner(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                TopicTracker.logEvent("topic-76r22zu64", "result_alert_viewed");
                Analytics.logEvent("SecurityReport_ResultAlert_Viewed", "Source", "WithoutScanProcess");
                registerLanguageObserver();
            }
        });
    }

    /**
     * Fills in both the scanning text and the result text up front, so the result can fade in
     * later without a relayout. After the slide-in it logs the scan view. 480 ms after the call it
     * sweeps the scanning icon across the banner, cross-fades to the result, swaps the icon, plays
     * the tick, and only then arms the auto-close.
     */
    private void showScanResult() {
        scanLayout.setVisibility(View.VISIBLE);
        resultLayout.setVisibility(View.GONE);
        final ImageView shieldIcon = (ImageView) findViewById(R.id.a93);
        shieldIcon.setVisibility(View.VISIBLE);
        shieldIcon.setImageDrawable(ResourceCompat.getDrawable(this, R.drawable.afx));
        final ScanTickView iconTick = (ScanTickView) findViewById(R.id.bd_);
        final ImageView scanningIcon = (ImageView) findViewById(R.id.ayy);
        final ViewGroup scanText = (ViewGroup) findViewById(R.id.az7);
        final TextView textScan = (TextView) findViewById(R.id.aza);
        final TextView value = (TextView) findViewById(R.id.yz);
        final TextView required = (TextView) findViewById(R.id.mm);
        textScan.setText(transfer(getString(R.string.a0r, appName), appName));
        value.setText(transfer(getString(R.string.a0p, appName), appName));
        String str = getString(R.string.afe, getString(R.string.yx));
        SpannableString spannedString = new SpannableString(str);
        // Only the first ® is raised and shrunk to two-thirds size.
        int symbolIndex = str.indexOf("®");
        if (symbolIndex >= 0) {
            spannedString.setSpan(new SuperscriptSpan(), symbolIndex, symbolIndex + "®".length(), Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
            spannedString.setSpan(new RelativeSizeSpan(0.67f), symbolIndex, symbolIndex + "®".length(), Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
        }
        required.setText(spannedString);
        slideInBanner(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                TopicTracker.logEvent("topic-76r22zu64", "scan_viewed");
                Analytics.logEvent("SecurityReport_Scan Alert_Viewed");
            }
        });
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                // The widths are read when the runnable runs, not when it is set up. The sweep
                // starts with the icon wholly left of the banner and ends at its right edge; for
                // example, a 48 px icon on a 1000 px banner runs translationX from -48 to 1000
                // over 2480 ms.
                int bannerWidth = bannerView.getWidth();
                int iconWidth = scanningIcon.getWidth();
                scanningIcon.setVisibility(View.VISIBLE);
                ObjectAnimator mOAnimator = ObjectAnimator.ofFloat(scanningIcon, "translationX",
                        -iconWidth, bannerWidth);
                mOAnimator.setDuration(2480).setInterpolator(new AccelerateInterpolator());
                mOAnimator.addListener(new AnimatorListenerAdapter() {

                    @Override
                    public void onAnimationEnd(Animator animation) {
                        // If the banner was closed during the scan, the result is never shown and
                        // resultShownFromScan stays false. Each later stage repeats this check.
                        if (!isFinishing()) {
                            resultShownFromScan = true;
                            TopicTracker.logEvent("topic-76r22zu64", "result_alert_viewed");
                            Analytics.logEvent("SecurityReport_ResultAlert_Viewed", "Source", "WithScanProcess");
                            scanText.animate().alpha(0).setDuration(200).start();
                            value.animate().alpha(1).setDuration(240).start();
                            shieldIcon.animate().alpha(0).setDuration(200).start();
                            // Alpha is set to 0 before the drawable is swapped, so the new icon
                            // fades in instead of popping.
                            iconView.setAlpha(0f);
                            iconView.setImageDrawable(DrawableUtils.getDrawable(SecurityReportBannerActivity.this, R.drawable.qh));
                            iconView.animate().alpha(1).setDuration(200).setListener(new AnimatorListenerAdapter() {
                                @Override
                                public void onAnimationEnd(Animator animation) {
                                    if (!isFinishing()) {
                                        iconTick.setVisibility(View.VISIBLE);
                                        iconTick.startAnimation(new AnimatorListenerAdapter() {
                                            @Override
                                            public void onAnimationEnd(Animator animation) {
                                                if (!isFinishing()) {
                                                    // Auto-close is armed only after the tick animation
                                                    // completes.
                                                    registerLanguageObserver();
                                                }
                                            }
                                        });
                                    }
                                }
                            }).start();
                        }
                    }
                });
                mOAnimator.start();
            }
        }, 480);
    }

    @Override
    public int getThemeResId() {
        return R.style.jv;
    }

    @Override
    public void onBackPressed() {
        // Back closes without logging a close event and without an exit animation.
        finish();
        overridePendingTransition(0, 0);
    }
}
