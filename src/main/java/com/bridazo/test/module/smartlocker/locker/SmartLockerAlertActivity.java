/*
 * An activity that exists only to host a dialog offering to turn the smart locker feature on. The
 * confirm button enables the feature through SettingProvider and logs a click; the other button
 * only closes. In both cases the dialog is dismissed before the activity finishes. A view event is
 * logged once per onCreate.
 */
package com.bridazo.test.module.smartlocker.locker;

import android.app.AlertDialog;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;

import com.drabevik.max.security.pro.R;
import com.drabevik.max.security.pro.Analytics;
import com.drabevik.max.security.pro.StatusBarUtils;
import com.bridazo.test.ExternalAppCompatActivity;
import com.bridazo.test.module.setting.SettingProvider;

public class SmartLockerAlertActivity extends ExternalAppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        StatusBarUtils.setupStatusBar(this);
        final View view = LayoutInflater.from(this).inflate(R.layout.tr, null);
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setView(view);
        final AlertDialog dialog = builder.create();
        // A non-cancelable dialog plus the empty onBackPressed below leave the two buttons as the
        // only way to close this screen.
        dialog.setCancelable(false);
        showDialog(dialog);

        view.findViewById(R.id.qz).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                SettingProvider.setSmartLockerEnabled(SmartLockerAlertActivity.this, true, 2);
                // The dialog is dismissed before finish so its window does not outlive the
                // activity being destroyed.
                dialog.dismiss();
                finish();
                Analytics.logEvent("ChargingAlert_Clicked");
            }
        });
        view.findViewById(R.id.pu).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
                finish();
            }
        });
        Analytics.logEvent("ChargingAlert_Viewed");
    }

    @Override
    public int getThemeResId() {
        return R.style.me;
    }

    @Override
    public void finish() {
        super.finish();
        // Passing zero for both animations suppresses the exit transition.
        overridePendingTransition(0, 0);
    }

    /**
     * The empty body ignores back presses entirely.
     */
    @Override
    public void onBackPressed() {

    }
}
