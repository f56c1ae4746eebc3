/*
 * Shows a content detail screen: a title, a header image and a web page, all taken from the
 * launching intent. While the page loads, a pulsing image is shown. At 100% progress the pulse
 * stops and the layer in loadingLayer fades from transparent to opaque. An error for the main
 * document shows an error layer instead, and its retry button restores the loading state and loads
 * the page again. Scrolling fades the status bar placeholder in over a fixed range. The time from
 * onStart to onStop is bucketed by registerLanguageObserver and logged as a stay length, next to a
 * view event logged in onCreate.
 */
package com.bridazo.test.module.security.userencourage;

import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.widget.NestedScrollView;
import android.support.v7.app.ActionBar;
import android.support.v7.widget.Toolbar;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebChromeClient;
import android.webkit.WebResourceError;
import android.webkit.WebResourceRequest;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.drabevik.max.security.pro.EncourageManager;
import com.drabevik.max.security.pro.R;
import com.drabevik.max.security.pro.Analytics;
import com.drabevik.max.security.pro.StatusBarUtils;
import com.drabevik.max.security.pro.TopicTracker;
import com.drabevik.max.security.pro.SmoothInterpolator;
import com.bridazo.test.HSAppCompatActivity;

public class UserEncourageActivity extends HSAppCompatActivity {
    /**
     * Set when the page first reports 100%, so later progress callbacks do not run the reveal
     * again; retry clears it.
     */
    private boolean pageLoaded;
    private ObjectAnimator pulseAnimator;
    private FrameLayout loadingLayer;
    /**
     * Set in onStart and read in onStop through registerLanguageObserver.
     */
    private long startTime;
    /**
     * These empty defaults are replaced in onCreate by the intent extras, which are null when an
     * extra is absent.
     */
    private String title = "";
    private String header = "";
    private String contentUrl = "";


    private String registerLanguageObserver() {
        // Whole seconds since onStart, truncated: a stay of 7.9 s gives 7.
        int second = (int)((System.currentTimeMillis() - startTime) / 1000L);
        // Under 1 s reports "0.5s", and 1 to 7 s report the exact second. Longer stays fall into
        // ranges that include their lower bound: 12 s gives "10~15s", and anything from 180 s on
        // is "180s+".
        return second < 1 ? "0.5s"
                : second < 8 ? second + "s"
                        : second < 10 ? "8~10s"
                                : second < 15 ? "10~15s"
                                        : second < 20 ? "15~20s"
                                                : second < 25 ? "20~25s"
                                                        : second < 35 ? "25~35s"
                                                                : second < 60 ? "35~60s"
                                                                        : second < 90 ? "60~90s"
                                                                                : second < 120 ? "90~120s"
                                                                                        : second < 180 ? "120~180s"
                                                                                                : "180s+";
    }

    @Override
    protected void applyToolbarColor() {
        // The translucent status bar is applied only from KitKat on; on older versions the layout
        // stays as inflated.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            StatusBarUtils.setTranslucent(this);
            StatusBarUtils.setStatusBarAlpha(this, 44);
            final int statusBarHeight = StatusBarUtils.getStatusBarHeight(this);
            // The placeholder and the toolbar both grow by the status bar height, and the top
            // padding below pushes the toolbar content down by the same amount, so it sits under
            // the translucent bar.
            final int height = getResources().getDimensionPixelSize(R.dimen.k9) + statusBarHeight;
            final View statusBarPlaceHolder = findViewById(R.id.bf1);
            final ViewGroup.LayoutParams layoutParams = statusBarPlaceHolder.getLayoutParams();
            layoutParams.height = height;
            statusBarPlaceHolder.setLayoutParams(layoutParams);
            final Toolbar toolbar = (Toolbar) findViewById(com.facebook.ads.R.id.toolbar);
            final ViewGroup.LayoutParams toolbarLayoutParams = toolbar.getLayoutParams();
            toolbarLayoutParams.height = height;
            toolbar.setLayoutParams(toolbarLayoutParams);
            toolbar.setPadding(0, StatusBarUtils.getStatusBarHeight(this), 0, 0);
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.ed);
        Intent intent = getIntent();
        if (intent != null) {
            title = intent.getStringExtra("EXTRA_KEY_TITLE");
            header = intent.getStringExtra("EXTRA_KEY_HEADER");
            contentUrl = intent.getStringExtra("EXTRA_KEY_CONTENT");
        }
        Toolbar toolbar = findViewById(com.facebook.ads.R.id.toolbar);
        setSupportActionBar(toolbar);
        ActionBar actionBar = getSupportActionBar();
        if (actionBar != null) {
            actionBar.setDisplayHomeAsUpEnabled(true);
        }
        NestedScrollView scrollView = findViewById(R.id.aio);
        View statusPlaceHolder = findViewById(R.id.bf1);
        scrollView.setOnScrollChangeListener(new NestedScrollView.OnScrollChangeListener() {
            @Override
            public void onScrollChange(NestedScrollView v, int scrollX, int scrollY, int oldScrollX, int oldScrollY) {
                // Alpha ramps linearly across scrollY 108 to 300, a 192 px span: at 204 it is (204
                // - 108) / 192 = 0.5.
                if (scrollY < 108) {
                    statusPlaceHolder.setAlpha(0);
                } else if (scrollY > 300) {
                    statusPlaceHolder.setAlpha(1);
                } else {
                    statusPlaceHolder.setAlpha((scrollY - 108) * 1.0f / 192);
                }
            }
        });
        ImageView headerView = findViewById(R.id.a81);
        TextView titleTextView = findViewById(R.id.title);
        titleTextView.setText(title);
        // header is passed through EncourageManager.buildCachePath, and Glide loads whatever path
        // that returns.
        Glide.with(this).load(EncourageManager.buildCachePath(header)).into(headerView);
        final ImageView loadingView = findViewById(R.id.afj);
        final ViewGroup errorLayer = findViewById(R.id.afh);
        loadingLayer = findViewById(R.id.bjl);
        final WebView webView = findViewById(R.id.bjk);
        webView.setWebViewClient(new WebViewClient() {
            @Override
            public void onReceivedError(final WebView view, final WebResourceRequest request, final WebResourceError error) {
                // Errors for subresources are ignored; only a failed main document shows the error
                // layer.
                if (!request.isForMainFrame()) {
                    return;
                }
                errorLayer.setVisibility(View.VISIBLE);
                loadingLayer.setVisibility(View.GONE);
                loadingView.setVisibility(View.GONE);
            }
        });
        webView.setWebChromeClient(new WebChromeClient() {
            @Override
            public void onProgressChanged(WebView view, int newProgress) {
                // Progress can reach 100 more than once per load; the flag makes the reveal run
                // once until retry clears it.
                if (newProgress == 100 && !pageLoaded) {
                    pageLoaded = true;
                    // Skipped when the activity is finishing, so no fade starts on a screen that
                    // is going away.
                    if (!isFinishing()) {
                        if (pulseAnimator != null) {
                            pulseAnimator.cancel();
                        }
                        loadingView.setVisibility(View.GONE);
                        ObjectAnimator contentAlphaAnimator = ObjectAnimator.ofFloat(loadingLayer, "alpha", 0f, 1f);
                        contentAlphaAnimator.setDuration(360).setInterpolator(new SmoothInterpolator());
                        contentAlphaAnimator.start();
                    }
                }
            }
        });
        webView.loadUrl(contentUrl);
        // Alpha goes from 1 to 0.6 and back in each 1200 ms cycle, repeating without end until it
        // is canceled on load or in onDestroy.
        pulseAnimator = ObjectAnimator.ofFloat(loadingView, "alpha", 1f, 0.6f, 1f);
        pulseAnimator.setDuration(1200).setInterpolator(new SmoothInterpolator());
        pulseAnimator.setRepeatMode(ValueAnimator.RESTART);
        pulseAnimator.setRepeatCount(ValueAnimator.INFINITE);
        pulseAnimator.start();
        Button retryBtn = findViewById(R.id.awp);
        retryBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Clearing the flag lets the next 100% progress reveal the content again, and the
                // pulse restarts with the loading layers shown.
                pageLoaded = false;
                loadingLayer.setVisibility(View.VISIBLE);
                loadingView.setVisibility(View.VISIBLE);
                errorLayer.setVisibility(View.GONE);
                if (pulseAnimator != null) {
                    pulseAnimator.start();
                }
                webView.loadUrl(contentUrl);
            }
        });
        TopicTracker.logEvent("topic-740qyuibm", "antivirus_content_detail_viewed");
        Analytics.logEvent("AntiVirus_Content_Detail_View", new String[]{"content", title});
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (pulseAnimator != null) {
            // Canceling stops the endless repeat with the activity, and the WebView callbacks
            // check for null before touching the animator.
            pulseAnimator.cancel();
            pulseAnimator = null;
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            // Up navigation acts like back; the call still falls through to super.
            onBackPressed();
        }

        return super.onOptionsItemSelected(item);
    }

    @Override
    protected void onStart() {
        super.onStart();
        // Reset on every start, so each visible stretch is timed on its own and logged in onStop.
        startTime = System.currentTimeMillis();
    }

    @Override
    protected void onStop() {
        super.onStop();
        Analytics.logEvent("AntiVirus_Content_Detail_Stay_Length", new String[]{"seconds", registerLanguageObserver()});
    }
}
