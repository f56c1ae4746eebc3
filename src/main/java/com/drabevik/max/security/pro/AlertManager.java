package com.drabevik.max.security.pro;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.provider.Settings;

import com.ihs.app.framework.HSApplication;

/**
 * Asks the user for a permission a feature needs. Storage access is asked through its own alert
 * page; the overlay and accessibility permissions through a dialog that opens the system settings,
 * watched until the permission is granted.
 */
public class AlertManager {
    static final long WATCH_INTERVAL_MS = 500;
    static final long WATCH_LIMIT_MS = 60 * 1000;
    private static final AlertManager INSTANCE = new AlertManager();

    /** A storage request waiting for its alert page. */
    static class AccessRequest {
        final Runnable onGranted;
        final Runnable onDenied;
        final boolean cancelable;
        final String title;
        final String message;
        final String button;
        final String from;

        AccessRequest(Runnable onGranted, Runnable onDenied, boolean cancelable, String title, String message, String button, String from) {
            this.onGranted = onGranted;
            this.onDenied = onDenied;
            this.cancelable = cancelable;
            this.title = title;
            this.message = message;
            this.button = button;
            this.from = from;
        }
    }

    private interface Check {
        boolean granted();
    }

    private final Handler handler = new Handler(Looper.getMainLooper());
    private AccessRequest pendingAccess;

    public static AlertManager getInstance() {
        return INSTANCE;
    }

    public void requestAccess(Runnable onGranted, Runnable onDenied, boolean cancelable, String title, String message, String from) {
        requestAccess(onGranted, onDenied, cancelable, title, message, HSApplication.c().getString(R.string.alert_access_allow), from);
    }

    /** Storage access: granted at once when the app already has it. */
    public void requestAccess(Runnable onGranted, Runnable onDenied, boolean cancelable, String title, String message, String button, String from) {
        if (AccessUtils.hasAccess(HSApplication.c())) {
            onGranted.run();
            return;
        }
        synchronized (this) {
            pendingAccess = new AccessRequest(onGranted, onDenied, cancelable, title, message, button, from);
        }
        Analytics2.logEvent("Permission_Alert_Viewed", "Permission", "Storage", "From", from);
        Intent intent = new Intent(HSApplication.c(), PermissionAlertActivity.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        HSApplication.c().startActivity(intent);
    }

    synchronized AccessRequest takeAccessRequest() {
        AccessRequest request = pendingAccess;
        pendingAccess = null;
        return request;
    }

    public void showFloatPermissionDialog(Activity activity, Runnable onGranted, Runnable onDenied, String from) {
        Intent settings = new Intent(Settings.ACTION_MANAGE_OVERLAY_PERMISSION, Uri.parse("package:" + activity.getPackageName()));
        showSettingsDialog(activity, activity.getString(R.string.alert_float_message), settings, new Check() {
            @Override
            public boolean granted() {
                return Build.VERSION.SDK_INT < 23 || Settings.canDrawOverlays(HSApplication.c());
            }
        }, onGranted, onDenied, "Float", from);
    }

    public void showAccessibilityPermissionDialog(Activity activity, Runnable onGranted, Runnable onDenied, CharSequence message, String from) {
        showSettingsDialog(activity, message, new Intent(Settings.ACTION_ACCESSIBILITY_SETTINGS), new Check() {
            @Override
            public boolean granted() {
                return AccessUtils.isAccessibilityGranted();
            }
        }, onGranted, onDenied, "Accessibility", from);
    }

    private void showSettingsDialog(final Activity activity, CharSequence message, final Intent settings, final Check check,
                                    final Runnable onGranted, final Runnable onDenied, final String permission, final String from) {
        Analytics2.logEvent("Permission_Alert_Viewed", "Permission", permission, "From", from);
        new AlertDialog.Builder(activity)
                .setMessage(message)
                .setPositiveButton(R.string.alert_access_allow, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        settings.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        try {
                            activity.startActivity(settings);
                        } catch (RuntimeException e) {
                            onDenied.run();
                            return;
                        }
                        watch(check, onGranted, System.currentTimeMillis());
                    }
                })
                .setNegativeButton(R.string.rate_alert_later, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        onDenied.run();
                    }
                })
                .show();
    }

    /** Looks at the permission until it is granted or the limit has passed. */
    private void watch(final Check check, final Runnable onGranted, final long start) {
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                if (check.granted()) {
                    onGranted.run();
                } else if (System.currentTimeMillis() - start < WATCH_LIMIT_MS) {
                    watch(check, onGranted, start);
                }
            }
        }, WATCH_INTERVAL_MS);
    }
}
