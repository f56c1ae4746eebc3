/*
 * Shows a dialog-styled screen whose button vw asks for contacts, accounts and call-phone
 * permissions. It uses three paths: request again when a rationale is due, request for the first
 * time, or open the app's settings page once both codes 1006 and 1007 were marked requested. A tap
 * does nothing when CallPermissionChecker already reports the permissions. For request code 0,
 * onRequestPermissionsResult logs each granted permission and, once all are held, enables the call
 * assistant. Every permission result finishes the activity.
 */
package com.bridazo.test.module.callassistant;

import android.Manifest;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.drabevik.max.security.pro.R;
import com.drabevik.max.security.pro.CallPermissionChecker;
import com.drabevik.max.security.pro.PermissionCompat;
import com.drabevik.max.security.pro.PermissionGuide;
import com.drabevik.max.security.pro.Analytics;
import com.drabevik.max.security.pro.AccessUtils;
import com.drabevik.max.security.pro.StatusBarUtils;
import com.bridazo.test.HSAppCompatActivity;
import com.bridazo.test.module.appprotect.AppLockProvider;
import com.bridazo.test.module.setting.SettingProvider;

public class CallAssistantPromoteDialogActivity extends HSAppCompatActivity {
    private String entrance;

    /**
     * Enables the call assistant in SettingProvider and finishes. When the entrance extra is
     * "entrance" (any case), it first opens CallAssistantActivity.
     */
    private void registerLanguageObserver() {
        SettingProvider.setCallAssistantEnabled(this, true);
        if ("entrance".equalsIgnoreCase(entrance)) {
            startActivity(new Intent(this, CallAssistantActivity.class));
        }
        finish();
    }

    @Override
    protected void applyToolbarColor() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            StatusBarUtils.setTranslucentStatus(CallAssistantPromoteDialogActivity.this);
        }
    }

    @Override
    public int getThemeResId() {
        return R.style.e2;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.ct);

        // This may be null when the extra is missing. The comparison in registerLanguageObserver
        // is null-safe.
        entrance = getIntent().getStringExtra("INTENT_EXTRA_ENTRANCE");

        TextView descTextView = findViewById(R.id.u_);

        if (!TextUtils.equals("To active your call assistant. Please grant us call-related permissions.", "")) {
            descTextView.setText("");
        }

        findViewById(R.id.vw).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (!CallPermissionChecker.hasPermissions()) {

                    // A true result means READ_CONTACTS or CALL_PHONE was denied before but may
                    // still be asked for, so the request is repeated.
                    boolean shouldShowRequestPermissionRationale = PermissionCompat.shouldShowRequestPermissionRationale(CallAssistantPromoteDialogActivity.this, Manifest.permission.READ_CONTACTS)
                            || PermissionCompat.shouldShowRequestPermissionRationale(CallAssistantPromoteDialogActivity.this, Manifest.permission.CALL_PHONE);

                    if (shouldShowRequestPermissionRationale) {
                        PermissionCompat.requestPermissions(CallAssistantPromoteDialogActivity.this, new String[]{
                                Manifest.permission.READ_CONTACTS,
                                Manifest.permission.GET_ACCOUNTS,
                                Manifest.permission.CALL_PHONE,
                        }, 0);
                        // Both codes are marked after each request. On a later tap with no
                        // rationale due, the settings-page branch is chosen instead of asking
                        // again.
                        AccessUtils.markRequested(1006);
                        AccessUtils.markRequested(1007);
                    } else {
                        // Both permissions were asked for before, so send the user to the system settings
                        boolean isjump = AccessUtils.wasRequested(1006) && AccessUtils.wasRequested(1007);
                        // No rationale after both codes were marked usually means the system will
                        // not show the dialog again. The settings package is therefore passed to
                        // AppLockProvider.allowPackageTemporarily, a guide is shown, and the
                        // app-details page opens before this screen finishes.
                        if (isjump) {
                            AppLockProvider.allowPackageTemporarily("com.android.settings");
                            PermissionGuide.getInstance().showGuide(CallAssistantPromoteDialogActivity.this, 1006);

                            Intent appIntent = new Intent();
                            appIntent.setAction("android.settings.APPLICATION_DETAILS_SETTINGS");
                            appIntent.setData(Uri.fromParts("package", getPackageName(), null));
                            startActivity(appIntent);
                            finish();
                        } else {
                            // This is the first request: neither a rationale nor an earlier mark
                            // is present, so the system dialog is shown.
                            PermissionCompat.requestPermissions(CallAssistantPromoteDialogActivity.this, new String[]{
                                    Manifest.permission.READ_CONTACTS,
                                    Manifest.permission.GET_ACCOUNTS,
                                    Manifest.permission.CALL_PHONE,
                            }, 0);
                            AccessUtils.markRequested(1006);
                            AccessUtils.markRequested(1007);
                        }
                    }
                }
            }
        });

        overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out);
    }

    @Override
    protected void onDestroy() {
        overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out);
        super.onDestroy();
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        // case 0 falls through to default. For any request code, the finish call after the switch
        // then closes the screen.
        switch (requestCode) {
            case 0:
                if (AccessUtils.hasPermission(Manifest.permission.CALL_PHONE)) {
                    Analytics.logEvent("call_permissiongrant_call_success");
                }
                if (AccessUtils.hasPermission(Manifest.permission.READ_CONTACTS)) {
                    Analytics.logEvent("call_permissiongrant_contact_success");
                }

                if (CallPermissionChecker.hasPermissions()) {
                    Analytics.logEvent("CallAss_PermissionGrant_Success");
                    // With INTENT_EXTRA_REQUEST_PERMISSION_ONLY set, only the setting is switched
                    // on. Otherwise registerLanguageObserver also enables it and may open
                    // CallAssistantActivity.
                    if (getIntent().getBooleanExtra("INTENT_EXTRA_REQUEST_PERMISSION_ONLY", false)) {
                        SettingProvider.setCallAssistantEnabled(this, true);
                    } else {
                        registerLanguageObserver();
                    }
                }

            default:
                break;
        }
        finish();
    }
}
