/*
 * Shows the safe-browsing start page: on creation it tints the status bar, sets up the toolbar and
 * logs a page-view event. Tapping the start button records that browsing has started and opens
 * SafeBrowsingMainPageActivity. It then finishes this page, asks SafeBrowsingHelper to create a
 * shortcut and logs the click.
 */
package com.bridazo.test.module.safebrowsing;

import android.content.Intent;
import android.os.Bundle;
import android.support.graphics.drawable.VectorDrawableCompat;
import android.support.v7.widget.Toolbar;
import android.view.View;

import com.facebook.ads.R;
import com.ihs.app.framework.HSApplication;
import com.drabevik.max.security.pro.Analytics;
import com.drabevik.max.security.pro.SafeBrowsingHelper;
import com.drabevik.max.security.pro.StatusBarUtils;
import com.bridazo.test.HSAppCompatActivity;

public class StartBrowsingActivity extends HSAppCompatActivity {

    @Override
    protected void applyToolbarColor() {
        // Overrides the base-class colour hook; on this page the colour goes to the status bar.
        StatusBarUtils.setStatusBarColor(this, getResources().getColor(com.drabevik.max.security.pro.R.color.kz));
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(com.drabevik.max.security.pro.R.layout.e_);
        getWindow().setBackgroundDrawable(null);

        Analytics.logEvent("SafeBrowsing_StartPage_Viewed");
        setupToolbar();
    }

    private void setupToolbar() {
        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        toolbar.setTitleTextColor(getResources().getColor(com.drabevik.max.security.pro.R.color.r2));
        toolbar.setTitle(com.drabevik.max.security.pro.R.string.ac4);
        toolbar.setNavigationIcon(VectorDrawableCompat.create(getResources(),
                com.drabevik.max.security.pro.R.drawable.a8s, null));
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        findViewById(com.drabevik.max.security.pro.R.id.b8p).setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                SafeBrowsingHelper.setBrowsingStarted();
                Intent intent = new Intent(StartBrowsingActivity.this, SafeBrowsingMainPageActivity.class);
                // CLEAR_TOP with SINGLE_TOP removes activities stacked above an existing main page
                // in its task and reuses that instance rather than creating a second one. NEW_TASK
                // places the activity in the task matching its affinity.
                intent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP | Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
                intent.setAction(Intent.ACTION_MAIN);
                startActivity(intent);
                // Finishing here keeps this start page out of the back stack behind the main page.
                finish();
                SafeBrowsingHelper.createShortcut(HSApplication.c(), false);
                Analytics.logEvent("SafeBrowsing_StartPage_BtnStart_Clicked");
            }
        });
    }
}
