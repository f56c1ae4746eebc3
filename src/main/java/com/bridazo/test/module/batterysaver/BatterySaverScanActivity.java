/*
 * Runs the battery-saver scanning screen, which on resume either starts an app-usage scan with its
 * animations or goes straight to the next screen when results are cached or scanning is
 * unavailable. Scan results are filtered, stored in AppUsageDataManager, and the scan view is
 * marked done; a 10-second timeout marks it done too if no result arrives. The scan view's
 * callbacks then run a background colour sweep and an 800 ms fade-out, whose end opens
 * BatterySaverDetailActivity or the DoneActivityLauncher screen. onPause cancels the animators and
 * clears resumed, a cancelled fade never navigates, and a fade that ends while not resumed is
 * acted on at the next onResume.
 */
package com.bridazo.test.module.batterysaver;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.AnimatorSet;
import android.animation.ArgbEvaluator;
import android.animation.ObjectAnimator;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.support.graphics.drawable.VectorDrawableCompat;
import android.support.v7.widget.Toolbar;
import android.view.MenuItem;
import android.view.View;
import android.view.WindowManager;
import android.view.animation.LinearInterpolator;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.ihs.device.common.HSAppUsageInfo;
import com.drabevik.max.security.pro.R;
import com.drabevik.max.security.pro.Logger;
import com.drabevik.max.security.pro.AppUsageScanner;
import com.drabevik.max.security.pro.AppUsageDataManager;
import com.drabevik.max.security.pro.DoneActivityLauncher;
import com.drabevik.max.security.pro.PermissionManager;
import com.drabevik.max.security.pro.Analytics;
import com.drabevik.max.security.pro.AppMemoryFilter;
import com.drabevik.max.security.pro.StatusBarUtils;
import com.drabevik.max.security.pro.ThemeUtils;
import com.drabevik.max.security.pro.AutopilotConfig;
import com.drabevik.max.security.pro.TopicTracker;
import com.drabevik.max.security.pro.ResourceCompat;
import com.bridazo.test.HSAppCompatActivity;
import com.bridazo.test.module.batterysaver.view.BatteryScanView;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Iterator;
import java.util.List;
import java.util.Random;

public class BatterySaverScanActivity extends HSAppCompatActivity {

    /**
     * Only the scan timeout is posted here, so both scan callbacks and onDestroy can clear it with
     * removeCallbacksAndMessages(null) without touching other work.
     */
    private Handler handler = new Handler();

    private BatteryScanView scanView;
    private TextView statusText;

    private View backgroundView;
    private RelativeLayout scanContent;
    private View marginView;

    private RelativeLayout waveLayout1;
    private RelativeLayout waveLayout2;
    private RelativeLayout waveLayout3;
    private RelativeLayout waveLayout4;

    /**
     * Set when the fade-out is cancelled and reset when it starts; onAnimationEnd reads it because
     * an animator also reports its end after a cancel.
     */
    private boolean animationCancelled;
    /**
     * Set once the fade-out ends uncancelled, so onResume can navigate if the fade finished while
     * the activity was not resumed.
     */
    private boolean scanAnimationFinished;
    /**
     * True only between onResume and onPause; it gates navigation at the end of the fade and the
     * delayed start of the wave animation.
     */
    private boolean resumed;

    private ObjectAnimator backgroundColorAnimator;
    private AnimatorSet fadeOutSet;
    private AnimatorSet waveAnimatorSet;

    /**
     * Opens the DoneActivityLauncher screen for the "BatterySaver" module with three string
     * resources and closes this activity; used whenever there are no apps to list or scanning is
     * unavailable.
     */
    private void registerLanguageObserver() {
        DoneActivityLauncher.launch(this, "BatterySaver", getString(R.string.eh), getString(R.string.a46), getString(R.string.a0u));
        finish();
    }

    /**
     * Moves each of the four wave layers upward by three times waveLayout1's height, restarting
     * endlessly, with starts staggered 0, 1, 2 and 3 seconds apart so the layers follow one
     * another. The distance comes from getHeight(), which is zero before layout, so onResume posts
     * this call with a delay instead of calling it directly. For example, a 200 px layer travels
     * from 0 to -600 px.
     */
    private void startWaveAnimation() {
        ObjectAnimator watmerAnimator1 = ObjectAnimator.ofFloat(waveLayout1, "translationY", 0, -waveLayout1.getHeight() * 3);
        watmerAnimator1.setRepeatCount(ObjectAnimator.INFINITE);
        watmerAnimator1.setRepeatMode(ObjectAnimator.RESTART);

        ObjectAnimator watmerAnimator2 = ObjectAnimator.ofFloat(waveLayout2, "translationY", 0, -waveLayout1.getHeight() * 3);
        watmerAnimator2.setRepeatCount(ObjectAnimator.INFINITE);
        watmerAnimator2.setRepeatMode(ObjectAnimator.RESTART);
        watmerAnimator2.setStartDelay(1000);

        ObjectAnimator watmerAnimator3 = ObjectAnimator.ofFloat(waveLayout3, "translationY", 0, -waveLayout1.getHeight() * 3);
        watmerAnimator3.setRepeatCount(ObjectAnimator.INFINITE);
        watmerAnimator3.setRepeatMode(ObjectAnimator.RESTART);
        watmerAnimator3.setStartDelay(2000);

        ObjectAnimator watmerAnimator4 = ObjectAnimator.ofFloat(waveLayout4, "translationY", 0, -waveLayout1.getHeight() * 3);
        watmerAnimator4.setRepeatCount(ObjectAnimator.INFINITE);
        watmerAnimator4.setRepeatMode(ObjectAnimator.RESTART);
        watmerAnimator4.setStartDelay(3000);

        waveAnimatorSet = new AnimatorSet();
        waveAnimatorSet.playTogether(watmerAnimator1, watmerAnimator2, watmerAnimator3, watmerAnimator4);
        // A duration set on the AnimatorSet overrides each child's, so every layer takes 4 seconds
        // per pass.
        waveAnimatorSet.setDuration(4000);
        waveAnimatorSet.start();
    }

    /**
     * Fades the scan content and status text out together; the listener sits on the first animator
     * only, which is enough because both share the set's duration and start.
     */
    private void startFadeOutAnimation() {
        ObjectAnimator fadeOutAnimator1 = ObjectAnimator.ofFloat(scanContent, "alpha", 1, 0);
        ObjectAnimator fadeOutAnimator2 = ObjectAnimator.ofFloat(statusText, "alpha", 1, 0);
        fadeOutAnimator1.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                // Without this check, the onAnimationEnd that follows a cancel from onPause would
                // still hide views and open the next screen.
                if (!animationCancelled) {
                    scanContent.setVisibility(View.GONE);
                    statusText.setVisibility(View.GONE);
                    AppUsageDataManager.getInstance().setAnimationShown(true);
                    scanAnimationFinished = true;

                    // When not resumed, scanAnimationFinished stays set and onResume performs this
                    // same navigation later.
                    if (resumed) {
                        // A null or empty list means the scan found nothing worth showing, so the
                        // done screen is shown instead of the detail list.
                        if (AppUsageDataManager.getInstance().getAppList() == null || AppUsageDataManager.getInstance().getAppList().isEmpty()) {
                            registerLanguageObserver();
                        } else {
                            Intent intent = new Intent(BatterySaverScanActivity.this, BatterySaverDetailActivity.class);
                            intent.putExtra("need_animation", true);
                            startActivity(intent);
                            overridePendingTransition(R.anim.a9, R.anim.a9);
                        }
                        // Also reached after registerLanguageObserver, which has already called
                        // finish().
                        finish();

                        // Analytics
                        Analytics.logEvent("MainPage_ScanAnimation_Finished", "FunctionName", "Battery");
                    }
                }
            }

            @Override
            public void onAnimationStart(Animator animation) {
                animationCancelled = false;
            }

            @Override
            public void onAnimationCancel(Animator animation) {
                animationCancelled = true;
            }
        });
        fadeOutSet = new AnimatorSet();
        fadeOutSet.playTogether(fadeOutAnimator1, fadeOutAnimator2);
        // 800 ms with a linear interpolator, so alpha falls at a constant rate, e.g. 0.5 at 400
        // ms.
        fadeOutSet.setDuration(800).setInterpolator(new LinearInterpolator());
        fadeOutSet.start();
    }

    @Override
    protected void applyToolbarColor() {
        // Translucent status bars need KitKat; below it the layout keeps its default position.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            StatusBarUtils.setTranslucentStatusBar(this);
            StatusBarUtils.setStatusBarAlpha(this, 44);
            // Pads the root view (the same view as backgroundView) by the status-bar height so its
            // content starts below the now-translucent bar.
            findViewById(R.id.ax3).setPadding(0, StatusBarUtils.getStatusBarHeight(this), 0, 0);
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.as);
        // Removing the window background leaves the layout's own views to paint the whole screen.
        getWindow().setBackgroundDrawable(null);

        DoneActivityLauncher.onModuleStart("BatterySaver");

        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        toolbar.setTitleTextColor(ResourceCompat.getColor(this, R.color.r2));
        toolbar.setTitle(getString(R.string.eh));
        setSupportActionBar(toolbar);
        toolbar.setNavigationIcon(VectorDrawableCompat.create(getResources(), R.drawable.j6, null));

        backgroundView = findViewById(R.id.ax3);
        scanContent = (RelativeLayout) findViewById(R.id.h3);
        scanView = (BatteryScanView) findViewById(R.id.h5);
        statusText = (TextView) findViewById(R.id.cy);
        marginView = findViewById(R.id.h4);

        waveLayout1 = (RelativeLayout) findViewById(R.id.a1c);
        waveLayout2 = (RelativeLayout) findViewById(R.id.b0m);
        waveLayout3 = (RelativeLayout) findViewById(R.id.bd4);
        waveLayout4 = (RelativeLayout) findViewById(R.id.a2r);

        WindowManager wm = (WindowManager) getSystemService(Context.WINDOW_SERVICE);
        RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) marginView.getLayoutParams();
        // Sets the top margin to 10.82% of the display width; for a 1080 px wide display that is
        // Math.round(116.856) = 117 px.
        layoutParams.setMargins(layoutParams.leftMargin, Math.round(0.1082f * wm.getDefaultDisplay().getWidth()), layoutParams.rightMargin, layoutParams.bottomMargin);
        marginView.setLayoutParams(layoutParams);

        // The brand view stays hidden unless the remote config flag is true; the default is false.
        if (AutopilotConfig.getBoolean("topic-7705zbeha", "if_brand_exposure", false)) {
            findViewById(R.id.app).setVisibility(View.VISIBLE);
        }

        // Analytics
        TopicTracker.logEvent("topic-7705zbeha", "scanningpage_viewed");
        TopicTracker.logEvent("topic-7705zbeha", "max_brand_viewed");
        Analytics.logEvent("MaxSymbol_Viewed", "Location", "ScanningPage");
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();

        // Drops a pending timeout so it cannot run after destruction, and stops any scan still in
        // progress.
        handler.removeCallbacksAndMessages(null);
        AppUsageScanner.getInstance().cancelScan();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        boolean handle = false;

        // The toolbar's navigation icon arrives as android.R.id.home and just closes the screen;
        // other items go to the superclass.
        if (item.getItemId() == android.R.id.home) {
            finish();
            handle = true;
        }

        if (!handle) {
            return super.onOptionsItemSelected(item);
        }

        return handle;
    }

    @Override
    protected void onPause() {
        super.onPause();
        // The screen may sleep again once this activity is not in the foreground; onResume
        // restores the flag.
        getWindow().clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        resumed = false;

        scanView.stopScan();
        if (backgroundColorAnimator != null && backgroundColorAnimator.isRunning()) {
            backgroundColorAnimator.cancel();
        }
        if (fadeOutSet != null && fadeOutSet.isRunning()) {
            // Cancelling here sets animationCancelled, so the fade's end callback will not
            // navigate from a paused activity.
            fadeOutSet.cancel();
        }
        if (waveAnimatorSet != null && waveAnimatorSet.isRunning()) {
            waveAnimatorSet.cancel();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        resumed = true;

        // The fade-out already completed while paused, so only navigation is left to do.
        if (scanAnimationFinished) {
            if (AppUsageDataManager.getInstance().getAppList() == null || AppUsageDataManager.getInstance().getAppList().isEmpty()) {
                registerLanguageObserver();
            } else {
                Intent intent = new Intent(BatterySaverScanActivity.this, BatterySaverDetailActivity.class);
                intent.putExtra("need_animation", true);
                startActivity(intent);
                finish();
            }

            // Analytics
            Analytics.logEvent("MainPage_ScanAnimation_Finished", "FunctionName", "Battery");
        } else if (!AppUsageDataManager.getInstance().isScanAvailable()) {
            // When scanning is unavailable, the done screen is shown without scanning.
            registerLanguageObserver();
        } else {
            // A fresh scan runs only when the stored data has expired or no list has been stored
            // yet; otherwise the cached list is used.
            if (AppUsageDataManager.getInstance().isDataExpired() || AppUsageDataManager.getInstance().getAppList() == null) {
                // Analytics
                Analytics.logEvent("MainPage_ScanAnimation_Started", "FunctionName", "Battery");

                AppUsageScanner.getInstance().setFilter(AppMemoryFilter.createFilter(true));
                AppUsageScanner.getInstance().startScan(new AppUsageScanner.ScanListener() {
                    @Override
                    public void onFailed(int errorCode, String errMsg) {
                        Logger.debug("BatterySaverScanActivity", "scan onFailed");
                        // Clears the pending 10-second timeout so it cannot fire after this
                        // result.
                        handler.removeCallbacksAndMessages(null);
                        scanView.setIsScanDone(true);
                    }

                    @Override
                    public void onScanCompleted(List<HSAppUsageInfo> list) {
                        Logger.debug("BatterySaverScanActivity", "scan onScanCompleted() list size = " + list.size());
                        handler.removeCallbacksAndMessages(null);
                        List<HSAppUsageInfo> fitleredList = new ArrayList<HSAppUsageInfo>();
                        // From Android O on, the accessibility permission decides between the
                        // whole list and a random subset; below O, apps are filtered and ranked by
                        // m() instead.
                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                            if (!PermissionManager.getInstance().isAccessibilityEnabled()) {
                                // Without the permission, show a random three-quarter subset in original order
                                List<Integer> al = new ArrayList<>();
                                Random rand = new Random();
                                for (int num = 0; num < list.size(); num++) {
                                    // The product is divided as a double before Math.ceil, so the
                                    // kept count is rounded up. For example, 5 apps keep 4, and
                                    // 1 app keeps 1.
                                    if (al.size() >= Math.ceil(list.size() * 3 / 4.0)) {
                                        break;
                                    }
                                    // A repeated index is rejected and num is decremented, so
                                    // duplicates do not use up iterations; drawing continues until
                                    // the target count of distinct indices is reached.
                                    int tempint = rand.nextInt(list.size());
                                    if (al.contains(tempint)) {
                                        --num;
                                        continue;
                                    } else {
                                        al.add(tempint);
                                    }
                                }
                                // Sorting the chosen indices keeps the subset in the scanner's
                                // original order.
                                Collections.sort(al);
                                for (Integer i : al) {
                                    fitleredList.add(list.get(i));
                                }
                            } else {
                                fitleredList.addAll(list);
                            }
                        } else {
                            // Removes apps whose m() is below 1, changing the scanner's list in
                            // place.
                            Iterator<HSAppUsageInfo> it = list.iterator();
                            while (it.hasNext()) {
                                HSAppUsageInfo appInfo = it.next();
                                Logger.debug("battery scan PowerScoreInRunningApps = " + appInfo.m());
                                if (appInfo.m() < 1) {
                                    it.remove();
                                }
                            }
                            Collections.sort(list, new Comparator<HSAppUsageInfo>() {
                                @Override
                                public int compare(HSAppUsageInfo lhs, HSAppUsageInfo rhs) {
                                    // Descending order by m() truncated to int; for values 3.7 and
                                    // 2.2 the results are 3 and 2, so 3.7 comes first, while 2.9
                                    // and 2.1 compare equal.
                                    return (int) rhs.m() - (int) lhs.m();
                                }
                            });
                            fitleredList.addAll(list);
                        }

                        // Stored before the view is marked done so the list is in place when the
                        // fade-out ends and the next screen reads it.
                        AppUsageDataManager.getInstance().setAppList(fitleredList);
                        scanView.setIsScanDone(true);
                    }
                });
                // If no callback arrives within 10 seconds, the scan is cancelled and the view is
                // still marked done so the animation can end.
                handler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        if (!isFinishing()) {
                            AppUsageScanner.getInstance().cancelScan();
                            scanView.setIsScanDone(true);
                            Logger.debug("batteryReceiver", "rootView Time");
                        }
                    }
                }, 10 * 1000L);
                // Resets the done state before the scan animation starts, so an earlier result
                // does not end it at once.
                scanView.setIsScanDone(false);

                // Restores the starting colour, wave positions and alpha, which an earlier
                // interrupted run may have left changed.
                backgroundView.setBackgroundColor(ThemeUtils.getPrimaryColor());
                waveLayout1.setTranslationY(0);
                waveLayout2.setTranslationY(0);
                waveLayout3.setTranslationY(0);
                waveLayout4.setTranslationY(0);
                scanContent.setAlpha(1f);
                statusText.setAlpha(1f);
                scanView.startScan();

                // Posted on the view rather than on handler, so removing the scan timeout does not
                // also drop the wave start.
                backgroundView.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        // Checks resumed again because a pause within the 300 ms delay should not
                        // start the waves, and skips the start if a wave set is already running.
                        if (resumed && (waveAnimatorSet == null || !waveAnimatorSet.isRunning())) {
                            startWaveAnimation();
                        }
                    }
                }, 300);

                scanView.setListener(new BatteryScanView.ScanAnimationListener() {
                    @Override
                    public void onScanDone() {
                        // The "BackgroundColor" property maps to setBackgroundColor, animating
                        // through three colours in 500 ms, about 250 ms per step.
                        backgroundColorAnimator = ObjectAnimator.ofInt(backgroundView, "BackgroundColor",
                                ThemeUtils.getPrimaryColor(), ResourceCompat.getColor(BatterySaverScanActivity.this, R.color.fq), ResourceCompat.getColor(BatterySaverScanActivity.this, R.color.l5));
                        backgroundColorAnimator.setDuration(500);
                        backgroundColorAnimator.setInterpolator(new LinearInterpolator());
                        // ArgbEvaluator blends each colour channel separately; plain int
                        // interpolation would pass through unrelated colours.
                        backgroundColorAnimator.setEvaluator(new ArgbEvaluator());
                        backgroundColorAnimator.start();
                    }

                    @Override
                    public void onAnimationEnd() {
                        startFadeOutAnimation();
                    }
                });
            } else {
                // Fresh cached data is used directly: an empty list goes to the done screen,
                // otherwise the detail screen opens with need_animation false.
                if (AppUsageDataManager.getInstance().getAppList() == null || AppUsageDataManager.getInstance().getAppList().isEmpty()) {
                    registerLanguageObserver();
                } else {
                    Intent intent = new Intent(BatterySaverScanActivity.this, BatterySaverDetailActivity.class);
                    intent.putExtra("need_animation", false);
                    startActivity(intent);
                    finish();
                }
            }
        }
    }
}
