/*
 * Hosts a WhoStealDataDetailView that lists apps by background data use. It hands the view the
 * list from the "EXTRA_DETAIL_DATA" intent extra, or null, in which case the view queries usage
 * itself. When the view reports a finished stop, the activity opens the done page with the number
 * of stopped packages and logs the event. The options menu opens TrustedAppsActivity or a
 * DataThievesDialog, and onStart shows that dialog once whenever DataThievesManager has an alert
 * pending. onDestroy clears the view's queued handler work so posted callbacks do not run after
 * the screen is gone.
 */
package com.bridazo.test.module.whostealdata;

import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.support.v7.widget.Toolbar;
import android.view.Menu;
import android.view.MenuItem;

import com.drabevik.max.security.pro.DataThievesDialog;
import com.drabevik.max.security.pro.DataThievesManager;
import com.drabevik.max.security.pro.DataThievesUtils;
import com.drabevik.max.security.pro.DoneNavigator;
import com.drabevik.max.security.pro.DataThievesExternalContent;
import com.drabevik.max.security.pro.R;
import com.drabevik.max.security.pro.Analytics;
import com.drabevik.max.security.pro.Logger;
import com.drabevik.max.security.pro.StatusBarUtils;
import com.drabevik.max.security.pro.TopicTracker;
import com.bridazo.test.HSAppCompatActivity;

import java.util.ArrayList;

public class WhoStealDataActivity extends HSAppCompatActivity {

    private WhoStealDataDetailView detailView;

    @Override
    protected void applyToolbarColor() {
        // Applies the same translucent status bar handling as the trusted-apps screen, here
        // padding R.id.bld.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            StatusBarUtils.makeTranslucent(this);
            StatusBarUtils.setStatusBarAlpha(this, 44);
            findViewById(R.id.bld).setPadding(0, StatusBarUtils.getStatusBarHeight(this), 0, 0);
        }
    }

    @Override
    public int getThemeResId() {
        return R.style.ek;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.ek);

        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        toolbar.setTitle(R.string.asp);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        detailView = (WhoStealDataDetailView) findViewById(R.id.blf);
        // infoList stays null if the extra is absent or reading it throws. loadUsageData then
        // falls back to its own usage query.
        ArrayList<AppBackgroundUsageInfo> infoList = null;
        try {
            infoList = getIntent().getParcelableArrayListExtra("EXTRA_DETAIL_DATA");
        } catch (Exception e) {
            e.printStackTrace();
        }
        detailView.loadUsageData(infoList, new WhoStealDataDetailView.OnCleanListener() {
            @Override
            public void onCleaned(int size) {
                // size is the number of distinct packages the stop path handed to the memory
                // clean. This runs only after the removal animations have finished.
                DoneNavigator.showDonePage(WhoStealDataActivity.this, size);

                TopicTracker.logEvent("topic-710g5sjfu", "done_page_started_data_thieves");
            }
        });

        // stopCallback is set only under the new UI. The detail view runs it synchronously on each
        // stop click that has a selection, which is before the posted completion that opens the
        // done page.
        if (DataThievesUtils.isNewUiEnabled()) {
            detailView.stopCallback = new Runnable() {
                @Override
                public void run() {
                    // fromPush is true only when the origin extra equals "ExternalPush". A missing
                    // extra returns null, which gives false.
                    boolean fromPush = "ExternalPush".equals(getIntent().getStringExtra("EXTRA_ORIGIN_NAME"));
                    DataThievesExternalContent.setStopAction(fromPush);
                }
            };
        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        Logger.d("WhoStealDataActivity", "onCreateOptionsMenu");
        // The item ids handled in onOptionsItemSelected come from R.menu.a0.
        getMenuInflater().inflate(R.menu.a0, menu);
        return true;
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();

        // cancelPendingCallbacks removes every message on the view's handler. That includes the
        // delayed list refreshes and the post that would report the clean, so none of them reach
        // this finished activity.
        detailView.cancelPendingCallbacks();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case android.R.id.home:
                finish();
                return true;
            case R.id.bfr:
                startActivity(new Intent(this, TrustedAppsActivity.class));
                return true;
            case R.id.bfv:
                return true;
            // Opening the dialog by hand logs "key" as "false" and passes false. The automatic
            // alert in onStart logs "true" and passes true.
            case R.id.a89:
                Analytics.logEvent("DataThieves_Alert_Showed", new String[]{"key", "false"});
                showDialog(new DataThievesDialog(this, false));
                return true;
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    protected void onStart() {
        super.onStart();

        // The pending flag is cleared right after the dialog is shown. Later visits therefore skip
        // the alert until the flag is set pending again.
        if (DataThievesManager.isAlertPending()) {
            Analytics.logEvent("DataThieves_Alert_Showed", new String[]{"key", "true"});
            TopicTracker.logEvent("topic-710g5sjfu", "data_thieves_alert_showed");
            showDialog(new DataThievesDialog(this, true));
            DataThievesManager.setAlertPending(false);
        }
    }
}
