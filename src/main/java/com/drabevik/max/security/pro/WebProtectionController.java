package com.drabevik.max.security.pro;

import android.annotation.SuppressLint;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.database.ContentObserver;
import android.database.Cursor;
import android.graphics.Color;
import android.net.Uri;
import android.os.Build;
import android.os.Handler;
import android.support.graphics.drawable.VectorDrawableCompat;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.accessibility.AccessibilityEvent;
import android.view.accessibility.AccessibilityNodeInfo;
import android.widget.ImageView;
import android.widget.RemoteViews;
import android.widget.TextView;
import android.widget.Toast;

import com.ihs.app.framework.HSApplication;
import com.bridazo.test.main.MainActivity;
import com.bridazo.test.module.webprotectionforppp.WebProtectionExternalActivity;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Singleton that, while the switch is on and accessibility is available, watches the browser for
 * newly visited hosts, queries each one, and opens WebProtectionExternalActivity when the result
 * is -1.
 */
public class WebProtectionController {
    private Handler handler = new Handler();
    private AppContext.TopAppListener topAppListener;
    private ContentObserver urlObserver;
    private long remainingEffectTime;
    private String lastTopApp;
    private String lastUrl;
    private Toast toast;
    private long lastToastTime = 0;
    private String sessionAuth = "";
    private boolean registered;
    private AccessibilityMonitor.AccessibilityCallback accessibilityCallback;

    /**
     * Holder idiom: the instance is built on the first getInstance call, and class initialisation
     * makes that happen once.
     */
    static class InstanceHolder {
        private static final WebProtectionController instance = new WebProtectionController();
    }

    public static WebProtectionController getInstance() {
        return InstanceHolder.instance;
    }

    /**
     * Builds the listeners and registers one accessibility callback that starts protection when the
     * service connects; updateProtectionState at the end decides whether the listeners register.
     * The two preference observers are not kept in fields, so they stay registered for the
     * instance's lifetime.
     */
    @SuppressLint("NewApi")
    private WebProtectionController() {
        Logger.log("WebProtectionController", "WebProtectionController construct");

        // On API 18 and above, the URL bar is read through accessibility; below that, the browser
        // history provider is observed. Only one of accessibilityCallback and urlObserver is set,
        // and start and stop branch on the same check.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR2) {
            accessibilityCallback = new AccessibilityMonitor.AccessibilityCallback() {

                @Override
                public void onAvailable() {
                    Logger.log("WebProtectionController", "access onAvailable");
                    long lastPeriodBeforeChange = WebProtectionPrefs.getValidPeriodBackup();
                    long newEndTime = lastPeriodBeforeChange;
                    WebProtectionPrefs.setValidPeriodBackup(0);
                    WebProtectionPrefs.extendProtectionPeriod(newEndTime);
                    updateProtectionState();
                }

                @Override
                public void onUnavailable(int i, String pkg) {
                    Logger.log("WebProtectionController", "access onUnavailable");
                    updateProtectionState();

                    long periodRemain = WebProtectionPrefs.getRemainingTime();
                    Logger.log("needPermission", "periodRemain " + periodRemain);
                    if (periodRemain > 999) {
                        WebProtectionPrefs.setValidPeriodBackup(periodRemain);
                    }
                    WebProtectionPrefs.extendProtectionPeriod(0);
                }

                // Ignores events without a source or from other packages. Any exception is
                // swallowed so the accessibility callback never throws.
                @Override
                public void onEvent(AccessibilityEvent event) {
                    // Reads the url bar of Chrome and checks each newly seen host
                    try {
                        if (event == null || event.getSource() == null
                                || !TextUtils.equals("com.android.chrome", String.valueOf(event.getPackageName()))) {
                            return;
                        }

                        // Runs on every browser event; the shown-once flag keeps it from notifying
                        // repeatedly.
                        tryToShowExpiringNotification();

                        String url = "";
                        // The first url_bar node that yields a non-empty host wins.
                        for (AccessibilityNodeInfo accessNode : event.getSource()
                                .findAccessibilityNodeInfosByViewId("com.android.chrome:id/url_bar")) {
                            if (accessNode.getText() == null) {
                                continue;
                            }

                            url = extractHost(accessNode.getText().toString());

                            if (!TextUtils.isEmpty(url)) break;
                        }
                        Logger.log("WebProtectionController", "onEvent: currUrl-" + url + ", last-" + lastUrl);

                        if (TextUtils.isEmpty(url)) {
                            return;
                        }

                        // Only a host different from the last one is checked, so repeated events
                        // on one site cost a single query. lastUrl is set before the check, so a
                        // failed check is not redone on the next event.
                        if (!url.equals(lastUrl)) {
                            lastUrl = url;
                            checkBrowserUrl(url);
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            };
            // The service may connect after the controller is built (after a restart it always
            // does): this callback stays registered, so protection starts when it connects.
            AccessibilityMonitor.getInstance().register(new AccessibilityMonitor.AccessibilityCallback() {
                @Override
                public void onAvailable() {
                    updateProtectionState();
                }

                @Override
                public void onUnavailable(int i, String pkg) {
                }

                @Override
                public void onEvent(AccessibilityEvent event) {
                }
            });
        } else {
            urlObserver = new ContentObserver(new Handler()) {
                @Override
                public void onChange(boolean selfChange) {
                    super.onChange(selfChange);
                    tryToShowExpiringNotification();

                    ThreadPoolManager.getInstance().getExecutor()
                            .execute(new Runnable() {
                                @Override
                                public void run() {
                                    // Sorted by date descending, so the first row is the latest
                                    // visit. This path has no lastUrl filter, so every change
                                    // triggers a check.
                                    Cursor cursor = HSApplication.c().getContentResolver()
                                            .query(Uri.parse("content://com.android.chrome.browser/history"),
                                                    new String[]{"url"},
                                                    null, null,
                                                    "date desc");
                                    if (cursor != null) {
                                        try {
                                            if (cursor.moveToFirst()) {
                                                String url = extractHost(cursor.getString(cursor.getColumnIndex("url")));
                                                checkBrowserUrl(url);
                                            }
                                        } finally {
                                            cursor.close();
                                        }
                                    }
                                }
                            });
                }
            };
        }

        topAppListener = new AppContext.TopAppListener() {
            @Override
            public void onChanged(String topApp) {
                Logger.log("WebProtectionController", "TopAppListener onChanged: " + topApp);

                // Shows the toast when the browser comes to the front from anywhere except this
                // app. lastTopApp is updated on every change.
                if ("com.android.chrome".equals(topApp) && !HSApplication.c().getPackageName().equals(lastTopApp)) {
                    showSecurityToast();
                    tryToShowExpiringNotification();
                }

                lastTopApp = topApp;
            }
        };

        // Turning the switch off sets the end moment to now and clears the backup, so re-enabling
        // starts with no time left.
        PrefsHelper.registerObserver(HSApplication.c(), new ContentObserver(null) {
            @Override
            public void onChange(boolean selfChange) {
                Logger.log("WebProtectionController", "switch changed");
                updateProtectionState();

                if (!WebProtectionPrefs.isSwitchOn()) {
                    WebProtectionPrefs.extendProtectionPeriod(0);
                    WebProtectionPrefs.setValidPeriodBackup(0);
                }
            }
        }, WebProtectionPrefs.MMKV_ID_WEB_PROTECTION, WebProtectionPrefs.MMKV_KEY_WEB_PROTECTION_PROTECTION_TIME_SWITCH);

        PrefsHelper.registerObserver(HSApplication.c(), new ContentObserver(null) {
            @Override
            public void onChange(boolean selfChange) {
                Logger.log("WebProtectionController", "protection time changed");
                updateProtectionState();
            }
        }, WebProtectionPrefs.MMKV_ID_WEB_PROTECTION, WebProtectionPrefs.MMKV_KEY_NEW_WEB_PROTECTION_VALID_PERIOD);

        // Syncs registration with the stored switch and permission state at creation.
        updateProtectionState();
    }

    private void checkBrowserUrl(String url) {
        Logger.log("WebProtectionController", "check Browser url ~~~~~~~~ ");

        // Counted before any check runs, so offline attempts and empty hosts still increase the
        // count.
        WebProtectionPrefs.setScannedCount(WebProtectionPrefs.getScannedCount() + 1);
        // Two attempts: the first query and one more after a 401.
        checkUrlWithRetry(url, 2);
        Analytics.logEvent("WebProtection_URLcheck_Request");
    }

    /**
     * A 401 re-enters with one attempt fewer, and the chain stops at 0. Only a success with status
     * -1 opens the warning, posted to handler; failures, 0 and 1 do nothing.
     */
    private void checkUrlWithRetry(final String url, final int retries) {
        if (retries <= 0 || null == url || url.isEmpty()) return;

        if (!DeviceStateChecker.isOnline(HSApplication.c())) {
            handler.post(new Runnable() {
                @Override
                public void run() {
                    showOfflineToast();
                }
            });
        } else {
            if (TextUtils.isEmpty(sessionAuth)) {
                AucHelper.fetchSessionAuth(new AucHelper.AucCallback() {
                    @Override
                    public void onSessionResult(boolean isSuccess, String sessionAuth) {
                        WebProtectionController.this.sessionAuth = sessionAuth;
                    }
                });
            }
            AucHelper.queryUrl(sessionAuth, url,
                    new AucHelper.AucCallback() {
                        @Override
                        public void onUnauthorized() {
                            checkUrlWithRetry(url, retries - 1);
                        }

                        @Override
                        public void onQueryResult(final boolean isSuccess, final int status) {
                            if (isSuccess) {
                                Analytics.logEvent("WebProtection_URLcheck_Successful");
                            }
                            handler.post(new Runnable() {
                                @Override
                                public void run() {
                                    if (isSuccess && status == -1) {
                                        openExternalActivity();
                                    }
                                }
                            });
                        }
                    });
        }
    }

    private String extractHost(String url) {
        Pattern p = Pattern.compile("(?<=//|)(([\\w-])+\\.)+[\\w-]+");
        Matcher matcher = p.matcher(url);
        return matcher.find() ? matcher.group() : "";
    }

    public static boolean isAccessPermissionGranted() {
        return AccessibilityMonitor.getInstance().isAvailable();
    }

    /**
     * Protection runs only while the switch is on and accessibility is available. getRemainingTime
     * may move the end moment as a side effect.
     */
    private void updateProtectionState() {
        Logger.log("WebProtectionController",
                 "handleWebProtectionSwitch switch" + WebProtectionPrefs.isSwitchOn()
                + "\nremainingEffectTime " + remainingEffectTime
                + "\naccess permission " + AccessibilityMonitor.getInstance().isEnabled()
        );
        remainingEffectTime = WebProtectionPrefs.getRemainingTime();
        if(WebProtectionPrefs.isSwitchOn() && isAccessPermissionGranted()) {
            startProtection();
        } else {
            stopProtection();
        }
    }

    /**
     * The registered flag makes repeated starts no-ops. A session is fetched each time protection
     * actually starts.
     */
    private void startProtection() {
        if (!registered) {
            registered = true;
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR2) {
                AccessibilityMonitor.getInstance().register(accessibilityCallback);
            } else {
                HSApplication.c().getContentResolver()
                        .registerContentObserver(Uri.parse("content://com.android.chrome.browser/history"), false, urlObserver);
            }

            if (null != topAppListener) {
                AppContext.getInstance().addListener(topAppListener);
            }

            refreshSessionAuth();
            handler.removeCallbacksAndMessages(null);
        }
    }

    /**
     * Runs even when not registered. Clearing the handler drops any queued warning so it cannot
     * open after stopping.
     */
    private void stopProtection() {
        registered = false;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR2) {
            AccessibilityMonitor.getInstance().unregister(accessibilityCallback);
        } else {
            HSApplication.c().getContentResolver().unregisterContentObserver(urlObserver);
        }
        if (null != topAppListener) {
            AppContext.getInstance().removeListener(topAppListener);
        }
        handler.removeCallbacksAndMessages(null);
    }

    private void refreshSessionAuth() {
        AucHelper.fetchSessionAuth(new AucHelper.AucCallback() {
            @Override
            public void onSessionResult(boolean isSuccess, String sessionAuth) {
                WebProtectionController.this.sessionAuth = sessionAuth;
            }
        });
    }

    /**
     * Only while protection time remains. Any current toast is replaced, and the icon view is
     * hidden for this variant.
     */
    private void showOfflineToast() {
        try {
            if (WebProtectionPrefs.getRemainingTime() > 0) {
                if (null != toast) {
                    toast.cancel();
                }
                View layout = LayoutInflater.from(HSApplication.c())
                        .inflate(R.layout.pi, null);
                layout.setBackgroundColor(Color.parseColor("#f5333333"));
                layout.findViewById(R.id.bdi).setVisibility(View.GONE);
                TextView textView = (TextView) layout.findViewById(R.id.bdj);
                textView.setText(HSApplication.c().getString(R.string.ari));

                toast = new Toast(HSApplication.c());
                toast.setDuration(Toast.LENGTH_LONG);
                toast.setGravity(Gravity.FILL_HORIZONTAL | Gravity.TOP, 0, 0);
                toast.setView(layout);
                toast.show();
                Analytics.logEvent("WebProtection_Browser_Toast_Viewed", "Type", "Offline");
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void showSecurityToast() {
        long currentTime = System.currentTimeMillis();
        // At most once per 30 * 60_000 = 1,800,000 ms (30 min). The time is stamped before the
        // toast is built, so a failed build still uses up the window. The stamp is in memory only
        // and resets with the process.
        if (currentTime - lastToastTime >= 30 * 60_000) {
            lastToastTime = currentTime;
            Analytics.logEvent("WebProtection_Browser_Toast_Viewed", "Type", "Security");
            TopicTracker.logEvent("topic-74i692sp1", "browser_toast_viewed");
            try {
                if (null != toast) {
                    toast.cancel();
                }
                View layout =
                        LayoutInflater.from(HSApplication.c())
                                .inflate(R.layout.pi, null);
                ImageView imageView = (ImageView) layout.findViewById(R.id.bdi);
                imageView.setImageDrawable(
                        VectorDrawableCompat.create(
                                HSApplication.c().getResources(),
                                R.drawable.jk,
                                null));
                TextView textView = (TextView) layout.findViewById(R.id.bdj);
                textView.setText(HSApplication.c().getString(R.string.ar9, HSApplication.c().getString(R.string.db)));
                toast = new Toast(HSApplication.c());
                toast.setDuration(Toast.LENGTH_LONG);
                toast.setGravity(Gravity.FILL_HORIZONTAL | Gravity.TOP, 0, 0);
                toast.setView(layout);
                toast.show();
                TopicTracker.logEvent("topic-76q94r0o2", "browser_toast_viewed");
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Each failed gate only logs. Once setShownExpiring(true) has run, this method shows nothing
     * more.
     */
    private void tryToShowExpiringNotification() {
        if (!WebProtectionPrefs.isSwitchOn()) {
            Logger.log("WebProtectionController", "tryToShowExpiringNotification isWebProtectionSwitchOn: false");
        } else if (!WebProtectionPrefs.isExpiringSoon()) {
            Logger.log("WebProtectionController", "tryToShowExpiringNotification isWebProtectionExpiring: false");
        } else if (WebProtectionPrefs.isShownExpiring()) {
            Logger.log("WebProtectionController", "tryToShowExpiringNotification isShowExpiringInNotificationOrDoneBackMain: true");
        } else if (!isAccessPermissionGranted()) {
            Logger.log("WebProtectionController", "tryToShowExpiringNotification isAccessPermissionGranted: false");
        } else {
            Intent it = new Intent(HSApplication.c(), MainActivity.class);
            it.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP | Intent.FLAG_ACTIVITY_NEW_TASK
                    | Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_NO_ANIMATION);
            it.putExtra("EXTRA_KEY_FUNCTION_NAME_JUMP_TO", "EXTRA_VALUE_WEB_PROTECTION");
            it.putExtra("EXTRA_PLACEMENT_NAME", "BrowserStart");
            it.putExtra("EXTRA_CONTENT_NAME", "WebProtectionExpiring");

            it.putExtra("INTENT_EXTRA_IS_FROM_EXTERNAL_NOTIFICATION", true);
            it.putExtra("EXTRA_ORIGIN_NAME", "ExternalPush");
            it.putExtra("EXTRA_ORIGIN_EXTERNAL_PUSH_NAME", "BrowserStart_WebProtectionExpiring");
            // The same number is the PendingIntent request code and the notification id, so cancel
            // plus notify replaces any earlier copy.
            int notificationId = 803044;
            PendingIntent pi = PendingIntent.getActivity(HSApplication.c(), notificationId, it, PendingIntent.FLAG_UPDATE_CURRENT);
            RemoteViews rv = new RemoteViews(HSApplication.c().getPackageName(), R.layout.qz);
            rv.setImageViewBitmap(
                    R.id.a8w,
                    BitmapUtils.loadScaledBitmap(
                            HSApplication.c(),
                            R.drawable.r8,
                            BitmapUtils.dpToPx(40),
                            BitmapUtils.dpToPx(40)));
            rv.setTextViewText(R.id.u6, HSApplication.c().getString(R.string.arl));
            rv.setTextViewText(R.id.or, HSApplication.c().getString(R.string.zm));
            rv.setInt(R.id.or, "setBackgroundResource", R.drawable.w4);
            rv.setOnClickPendingIntent(R.id.or, pi);

            NotificationManager nm = (NotificationManager) HSApplication.c().getSystemService(Context.NOTIFICATION_SERVICE);
            Notification n = NotificationBuilder.create(HSApplication.c(), "WebProtectionExpiring")
                    .setSmallIcon(R.drawable.ag9)
                    .setContent(rv)
                    .setContentIntent(pi)
                    .setAutoCancel(true)
                    .setWhen(0L)
                    .build();
            n.flags |= Notification.FLAG_AUTO_CANCEL;
            nm.cancel(notificationId);
            nm.notify(notificationId, n);

            WebProtectionPrefs.setShownExpiring(true);
            Analytics.logEvent("External_Content_Viewed", "Placement_Content", "BrowserStart_WebProtectionExpiring");
        }
    }

    private void openExternalActivity() {
        if (null != toast) {
            toast.cancel();
            toast = null;
        }

        Intent it = new Intent(HSApplication.c(), WebProtectionExternalActivity.class);
        // Needed because the activity is started from the application context, not from an
        // activity.
        it.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        try {
            HSApplication.c().startActivity(it);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
