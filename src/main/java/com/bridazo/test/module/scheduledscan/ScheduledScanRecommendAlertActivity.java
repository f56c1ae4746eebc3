/*
 * Shows a dialog that recommends turning on scheduled scanning, and finishes the activity whenever
 * the dialog is closed. onCreate registers a receiver for system-dialog closing, builds the dialog
 * from an inflated layout with three button handlers and a back-key handler, shows it, and then
 * marks the alert in ScanPreferences. onDestroy unregisters that receiver. Each button logs
 * analytics and topic events, then calls dismissDialog and finish. Only the try-now button changes
 * a setting, which is the scan mode.
 */
package com.bridazo.test.module.scheduledscan;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.Toast;

import com.drabevik.max.security.pro.R;
import com.drabevik.max.security.pro.BaseDialog;
import com.drabevik.max.security.pro.Analytics;
import com.drabevik.max.security.pro.ScanPreferences;
import com.drabevik.max.security.pro.StatusBarUtils;
import com.drabevik.max.security.pro.TopicTracker;
import com.bridazo.test.ExternalAppCompatActivity;

public class ScheduledScanRecommendAlertActivity extends ExternalAppCompatActivity {

    /**
     * This receiver is registered in onCreate and unregistered in onDestroy, so it reacts only
     * while the activity exists. A close whose reason extra equals "homekey" closes the prompt and
     * finishes the activity without logging. Close events with any other reason are ignored.
     */
    private BroadcastReceiver homeKeyReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            if (Intent.ACTION_CLOSE_SYSTEM_DIALOGS.equals(action)) {
                if (TextUtils.equals("homekey", intent.getStringExtra("reason"))) {
                    dismissDialog();
                    finish();
                    overridePendingTransition(R.anim.a9, R.anim.a9);
                }
            }
        }
    };

    @Override
    public int getThemeResId() {
        return R.style.jv;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        StatusBarUtils.setupStatusBar(this);
        // This must stay paired with the unregisterReceiver call in onDestroy, or the activity
        // leaks a registered receiver.
        registerReceiver(homeKeyReceiver, new IntentFilter(Intent.ACTION_CLOSE_SYSTEM_DIALOGS));

        // The view is inflated with no parent because the BaseDialog built below hosts it.
        View dailogContentView = LayoutInflater.from(this).inflate(R.layout.t0, null);
        ((ImageView) dailogContentView.findViewById(R.id.ur)).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Analytics.logEvent("ScheduledScan_Recommend", "BtnClicked", "x");
                TopicTracker.logEvent("SCHEDULEDSCAN_20190312_TOPIC_ID", "recommend_x_clicked");
                dismissDialog();
                finish();
            }
        });

        dailogContentView.findViewById(R.id.ajk).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Analytics.logEvent("ScheduledScan_Recommend", "BtnClicked", "NoThanks");
                TopicTracker.logEvent("SCHEDULEDSCAN_20190312_TOPIC_ID", "nothanks_clicked");
                dismissDialog();
                finish();
            }
        });

        Button tryNow = (Button) dailogContentView.findViewById(R.id.uo);
        tryNow.setText(com.drabevik.max.security.pro.R.string.p9);
        tryNow.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ScanPreferences.setScanMode(1);
                TopicTracker.logEvent("SCHEDULEDSCAN_20190312_TOPIC_ID", "scheduledscan_activated");
                TopicTracker.logEvent("SCHEDULEDSCAN_20190312_TOPIC_ID", "trynow_enable_clicked");
                Analytics.logEvent("ScheduledScan_Recommend", "BtnClicked", "TryNow");
                // The toast is shown before finish, so its confirmation still appears while the
                // activity closes.
                Toast.makeText(ScheduledScanRecommendAlertActivity.this, com.drabevik.max.security.pro.R.string.ad3, Toast.LENGTH_SHORT).show();
                dismissDialog();
                finish();
            }
        });
        BaseDialog dialog = new BaseDialog.Builder(this).setView(dailogContentView).create();
        // Touching outside the dialog does not dismiss it, so it closes only through the buttons,
        // the back key or the home key.
        dialog.setCanceledOnTouchOutside(false);
        dialog.setOnKeyListener(new DialogInterface.OnKeyListener() {
            @Override
            public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
                if (keyCode == KeyEvent.KEYCODE_BACK) {
                    dismissDialog();
                    finish();
                }
                // Returning false leaves the key event unconsumed, so the dialog's default key
                // handling still runs after the activity is finished.
                return false;
            }
        });
        showDialog(dialog);
        // The alert is marked as soon as the dialog is shown, whichever way the user later leaves
        // it.
        ScanPreferences.setRecommendAlertClicked();
        Analytics.logEvent("ScheduledScan_Recommend", "Page", "Viewed");
        TopicTracker.logEvent("SCHEDULEDSCAN_20190312_TOPIC_ID", "recommend_page_viewed");
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        unregisterReceiver(homeKeyReceiver);
    }
}
