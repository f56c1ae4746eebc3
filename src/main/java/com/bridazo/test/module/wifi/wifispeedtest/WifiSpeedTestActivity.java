/*
 * Runs an animated Wi-Fi speed test and passes the measured average to a result screen. onCreate
 * builds two scan rows and starts a ConnectivityChecker, whose answer completes the first row.
 * When that row's tip animation ends, the code either cross-fades into the second row and starts
 * looping downloads, or fades out and reports failure. testUrlAt downloads remote-config URLs in a
 * ring and sends sampled rates both to the speed gauge and into the shared speedSum and
 * sampleCount. When the second row finishes, downloads are cancelled and showResult averages the
 * samples, but only while the activity is resumed; otherwise onResume delivers the result later.
 */
package com.bridazo.test.module.wifi.wifispeedtest;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ValueAnimator;
import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.support.graphics.drawable.VectorDrawableCompat;
import android.support.v7.widget.Toolbar;
import android.view.MenuItem;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.drabevik.max.security.pro.DoneActivityLauncher;
import com.drabevik.max.security.pro.HttpRequest;
import com.drabevik.max.security.pro.NetworkSpeed;
import com.drabevik.max.security.pro.Analytics;
import com.drabevik.max.security.pro.DeviceStateChecker;
import com.drabevik.max.security.pro.RemoteConfig;
import com.drabevik.max.security.pro.ResourceCompat;
import com.drabevik.max.security.pro.StatusBarUtils;
import com.drabevik.max.security.pro.ThemeUtils;
import com.drabevik.max.security.pro.WifiBoostFeatures;
import com.drabevik.max.security.pro.R;
import com.drabevik.max.security.pro.RequestError;
import com.drabevik.max.security.pro.LaunchInterceptor;
import com.drabevik.max.security.pro.ConnectivityChecker;
import com.bridazo.test.HSAppCompatActivity;
import com.bridazo.test.view.CustomScanItemView;

import java.io.File;
import java.util.List;
import java.util.Locale;

public class WifiSpeedTestActivity extends HSAppCompatActivity {
    /**
     * Set once the final fade-out finishes; onResume uses it to show a result that was held back
     * while the activity was paused.
     */
    private boolean animationDone;
    private CustomScanItemView resultScanItem;
    /**
     * True between onResume and onPause; the animation path calls showResult only while this
     * holds.
     */
    private boolean resumed;
    private LinearLayout scanContainer;
    private WifiSpeedTestView speedView;
    private CustomScanItemView startScanItem;
    /**
     * The no-argument Handler binds to the looper of the thread that constructs the activity, so
     * every delayed step posted here runs on the UI thread.
     */
    private Handler uiHandler;
    /**
     * Last ConnectivityChecker result; it picks the success or failure branch when the first row's
     * tip animation ends, and it is the outcome onResume reports.
     */
    private boolean wifiConnected;
    private TextView networkInfoText;
    private ConnectivityChecker networkMonitor;
    private HttpRequest downloadTask;
    /**
     * Count and sum of instantaneous rates, in bytes per second, across every URL downloaded in
     * this run; showResult divides the sum by the count to get the average.
     */
    private int sampleCount;
    private long speedSum;

    public WifiSpeedTestActivity() {
        uiHandler = new Handler();
    }

    /**
     * Fades the gauge, network label and scan rows from opaque to transparent over 200 ms, then
     * runs action if one was given.
     */
    private void fadeOutViews(final Runnable action) {
        final ValueAnimator animator = ValueAnimator.ofFloat(1.0F, 0.0F);
        animator.setDuration(200L);
        animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animator) {
                final float v = (Float) animator.getAnimatedValue();
                speedView.setAlpha(v);
                networkInfoText.setAlpha(v);
                scanContainer.setAlpha(v);
            }
        });
        animator.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animator) {
                if (action != null) {
                    action.run();
                }
            }
        });
        animator.start();
    }

    /**
     * Cancels the previous request and deletes its cache file before starting, so the same temp
     * file is reused. index must lie within urls; the only callers pass 0 or a following index
     * that is still in range.
     */
    private void testUrlAt(final List<String> urls, final int index) {
        releaseDownloadTask();
        downloadTask = new HttpRequest(urls.get(index));
        downloadTask.setOutputFile(new File(getCacheDir().getAbsolutePath() + "/wifi_speed_test_file"));
        downloadTask.setProgressListener(new HttpRequest.ProgressListener() {
            // A fresh listener is built for each URL, so the first progress callback of each
            // download only records a baseline.
            private long lastTime;
            private long lastBytes;

            // Samples the download rate at most every 100 ms
            @Override
            public void onProgress(HttpRequest downloadTask, byte[] bytes, long currentBytes, long totalBytes) {
                final long now = System.currentTimeMillis();
                if (lastTime <= 0L) {
                    lastTime = now;
                    lastBytes = currentBytes;
                } else if (lastBytes < currentBytes) {
                    if (now - lastTime > 100L) {
                        // Bytes gained divided by elapsed milliseconds, scaled to per second:
                        // 50,000 bytes over 125 ms gives 400 * 1000 = 400,000 bytes/s.
                        final long instantSpeed = (currentBytes - lastBytes) / (now - lastTime) * 1000L;
                        speedView.animateToSpeed(instantSpeed);
                        lastTime = now;
                        lastBytes = currentBytes;
                        speedSum += instantSpeed;
                        ++sampleCount;
                    }
                }
            }
        });
        // Keeps downloading, cycling through the configured URLs
        downloadTask.setResultListener(new HttpRequest.ResultListener() {
            @Override
            public void onFinished(HttpRequest downloadTask) {
                // Wraps to the first URL after the last one: with three URLs, finishing index 2
                // restarts at 0, so downloads run back to back instead of stopping at the end of
                // the list.
                if (index >= urls.size() - 1) {
                    testUrlAt(urls, 0);
                } else {
                    testUrlAt(urls, index + 1);
                }
            }

            @Override
            public void onFailure(HttpRequest downloadTask, RequestError requestError) {
                // A failed URL moves on the same way, so one bad entry does not stop the
                // measurement.
                if (index >= urls.size() - 1) {
                    testUrlAt(urls, 0);
                } else {
                    testUrlAt(urls, index + 1);
                }
            }
        });
        downloadTask.start();
    }

    /**
     * b chooses between a measured result and the failure texts; in both cases the done screen is
     * launched and this activity finishes.
     */
    private void showResult(final boolean b) {
        Analytics.logEvent("WiFiSpeedTest_AnimationFinished", new String[]{"Result", b ? "Success" : "Failed"});
        final String string;
        final String string2;
        String networkName = null;
        if (b) {
            // With no usable samples, such as an empty URL list or downloads that never
            // progressed, the result still counts as success but shows zero speed, after the
            // network type and country are logged.
            if (this.sampleCount == 0 || this.speedSum == 0L) {
                switch (DeviceStateChecker.getNetworkType(this)) {
                    case 0:
                        networkName = "NoNetWork";
                        break;
                    case 1:
                        networkName = "WIFI";
                        break;
                    case 2:
                        networkName = "2G";
                        break;
                    case 3:
                        networkName = "3G";
                        break;
                    case 4:
                        networkName = "4G";
                        break;
                    default:
                        networkName = "UnKnownNet";
                        break;
                }
                Analytics.logEvent("WiFiSpeedTest_UrlInvalid_Country",
                        new String[]{"Network_Country", networkName + "_" + Locale.getDefault().getCountry()});
                string = new NetworkSpeed(0L).display;
            } else {
                // Mean of the samples: two samples of 400,000 and 600,000 bytes/s give 500,000.
                string = new NetworkSpeed(this.speedSum / this.sampleCount).display;
            }
            string2 = this.getString(R.string.ato);
        } else {
            string = getString(R.string.atn);
            string2 = getString(R.string.atm);
        }
        DoneActivityLauncher.launch(this, "SpeedTest", this.getString(R.string.atq), string, string2);
        finish();
    }

    /**
     * Starts the download loop with the URL list from remote config. If the list is empty nothing
     * downloads, and showResult falls back to zero speed.
     */
    private void registerLanguageObserver() {
        final List<String> stringList = RemoteConfig.getStringList("Application", "Modules", "WiFiSpeedTest");
        if (!stringList.isEmpty()) {
            testUrlAt(stringList, 0);
        }
    }

    /**
     * Also called from onDestroy; it handles both a null downloadTask and a missing file.
     */
    private void releaseDownloadTask() {
        if (this.downloadTask != null) {
            this.downloadTask.cancel();
        }
        final File file = new File(this.getCacheDir().getAbsolutePath() + "/" + "wifi_speed_test_file");
        if (file.exists()) {
            file.delete();
        }
    }

    @Override
    protected void applyToolbarColor() {
        StatusBarUtils.setStatusBarColor(this, ThemeUtils.getPrimaryColor());
    }

    @Override
    protected void onCreate(final Bundle bundle) {
        super.onCreate(bundle);
        // When the interceptor returns true, onCreate stops before any view is built, and the
        // runnable it was given finishes this activity.
        if ("oneAppMaxSecurityPro".equals("oneAppMaxSecurityPro") && LaunchInterceptor.intercept(this, 6, new Runnable() {
            @Override
            public void run() {
                WifiSpeedTestActivity.this.finish();
            }
        })) {
            return;
        }
        this.setContentView(R.layout.po);
        this.getWindow().setBackgroundDrawable(null);
        final Toolbar toolbar = (Toolbar) this.findViewById(R.id.toolbar);
        toolbar.setTitleTextColor(ResourceCompat.getColor(this, R.color.r2));
        toolbar.setTitle(R.string.atq);
        final Drawable create = VectorDrawableCompat.create(this.getResources(), R.drawable.j4, null);
        if (create != null) {
            create.setColorFilter(ResourceCompat.getColor(this, R.color.r2), PorterDuff.Mode.SRC_ATOP);
        }
        toolbar.setNavigationIcon(create);
        this.setSupportActionBar(toolbar);
        this.getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        this.speedView = (WifiSpeedTestView) this.findViewById(R.id.bmo);
        this.networkInfoText = (TextView) this.findViewById(R.id.bm3);
        this.networkInfoText.setText(WifiBoostFeatures.getCurrentNetworkName());
        this.scanContainer = (LinearLayout) this.findViewById(R.id.bmn);
        // The first row tracks the connectivity check; the second row, created invisible, tracks
        // the download phase.
        this.startScanItem = new CustomScanItemView(this, this.getString(R.string.atj), VectorDrawableCompat.create(this.getResources(), R.drawable.a_w, null));
        final Drawable create2 = VectorDrawableCompat.create(this.getResources(), R.drawable.a_x, null);
        if (create2 != null) {
            create2.setColorFilter(ResourceCompat.getColor(this, R.color.r2), PorterDuff.Mode.SRC_ATOP);
        }
        this.resultScanItem = new CustomScanItemView(this, this.getString(R.string.ato), create2);
        this.resultScanItem.setVisibility(View.INVISIBLE);
        this.startScanItem.setTipViewAnimationListener(new CustomScanItemView.TipAnimationListener() {
            @Override
            public void onTipAnimationEnd() {
                // Connected: over 280 ms the first row fades and moves up 30 px while the second
                // row fades in and slides up by its own height, taking the first row's place.
                if (wifiConnected) {
                    speedView.startAnimation();
                    final ValueAnimator animator = ValueAnimator.ofFloat(0.0F, 1.0F);
                    animator.setDuration(280L);
                    animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                        @Override
                        public void onAnimationUpdate(final ValueAnimator animator) {
                            final float floatValue = (float) animator.getAnimatedValue();
                            startScanItem.setAlpha(1.0f - floatValue);
                            startScanItem.setTranslationY(-30.0f * floatValue);
                            resultScanItem.setAlpha(floatValue);
                            resultScanItem.setTranslationY(-resultScanItem.getHeight() * floatValue);
                        }
                    });
                    animator.addListener(new AnimatorListenerAdapter() {
                        @Override
                        public void onAnimationEnd(final Animator animator) {
                            // Skips starting downloads if the activity is already finishing. Once
                            // the first row is removed, the second row already sits in its place,
                            // so its offset is reset to zero.
                            if (!isFinishing()) {
                                scanContainer.removeView(startScanItem);
                                resultScanItem.setTranslationY(0.0f);
                                registerLanguageObserver();
                                // The result row fills to 100 over 8 s; the end of its tip
                                // animation ends the measurement window.
                                resultScanItem.animateProgress(100, true, 8000L);
                            }
                        }

                        @Override
                        public void onAnimationStart(final Animator animator) {
                            resultScanItem.setVisibility(View.VISIBLE);
                        }
                    });
                    animator.start();
                } else {
                    // Not connected: stop the gauge, wait 500 ms, fade out, and report failure
                    // once the activity is in the foreground.
                    speedView.stopAnimations();
                    uiHandler.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            fadeOutViews(new Runnable() {
                                @Override
                                public void run() {
                                    animationDone = true;
                                    if (resumed) {
                                        showResult(false);
                                    }
                                }
                            });
                        }
                    }, 500L);
                }
            }
        });
        this.resultScanItem.setTipViewAnimationListener(new CustomScanItemView.TipAnimationListener() {
            @Override
            public void onTipAnimationEnd() {
                // Stops measuring when the result row completes; nulling the task makes
                // onDestroy's release skip the cancel.
                speedView.stopAnimations();
                if (downloadTask != null) {
                    downloadTask.cancel();
                    downloadTask = null;
                }
                uiHandler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        fadeOutViews(new Runnable() {
                            @Override
                            public void run() {
                                animationDone = true;
                                if (resumed) {
                                    showResult(true);
                                }
                            }
                        });
                    }
                }, 500L);
            }
        });
        this.scanContainer.addView(this.startScanItem);
        this.scanContainer.addView(this.resultScanItem);
        this.startScanItem.onScanStart();
        this.resultScanItem.onScanStart();
        (this.networkMonitor = new ConnectivityChecker()).setListener(new ConnectivityChecker.Listener() {
            @Override
            public void onResult(final boolean wifiConnected) {
                WifiSpeedTestActivity.this.wifiConnected = wifiConnected;
                WifiSpeedTestActivity.this.startScanItem.animateProgress(100, wifiConnected, 2000L);
            }
        });
        // After 300 ms the first row creeps to 90 over 6 s while the checker runs, leaving the
        // last stretch for the checker's result.
        this.uiHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                Analytics.logEvent("WiFiSpeedTest_AnimationStarted");
                final CustomScanItemView startScanItem = WifiSpeedTestActivity.this.startScanItem;
                startScanItem.animateProgress(90, false, 6000L);
                WifiSpeedTestActivity.this.speedView.startLevelAnimations(true);
                WifiSpeedTestActivity.this.networkMonitor.start();
            }
        }, 300L);
        DoneActivityLauncher.preload("SpeedTest");
    }

    @Override
    protected void onDestroy() {
        // The null checks cover an onCreate that returned early at the interceptor. Removing all
        // callbacks drops pending delayed steps, so no fade or showResult runs after destruction.
        if (this.networkMonitor != null) {
            this.networkMonitor.stop();
        }
        this.releaseDownloadTask();
        this.uiHandler.removeCallbacksAndMessages(null);
        if (this.startScanItem != null) {
            this.startScanItem.reset();
            this.resultScanItem.reset();
            this.speedView.stopAnimations();
        }
        super.onDestroy();
    }

    @Override
    public boolean onOptionsItemSelected(final MenuItem menuItem) {
        switch (menuItem.getItemId()) {
            // The toolbar up arrow closes the test; the event is still passed to super.
            case android.R.id.home: {
                this.finish();
                break;
            }
        }
        return super.onOptionsItemSelected(menuItem);
    }

    @Override
    protected void onPause() {
        super.onPause();
        this.resumed = false;
    }

    @Override
    protected void onResume() {
        super.onResume();
        this.resumed = true;
        // Delivers a result whose animations ended while the activity was paused; wifiConnected
        // selects success or failure.
        if (this.animationDone) {
            this.showResult(this.wifiConnected);
        }
    }
}
