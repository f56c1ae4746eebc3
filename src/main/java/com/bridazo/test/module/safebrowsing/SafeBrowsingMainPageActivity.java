package com.bridazo.test.module.safebrowsing;

import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;
import android.webkit.CookieManager;
import android.webkit.WebStorage;
import android.webkit.WebViewDatabase;

import com.bridazo.test.module.safebrowsing.view.ProgressWebView;
import com.drabevik.max.security.pro.R;
import com.drabevik.max.security.pro.SafeBrowsingHelper;
import com.drabevik.max.security.pro.SafeBrowsingPageView;

/**
 * The private browser. SafeBrowsingPageView drives the page; this screen hands it the results,
 * Back and the lifecycle, and wipes what browsing left behind when the user leaves.
 */
public class SafeBrowsingMainPageActivity extends SafeBrowsingBaseActivity {
    private SafeBrowsingPageView pageView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.safe_browsing_main_page);
        pageView = new SafeBrowsingPageView(findViewById(android.R.id.content), this);
        pageView.setupToolbar();
    }

    /** Clears cookies, cache, history and form data, then closes every browser screen. */
    public void exitBrowser() {
        ProgressWebView webView = findViewById(R.id.bjk);
        webView.clearCache(true);
        webView.clearHistory();
        webView.clearFormData();
        CookieManager.getInstance().removeAllCookies(null);
        WebStorage.getInstance().deleteAllData();
        WebViewDatabase.getInstance(this).clearFormData();
        sendBroadcast(new Intent("ACTION_SAFE_BROWSING_END"));
        finish();
    }

    public void displayDialog(Dialog dialog) {
        showDialog(dialog);
    }

    @Override
    protected void onResume() {
        super.onResume();
        pageView.onResume();
    }

    @Override
    protected void onPause() {
        super.onPause();
        pageView.stopLoading();
    }

    @Override
    public void onBackPressed() {
        pageView.onBackPressed();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        pageView.onActivityResult(requestCode, resultCode);
    }

    @Override
    protected void onDestroy() {
        pageView.destroy();
        super.onDestroy();
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.safe_browsing_main, menu);
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case android.R.id.home:
                onBackPressed();
                return true;
            case R.id.safe_browsing_bookmarks:
                // The bookmarks lie behind the password; without one the user sets it first.
                startActivity(new Intent(this, SafeBrowsingHelper.isLocked()
                        ? SafeBrowsingProtectActivity.class : SafeBrowsingPasswordSetActivity.class));
                return true;
            case R.id.safe_browsing_settings:
                startActivity(new Intent(this, SafeBrowsingSettingActivity.class));
                return true;
            case R.id.safe_browsing_shortcut:
                SafeBrowsingHelper.createShortcut(this, true);
                return true;
        }
        return super.onOptionsItemSelected(item);
    }
}
