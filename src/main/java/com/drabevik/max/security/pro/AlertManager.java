package com.drabevik.max.security.pro;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.provider.Settings;

import com.ihs.app.framework.HSApplication;

/**
 * Asks the user for a permission that a screen needs: storage access (a dialog, then the system
 * prompt, from its own see-through screen), drawing over other apps and the accessibility
 * service (a dialog that opens the system settings, then waits for the switch). The grant action
 * runs once the permission is there, the deny action when the user refuses.
 */
public class AlertManager {
    private static final AlertManager instance = new AlertManager();

    private final Handler handler = new Handler(Looper.getMainLooper());
    private Runnable pendingGrant;
    private Runnable pendingDeny;

    private interface Check {
        boolean passed();
    }

    public static AlertManager getInstance() {
        return instance;
    }

    /** Storage access; grant runs at once when it is already there. */
    public void showAccessAlert(Runnable grant, Runnable deny, boolean cancelable, String title, String message, String button, String from) {
        Context context = HSApplication.c();
        if (AccessUtils.isAccessGranted(context)) {
            grant.run();
            return;
        }
        pendingGrant = grant;
        pendingDeny = deny;
        context.startActivity(new Intent(context, PermissionActivity.class)
                .addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
                .putExtra("title", title)
                .putExtra("message", message)
                .putExtra("button", button)
                .putExtra("cancelable", cancelable));
        Analytics.logEvent("Permission_Alert_Viewed", "From", from);
    }

    public void requestPermission(Runnable grant, Runnable deny, boolean cancelable, String title, String message, String from) {
        showAccessAlert(grant, deny, cancelable, title, message, HSApplication.c().getString(R.string.a8_), from);
    }

    public void requestAccess(Runnable grant, Runnable deny, boolean cancelable, String title, String message, String from) {
        requestPermission(grant, deny, cancelable, title, message, from);
    }

    private void onStorageResult(boolean granted) {
        Runnable action = granted ? pendingGrant : pendingDeny;
        pendingGrant = null;
        pendingDeny = null;
        if (action != null) {
            action.run();
        }
    }

    public void showFloatPermissionDialog(Activity activity, Runnable grant, Runnable deny, String from) {
        showSettingsDialog(activity, activity.getString(R.string.alert_float_permission, activity.getString(R.string.db)),
                new Intent(Settings.ACTION_MANAGE_OVERLAY_PERMISSION, Uri.parse("package:" + activity.getPackageName())),
                new Check() {
                    @Override
                    public boolean passed() {
                        return AccessibilityChecker.hasFloatPermission();
                    }
                }, grant, deny, from);
    }

    public void showAccessibilityPermissionDialog(Activity activity, Runnable grant, Runnable deny, CharSequence message, String from) {
        showSettingsDialog(activity, message, new Intent(Settings.ACTION_ACCESSIBILITY_SETTINGS),
                new Check() {
                    @Override
                    public boolean passed() {
                        return AccessUtils.isAccessibilityGranted();
                    }
                }, grant, deny, from);
    }

    private void showSettingsDialog(final Activity activity, CharSequence message, final Intent settings, final Check check,
                                    final Runnable grant, final Runnable deny, String from) {
        new AlertDialog.Builder(activity)
                .setMessage(message)
                .setPositiveButton(R.string.a8_, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        activity.startActivity(settings);
                        waitFor(check, grant);
                    }
                })
                .setNegativeButton(R.string.ha, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        if (deny != null) {
                            deny.run();
                        }
                    }
                })
                .show();
        Analytics.logEvent("Permission_Alert_Viewed", "From", from);
    }

    /** Checks once a second, for two minutes at most, and runs grant when the check passes. */
    private void waitFor(final Check check, final Runnable grant) {
        handler.postDelayed(new Runnable() {
            private int tries;

            @Override
            public void run() {
                if (check.passed()) {
                    grant.run();
                } else if (++tries < 120) {
                    handler.postDelayed(this, 1000);
                }
            }
        }, 1000);
    }

    /** The see-through screen that asks for storage access. */
    public static class PermissionActivity extends Activity {

        @Override
        protected void onCreate(Bundle savedInstanceState) {
            super.onCreate(savedInstanceState);
            new AlertDialog.Builder(this)
                    .setTitle(getIntent().getStringExtra("title"))
                    .setMessage(getIntent().getStringExtra("message"))
                    .setCancelable(getIntent().getBooleanExtra("cancelable", true))
                    .setPositiveButton(getIntent().getStringExtra("button"), new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            requestPermissions(new String[]{Manifest.permission.READ_EXTERNAL_STORAGE,
                                    Manifest.permission.WRITE_EXTERNAL_STORAGE}, 1);
                        }
                    })
                    .setNegativeButton(R.string.ha, new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            finishWith(false);
                        }
                    })
                    .setOnCancelListener(new DialogInterface.OnCancelListener() {
                        @Override
                        public void onCancel(DialogInterface dialog) {
                            finishWith(false);
                        }
                    })
                    .show();
        }

        @Override
        public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
            super.onRequestPermissionsResult(requestCode, permissions, grantResults);
            boolean granted = grantResults.length > 0;
            for (int result : grantResults) {
                granted &= result == PackageManager.PERMISSION_GRANTED;
            }
            finishWith(granted);
        }

        private void finishWith(boolean granted) {
            finish();
            instance.onStorageResult(granted);
        }
    }
}
