package com.bridazo.test.module.safebrowsing.view;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Bitmap;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ProgressBar;

import com.drabevik.max.security.pro.SafeBrowsingDatabase;
import com.drabevik.max.security.pro.SafeBrowsingHelper;
import com.drabevik.max.security.pro.Suggestion;

/**
 * The private browser's web view, with a thin loading bar on top. It tells its listener about
 * scrolling, loading, url and safety changes and full-screen video. A page's safety comes from the
 * site's stored safe level, else from SafeBrowsingHelper's check, whose answer is stored.
 */
public class ProgressWebView extends WebView {
    public String title;

    private final ProgressBar progressBar;
    private WebViewStatusChangedListener listener;
    private String websiteUrl;

    public interface WebViewStatusChangedListener {
        /** 1: scrolled up (show the bars), 2: scrolled down (hide them). */
        void onScrollDirectionChanged(int direction);

        void onLoadingFinished(boolean complete);

        /** secure: https and not flagged; keepOnTop: the page may stay (not flagged as malware). */
        void onSecurityChanged(boolean secure, boolean keepOnTop);

        /** canGoForward: whether there is a page to go forward to. */
        void onUrlChanged(boolean canGoForward, String url);

        void onShowCustomView(View view, WebChromeClient.CustomViewCallback callback);

        void onHideCustomView();
    }

    public ProgressWebView(Context context) {
        this(context, null);
    }

    public ProgressWebView(Context context, AttributeSet attrs) {
        super(context, attrs);
        progressBar = new ProgressBar(context, null, android.R.attr.progressBarStyleHorizontal);
        progressBar.setLayoutParams(new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 8, 0, 0));
        addView(progressBar);
    }

    public void setWebViewStatusChangedListener(WebViewStatusChangedListener listener) {
        this.listener = listener;
    }

    @SuppressLint("SetJavaScriptEnabled")
    public void init() {
        WebSettings settings = getSettings();
        settings.setJavaScriptEnabled(true);
        settings.setDomStorageEnabled(true);
        settings.setSaveFormData(false);
        setWebViewClient(new WebViewClient() {
            @Override
            public void onPageStarted(WebView view, String url, Bitmap favicon) {
                websiteUrl = url;
                progressBar.setVisibility(VISIBLE);
                if (listener != null) {
                    listener.onUrlChanged(canGoForward(), url);
                }
                checkSafety(url);
            }

            @Override
            public void onPageFinished(WebView view, String url) {
                progressBar.setVisibility(GONE);
                if (listener != null) {
                    listener.onLoadingFinished(true);
                }
            }
        });
        setWebChromeClient(new WebChromeClient() {
            @Override
            public void onProgressChanged(WebView view, int newProgress) {
                progressBar.setProgress(newProgress);
                if (listener != null) {
                    listener.onLoadingFinished(newProgress >= 100);
                }
            }

            @Override
            public void onReceivedTitle(WebView view, String pageTitle) {
                title = pageTitle;
            }

            @Override
            public void onShowCustomView(View view, CustomViewCallback callback) {
                if (listener != null) {
                    listener.onShowCustomView(view, callback);
                }
            }

            @Override
            public void onHideCustomView() {
                if (listener != null) {
                    listener.onHideCustomView();
                }
            }
        });
    }

    private void checkSafety(final String url) {
        final boolean https = url.startsWith("https://");
        new Thread(new Runnable() {
            @Override
            public void run() {
                String domain = SafeBrowsingHelper.extractDomain(url);
                int level = SafeBrowsingDatabase.getInstance().getSafeLevel(domain);
                if (level == 0) {
                    level = SafeBrowsingHelper.checkUrlSafety(domain);
                    if (level != 0) {
                        Suggestion info = new Suggestion();
                        info.text = domain;
                        info.score = level;
                        SafeBrowsingDatabase.getInstance().addWebsiteInfo(info);
                    }
                }
                final boolean malware = level == 2;
                post(new Runnable() {
                    @Override
                    public void run() {
                        if (listener != null && url.equals(websiteUrl)) {
                            listener.onSecurityChanged(https && !malware, !malware);
                        }
                    }
                });
            }
        }).start();
    }

    @Override
    protected void onScrollChanged(int l, int t, int oldl, int oldt) {
        super.onScrollChanged(l, t, oldl, oldt);
        if (listener != null && t != oldt) {
            listener.onScrollDirectionChanged(t > oldt ? 2 : 1);
        }
    }

    public void loadPage(String url) {
        loadUrl(url);
    }

    public void reloadPage() {
        reload();
    }

    public void stopLoadingPage() {
        stopLoading();
    }

    public void stopAllLoading() {
        stopLoading();
        progressBar.setVisibility(GONE);
    }

    public void goForwardPage() {
        if (canGoForward()) {
            goForward();
        }
    }

    public boolean canGoBackPage() {
        return canGoBack();
    }

    public void goBackPage() {
        goBack();
    }

    public void resumePage() {
        onResume();
    }

    public void destroyPage() {
        stopLoading();
        destroy();
    }

    public String getWebsiteUrl() {
        return websiteUrl != null ? websiteUrl : getUrl();
    }
}
