/*
 * Guides the user to turn on the app's accessibility service and reacts once it is on.
 * showAccessibilityAlert builds a PlacementDialog and shows it through the host activity. Its
 * positive button calls requestAccessibilityPermission, which opens accessibility settings, shows
 * a guide and starts a main-thread handler that checks every 2 seconds, for up to one minute,
 * whether accessibility is enabled. When it is, the handler stores a persistent "ever granted"
 * flag, logs events, hides the guide and the dialog, and runs the caller's callback. The
 * fromSource field carries the analytics origin from the alert through to that enable event.
 */
package com.drabevik.max.security.pro;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import com.ihs.app.framework.HSApplication;
import com.bridazo.test.ExternalAppCompatActivity;
import com.bridazo.test.HSAppCompatActivity;
import com.bridazo.test.module.appprotect.AppLockProvider;

public class PermissionManager {

    /**
     * volatile is what makes the double-checked locking in getInstance publish a fully constructed
     * object to other threads.
     */
    private static volatile PermissionManager instance;

    /**
     * Analytics origin for the current request. Each alert or request call overwrites it, and the
     * enable branch resets it to empty, so the enable event is reported once, with the latest
     * origin.
     */
    private String fromSource = "";

    // 300: poll the accessibility state, 301: stop polling
    private Handler handler = new Handler(Looper.getMainLooper()) {

        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {

                // msg.obj carries the success callback. If accessibility is still off, the same
                // callback is reposted after 2000 ms, so polling continues until it is enabled or
                // message 301 clears the queue.
                case 300:
                    final Runnable r = (Runnable) msg.obj;
                    if (AccessUtils.isAccessibilityEnabled()) {
                        PrefsHelper prefsHelper = PrefsHelper.getInstance(HSApplication.getContext(), "optimizer_permission");
                        prefsHelper.putBoolean("PREF_KEY_HAS_EVER_GRANTED_PERMISSION", true);
                        // The origin is empty when it was already reported or never set, and then
                        // no enable event is logged.
                        if (fromSource != null && fromSource.length() > 0) {
                            Analytics.logEvent("Accessibility_Enabled", new String[]{"From", fromSource});
                        }
                        fromSource = "";
                        PermissionGuideManager.getInstance().dismissGuide();
                        AutopilotConfig.getBoolean("topic-6wjw3nc92", "if_have_protection_level", false);
                        EventLogger.logTopicEvent("topic-6wjw3nc92", "accessibility_enable");
                        // The callback runs without a null check, so callers must pass a non-null
                        // Runnable.
                        r.run();
                        if (guideDialog != null) {
                            // A failing dismiss is caught and printed, so the enable path still
                            // finishes and the handler does not throw.
                            try {
                                guideDialog.dismiss();
                                guideDialog = null;
                            } catch (IllegalArgumentException ex) {
                                ex.printStackTrace();
                            }
                        }
                    } else {
                        // A fresh message is built because the Looper recycles the message being
                        // handled once handleMessage returns.
                        Message mdelay = Message.obtain();
                        mdelay.what = 300;
                        mdelay.obj = r;
                        sendMessageDelayed(mdelay, 2000);
                    }
                    break;
                // Message 301 is posted one minute after the request. With one check every 2000
                // ms, that allows about 30 checks before the pending poll is removed.
                case 301:
                    removeMessages(300);
                    break;
            }
        }
    };
    /**
     * The dialog currently shown, or null. It is cleared by the dismiss listener, by the click
     * handlers and by the enable branch of the handler.
     */
    private PlacementDialog guideDialog;

    /**
     * Lazily creates the single instance. The unsynchronized first check avoids locking once the
     * instance exists.
     */
    public static PermissionManager getInstance() {
        if (instance == null) {
            synchronized (PermissionManager.class) {
                if (instance == null) {
                    instance = new PermissionManager();
                }
            }
        }
        return instance;
    }

    private PermissionManager() {
    }

    /**
     * The topic and button strings become the dialog's title and message, and type selects its
     * button style (0 or 1). The dialog is shown only when the activity is an HSAppCompatActivity
     * or an ExternalAppCompatActivity.
     */
    public void showAccessibilityAlert(final Activity activity, final Runnable r, final Runnable cancelRunnable, final boolean isClickDismiss, String topic, String button, final String guide, final String fromSource, final int type) {
        this.fromSource = fromSource;
        // Any earlier alert is dismissed first, so at most one of these dialogs is tracked at a
        // time.
        if (guideDialog != null) {
            guideDialog.dismiss();
            guideDialog = null;
        }
        guideDialog = new PlacementDialog(activity, topic, button, type);
        guideDialog.setListener(new PlacementDialog.PlacementDialogListener() {
            @Override
            public void onPositiveClick() {
                // Reads the field rather than the parameter, so a request made after this alert
                // was built changes the origin used here.
                Analytics.logEvent("Accessibility_Alert_BtnEnable_Clicked", new String[]{"From", PermissionManager.this.fromSource});
                requestAccessibilityPermission(activity, r, guide, PermissionManager.this.fromSource);
                // When isClickDismiss is false, the dialog stays up while the user is in settings,
                // and the handler dismisses it once accessibility is enabled.
                if (isClickDismiss) {
                    try {
                        guideDialog.dismiss();
                        guideDialog = null;
                    } catch (IllegalArgumentException ex) {
                        ex.printStackTrace();
                    }
                }
            }

            @Override
            public void onNegativeClick() {
                // The cancel callback is optional.
                if (cancelRunnable != null) {
                    cancelRunnable.run();
                }
                try {
                    if (guideDialog != null) {
                        guideDialog.dismiss();
                        guideDialog = null;
                    }
                } catch (IllegalArgumentException ex) {
                    ex.printStackTrace();
                }
            }
        });

        // Dismissing the current dialog clears the reference, so later dismiss calls are skipped.
        guideDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
                // The identity check stops a late dismiss of an older dialog from clearing the
                // reference to a newer one.
                if (guideDialog == dialog) {
                    guideDialog = null;
                }
            }
        });

        // Logged before the activity type is checked, so it is recorded even if neither showDialog
        // branch runs.
        Analytics.logEvent("Accessibility_Alert_Viewed", new String[]{"From", fromSource});
        if (activity instanceof HSAppCompatActivity) {
            ((HSAppCompatActivity) activity).showDialog(guideDialog);
        } else if (activity instanceof ExternalAppCompatActivity) {
            ((ExternalAppCompatActivity) activity).showDialog(guideDialog);
        }
    }

    /**
     * Exempts the settings package through AppLockProvider before opening accessibility settings,
     * then restarts polling.
     */
    public void requestAccessibilityPermission(Context context, Runnable r, String guide, String fromSource) {
        this.fromSource = fromSource;
        AppLockProvider.allowPackageTemporarily("com.android.settings");
        AccessUtils.openAccessibilitySettings(context);
        // Removing both message types first means repeated requests share one poll and get a fresh
        // one-minute window instead of stacking.
        handler.removeMessages(300);
        handler.removeMessages(301);
        Message msg = Message.obtain();
        msg.what = 300;
        msg.obj = r;
        handler.sendMessageDelayed(msg, 2000);
        // 1 * 60 * 1000 = 60000 ms.
        handler.sendEmptyMessageDelayed(301, 1 * 60 * 1000);
        PermissionGuideManager.getInstance().showGuide(HSApplication.getContext(), guide, 1003);
    }

    /**
     * Uses isClickDismiss false and button type 0.
     */
    public void showAccessibilityAlertDefault(HSAppCompatActivity activity, final Runnable r, final Runnable cancelRunnable, String topic, String button, String guide, String fromSource) {
        showAccessibilityAlertWithDismiss(activity, r, cancelRunnable, false, topic, button, guide, fromSource);
    }

    /**
     * Always uses button type 0.
     */
    public void showAccessibilityAlertWithDismiss(final HSAppCompatActivity activity, final Runnable r, final Runnable cancelRunnable, final boolean isClickDismiss, String topic, String button, String guide, String fromSource) {
        showAccessibilityAlert(activity, r, cancelRunnable, isClickDismiss, topic, button, guide, fromSource, 0);
    }

    /**
     * Keeps a per-permission counter in prefs and returns true only for the first three calls.
     * Stored 0 writes 1 and returns true, stored 2 writes 3 and returns true, stored 3 writes 4
     * and returns false, stored 4 writes nothing and returns false.
     */
    public boolean recordPermissionRequest(String permission) {
        PrefsHelper prefsHelper = PrefsHelper.getInstance(HSApplication.getContext(), "optimizer_permission");
        int permissionRequestTimes = prefsHelper.getInt("PREF_KEY_PERMISSION_" + permission, 0);
        if (permissionRequestTimes <= 3) {
            prefsHelper.putInt("PREF_KEY_PERMISSION_" + permission, permissionRequestTimes + 1);
        }

        return permissionRequestTimes + 1 <= 3;
    }

    public boolean isAccessibilityEnabled() {
        return AccessUtils.isAccessibilityEnabled();
    }

    /**
     * Only the polling handler sets this flag to true.
     */
    public boolean hasEverGrantedPermission() {
        PrefsHelper prefsHelper = PrefsHelper.getInstance(HSApplication.getContext(), "optimizer_permission");
        return prefsHelper.getBoolean("PREF_KEY_HAS_EVER_GRANTED_PERMISSION", false);
    }

}
