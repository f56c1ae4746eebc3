/*
 * Decides whether a Wi-Fi speed test promotion may be shown when an external-content scheduler
 * asks, then shows it as an alert activity, a notification or a banner. checkContent runs the
 * validity checks, and those checks also store the display way in displayType; showContent2 acts
 * on that stored value, so a successful checkContent must come before showContent2. Each display
 * appends a timestamp to a comma-separated list in prefs. The validity check prunes that list to
 * today's entries and counts them against a daily limit from remote config.
 */
package com.drabevik.max.security.pro;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RemoteViews;
import android.widget.TextView;

import com.ihs.app.framework.HSApplication;
import com.bridazo.test.main.MainActivity;
import com.bridazo.test.module.setting.SettingProvider;
import com.bridazo.test.module.userpresent.UserPresentPlacementProvider;
import com.bridazo.test.module.wifi.wifispeedtest.WifiSpeedTestExternalContentAlertActivity;

public class WifiSpeedTestExternalContentPlacement implements ExternalPlacement {

    /**
     * Set by isContentValid4 from ExternalControl: 1 is a notification, 2 an alert and 3 a banner,
     * while -1 means none. It stays 0 until the first successful fetch, and then showContent2
     * shows nothing.
     */
    private int displayType;

    @Override
    public String getName() {
        // Combined with the placement name in analytics values and intent extras, for example
        // "WiFiConnection_WiFiExternalWiFiSpeedTest".
        return "WiFiExternalWiFiSpeedTest";
    }

    @Override
    public void checkContent(ExternalPlacement.Callback callback, boolean isWifiConnected) {
        // The result is computed on the calling thread and passed to the callback immediately.
        boolean result = isContentValid4(isWifiConnected);
        callback.onResult(result);
    }

    @Override
    public void showContent2() {
        Logger.debug("EXTERNAL_RR_CONTENT", "WifiSpeedTestExternalContent showContent()");
        // Each known type records the display and then shows the content. Any other value records
        // nothing and shows nothing.
        switch (displayType) {
            case 2:
                ExternalControl.recordShown();
                recordDisplay("WiFiConnection", "Alert");
                startAlertActivity("WiFiConnection");
                break;
            case 1:
                ExternalControl.recordShown();
                recordDisplay("WiFiConnection", "Notification");
                showNotification("WiFiConnection");
                break;
            case 3:
                ExternalControl.recordShown();
                recordDisplay("WiFiConnection", "Banner");
                showBanner("WiFiConnection");
                break;
        }
    }

    /**
     * FLAG_ACTIVITY_NEW_TASK is required because the activity is started from the application
     * context rather than from an activity.
     */
    private void startAlertActivity(final String placementName) {
        Intent intent = new Intent(HSApplication.getContext(), WifiSpeedTestExternalContentAlertActivity.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.putExtra("EXTRA_PLACEMENT_NAME", placementName);
        HSApplication.getContext().startActivity(intent);
    }

    private void showBanner(final String placementName) {
        // Inflated without a parent, because ExternalContentManager attaches the view.
        View customView = LayoutInflater.from(HSApplication.getContext()).inflate(R.layout.f7, null);
        ImageView adBackGround = (ImageView) customView.findViewById(R.id.a8w);
        adBackGround.setImageResource(R.drawable.a57);
        TextView titleTv = (TextView) customView.findViewById(R.id.u6);
        titleTv.setText(HSApplication.getContext().getString(R.string.atl));
        // The close view only dismisses the banner; no click is recorded.
        customView.findViewById(R.id.n6).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ExternalContentManager.getInstance().dismissBanner();
            }
        });
        Button button = (Button) customView.findViewById(R.id.or);
        button.setText(R.string.atk);
        button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Dismisses the banner and records the click before opening the app, so the banner
                // does not remain after the jump.
                ExternalContentManager.getInstance().dismissBanner();
                ExternalControl.recordClicked();
                Analytics.logEvent("External_Content_Clicked", true, new String[]{"Placement_Content", placementName + "_" + getName(), "Placement_Content_Controller", placementName + "_" + getName() + "_" + "Banner"});

                Intent intent = new Intent(HSApplication.getContext(), MainActivity.class);
                intent.putExtra("EXTRA_KEY_FUNCTION_NAME_JUMP_TO", "EXTRA_VALUE_WIFI_SPEED_TEST");
                // SINGLE_TOP together with CLEAR_TOP reuses an existing MainActivity and delivers
                // the jump extras to it, instead of stacking a new instance.
                intent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP
                        | Intent.FLAG_ACTIVITY_NEW_TASK
                        | Intent.FLAG_ACTIVITY_CLEAR_TOP
                        | Intent.FLAG_ACTIVITY_NO_ANIMATION);
                intent.putExtra("EXTRA_ORIGIN_NAME", "ExternalPush");
                intent.putExtra("EXTRA_ORIGIN_EXTERNAL_PUSH_NAME", placementName + "_" + getName());
                HSApplication.getContext().startActivity(intent);
            }
        });
        ExternalContentManager.getInstance().showBanner(customView);
    }

    private void showNotification(final String placementName) {
        NotificationManager nm = (NotificationManager) HSApplication.getContext().getSystemService(Context.NOTIFICATION_SERVICE);
        Intent repeatIntent = new Intent(HSApplication.getContext(), MainActivity.class);
        repeatIntent.putExtra("EXTRA_KEY_FUNCTION_NAME_JUMP_TO", "EXTRA_VALUE_WIFI_SPEED_TEST");
        repeatIntent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP
                | Intent.FLAG_ACTIVITY_NEW_TASK
                | Intent.FLAG_ACTIVITY_CLEAR_TOP
                | Intent.FLAG_ACTIVITY_NO_ANIMATION);
        repeatIntent.putExtra("EXTRA_ORIGIN_NAME", "ExternalPush");
        repeatIntent.putExtra("EXTRA_ORIGIN_EXTERNAL_PUSH_NAME", placementName + "_" + getName());
        repeatIntent.putExtra("EXTRA_PLACEMENT_NAME", placementName);
        repeatIntent.putExtra("EXTRA_CONTENT_NAME", getName());
        repeatIntent.putExtra("INTENT_EXTRA_IS_FROM_EXTERNAL_NOTIFICATION", true);
        // 803016 is used both as the request code and as the notification id. FLAG_UPDATE_CURRENT
        // replaces the extras of an existing PendingIntent that has the same request code.
        PendingIntent repeatPendingIntent =
                PendingIntent.getActivity(HSApplication.getContext(), 803016, repeatIntent, PendingIntent.FLAG_UPDATE_CURRENT);

        RemoteViews remoteViews = new RemoteViews(HSApplication.getContext().getPackageName(),
                R.layout.qz);
        // The icon is decoded to a 40 dp square before it is placed in the RemoteViews.
        Bitmap adIcon = BitmapUtils.decodeBitmap(HSApplication.getContext(), R.drawable.a_x, BitmapUtils.dpToPx(40), BitmapUtils.dpToPx(40));
        remoteViews.setImageViewBitmap(R.id.a8w, adIcon);
        remoteViews.setTextViewText(R.id.u6, HSApplication.getContext().getString(R.string.atl));
        remoteViews.setTextViewText(R.id.or, HSApplication.getContext().getString(R.string.atk));
        // The button and the whole notification fire the same intent.
        remoteViews.setOnClickPendingIntent(R.id.or, repeatPendingIntent);
        Notification notification = NotificationBuilder.create(HSApplication.getContext(), "SpeedTest")
                .setSmallIcon(R.drawable.ai4)
                .setContent(remoteViews)
                .setContentIntent(repeatPendingIntent)
                .setAutoCancel(true)
                .setWhen(0L)
                .build();
        notification.flags |= Notification.FLAG_AUTO_CANCEL;

        // Cancelling and then posting under the same id keeps at most one of these notifications
        // visible.
        nm.cancel(803016);
        nm.notify(803016, notification);
        EventLogger.logEvent("external_content_sent");
    }

    /**
     * Runs the checks in order and returns false at the first one that fails. Besides returning a
     * result, it sets displayType and may rewrite the stored display list.
     */
    private boolean isContentValid4(boolean isWifiConnected) {
        if (!isWifiConnected) {
            Logger.debug("EXTERNAL_RR_CONTENT", "WifiBoostExternalContent isContentValid() result = false. reason: wifi is disconnected");
            return false;
        } else if (!SettingProvider.isWifiSpeedTestExternalContentEnabled(HSApplication.getContext())) {
            Logger.debug("EXTERNAL_RR_CONTENT", "WifiSpeedTestExternalContent isContentValid() result = false. reason: Setting switch is closed");
            return false;
        } else if (!UserPresentPlacementProvider.isUserPresent()) {
            Logger.debug("EXTERNAL_RR_CONTENT", "WifiSpeedTestExternalContent is not valid: isUserPresented false");
            return false;
        } else if (AppStateHelper.isInSession()) {
            Logger.debug("EXTERNAL_RR_CONTENT", "WifiSpeedTestExternalContent is not valid: is in session");
            return false;
        } else if (!RemoteConfig.getBoolean(false, new String[]{"Application", "ContentRecommendRule", "ExternalContent", "WiFi", "WiFiSpeedTest", "Enable"})) {
            Logger.debug("EXTERNAL_RR_CONTENT", "WifiSpeedTestExternalContent isContentValid() result = false. reason: is not enabled in config");
            return false;
        } else {
            // Assigned before the daily and interval checks, so displayType is updated even when
            // those checks then return false.
            displayType = ExternalControl.fetchValidExternalWay();
            if (displayType == -1) {
                Logger.debug("EXTERNAL_RR_CONTENT", "WifiSpeedTestExternalContent isContentValid() result = false. reason: ExternalControl.fetchValidExternalWay() = NONE");
                return false;
            } else {
                PrefsHelper prefsHelper = PrefsHelper.getInstance(HSApplication.getContext(), "optimizer_wifi_speed_test_external_content");
                String timesString = prefsHelper.getString("PREF_KEY_DISPLAYED_TIME", "");

                // Count today's displays and drop older entries from the stored list
                int displayCount = 0;
                // An empty list means no displays yet, so the count stays 0 and nothing is parsed.
                if (!TextUtils.isEmpty(timesString)) {
                    StringBuilder sb = new StringBuilder();
                    // split drops the trailing empty entry left by the final comma. With
                    // "t1,t2,t3," where t1 is from yesterday, times has 3 entries, the count is 2
                    // and the list is rewritten as "t2,t3,".
                    String[] times = timesString.split(",");
                    for (String alertTime : times) {
                        if (TimeUtils.isSameDay(System.currentTimeMillis(), Long.valueOf(alertTime))) {
                            displayCount++;
                            sb.append(alertTime).append(",");
                        }
                    }
                    // Writes back only when at least one old entry was dropped.
                    if (displayCount != times.length) {
                        prefsHelper.putString("PREF_KEY_DISPLAYED_TIME", sb.toString());
                    }
                }

                // If the limit is missing, the default 0 makes displayCount >= 0 true, so nothing
                // is shown. With a limit of 3 and two displays today, the check passes.
                int maxDisplayCount = RemoteConfig.getInt(0, new String[]{"Application", "ContentRecommendRule", "ExternalContent", "WiFi", "WiFiSpeedTest", "DisplayCountLimitPerDay"});
                if (displayCount >= maxDisplayCount) {
                    Logger.debug("EXTERNAL_RR_CONTENT", "WifiSpeedTestExternalContent isContentValid() result = false. displayCount >= maxDisplayCount,Return! ");
                    return false;
                }

                // Hours are converted to milliseconds using long arithmetic, so 2 hours becomes
                // 7,200,000 ms. The comparison uses <=, so exactly the interval since the last
                // display still blocks.
                long timeInterval = RemoteConfig.getInt(0, new String[]{"Application", "ContentRecommendRule", "ExternalContent", "WiFi", "TimeIntervalInHour"});
                timeInterval = timeInterval * 60 * 60 * 1000;
                if (System.currentTimeMillis() - ExternalContentRecord.getLastDisplayTime() <= timeInterval) {
                    Logger.debug("EXTERNAL_RR_CONTENT", "WifiSpeedTestExternalContent isContentValid() result = false. limited by TimeIntervalInHour,Return! ");
                    return false;
                } else {
                    Logger.debug("EXTERNAL_RR_CONTENT", "WifiSpeedTestExternalContent isContentValid() result = true");
                    return true;
                }
            }
        }
    }

    /**
     * Logs the view, then appends the current time in milliseconds followed by a comma.
     * isContentValid4 expects this format when it splits and prunes the list.
     */
    private void recordDisplay(String placementName, String type) {
        Analytics.logEvent("External_Content_Viewed", true, new String[]{"Placement_Content", placementName + "_" + getName(), "Placement_Content_Controller", placementName + "_" + getName() + "_" + type});
        ExternalContentRecord.recordDisplayed();
        PrefsHelper prefsHelper = PrefsHelper.getInstance(HSApplication.getContext(), "optimizer_wifi_speed_test_external_content");
        String timesString = prefsHelper.getString("PREF_KEY_DISPLAYED_TIME", "");
        timesString += (String.valueOf(System.currentTimeMillis()) + ",");
        prefsHelper.putString("PREF_KEY_DISPLAYED_TIME", timesString);
    }

}
