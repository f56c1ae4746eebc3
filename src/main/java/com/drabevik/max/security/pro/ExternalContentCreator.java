/*
 * Decides whether to remind the user, from outside the app, that a security scan is overdue, and
 * delivers that reminder as a notification, an alert activity or a banner. checkValid runs the
 * gates in isContentValid and answers through the callback at once. onUserPresent asks
 * ExternalControl for a delivery way and dispatches to the matching builder. recordDisplay and
 * isContentValid share one preference string of comma-terminated display times: recordDisplay
 * appends to it on each showing, and isContentValid counts today's entries, drops the older ones
 * and reads the newest to enforce the daily limit and the spacing between showings.
 */
package com.drabevik.max.security.pro;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.Build;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RemoteViews;
import android.widget.TextView;

import com.ihs.app.framework.HSApplication;
import com.bridazo.test.main.MainActivity;
import com.bridazo.test.module.security.SecurityExternalContentAlertActivity;
import com.bridazo.test.module.security.SecurityProvider;
import com.bridazo.test.module.setting.SettingProvider;

public class ExternalContentCreator implements ExternalCreatorBase {

    private void showNotification(RemoteViews remoteViews, PendingIntent pendingIntent) {
        Context context = HSApplication.c();
        NotificationManager manager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        Notification notification = NotificationBuilder.create(context, "Security")
                .setSmallIcon(R.drawable.agu)
                .setContent(remoteViews)
                .setContentIntent(pendingIntent)
                .setAutoCancel(true)
                .setWhen(0L)
                .build();
        notification.flags = notification.flags | Notification.FLAG_AUTO_CANCEL;
        // Cancelling id 803012 before notifying drops any earlier copy, so the reminder is posted
        // again instead of only updating one that is already showing.
        manager.cancel(803012);
        manager.notify(803012, notification);
        TopicTracker.logEvent("external_content_sent");
    }

    private void startAlertActivity(String placementName) {
        Intent intent = new Intent(HSApplication.c(), SecurityExternalContentAlertActivity.class);
        // Required because the activity is started from the application context rather than from
        // an activity.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.putExtra("EXTRA_PLACEMENT_NAME", placementName);
        HSApplication.c().startActivity(intent);
    }

    /**
     * Logs the viewed event and appends the current time to the display record. For placement
     * UserPresentDelayed and way Banner, the logged values are
     * UserPresentDelayed_SecurityExternalSecurity and
     * UserPresentDelayed_SecurityExternalSecurity_Banner, together with the SDK level.
     */
    private void recordDisplay(String placementName, String showWay) {
        String placement = "Placement_Content";
        String placementNameWithOptimizerVersion = placementName + "_" + getPlacementName();
        String placementController = "Placement_Content_Controller";
        String placementControllerWithShowWay = placementName + "_" + getPlacementName() + "_" + showWay;
        String sdkversion = "osversion";
        String osVersionName = "" + Build.VERSION.SDK_INT;
        Analytics.logFlaggedEvent("External_Content_Viewed", true, new String[]{placement, placementNameWithOptimizerVersion, placementController, placementControllerWithShowWay, sdkversion, osVersionName});

        PrefsHelper prefsHelper = PrefsHelper.getInstance(HSApplication.c(), "optimizer_security_external_content");
        String displayedRecord = prefsHelper.getString("PREF_KEY_DISPLAYED_TIME", "");
        // Each entry is the time in millis followed by a comma, so two showings read "t1,t2,".
        // Splitting in isContentValid yields only t1 and t2, because trailing empty pieces are
        // dropped.
        displayedRecord += String.valueOf(System.currentTimeMillis() + ",");
        prefsHelper.putString("PREF_KEY_DISPLAYED_TIME", displayedRecord);
    }

    private void buildNotification(String placementName) {
        AppLauncher.setFromExternal(true);
        Context context = HSApplication.c();
        Intent intent = new Intent(context, MainActivity.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP | Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_NO_ANIMATION);
        intent.putExtra("EXTRA_KEY_FUNCTION_NAME_JUMP_TO", "EXTRA_VALUE_SECURITY");
        intent.putExtra("EXTRA_PLACEMENT_NAME", placementName);
        intent.putExtra("EXTRA_CONTENT_NAME", this.getPlacementName());
        intent.putExtra("INTENT_EXTRA_IS_FROM_EXTERNAL_NOTIFICATION", true);
        intent.putExtra("EXTRA_ORIGIN_NAME", "ExternalPush");
        intent.putExtra("EXTRA_ORIGIN_EXTERNAL_PUSH_NAME", placementName + "_" + getPlacementName());

        RemoteViews remoteViews;
        // Request code 803012 with FLAG_UPDATE_CURRENT makes a later build reuse the same
        // PendingIntent, with its extras replaced by this placement name.
        PendingIntent pendingIntent = PendingIntent.getActivity(context, 803012
                , intent, PendingIntent.FLAG_UPDATE_CURRENT);

        // The button look comes from the remote topic. "rounded_rectangle" picks layout r1, and
        // any other value, including the default "rectangle", picks qz. In either layout,
        // btn_color "red" or "orange" swaps the button background, while "green" or anything else
        // keeps the layout's own background.
        String buttonStyle = AutopilotConfig.getString("topic-1536910516123-679", "btn_style", "rectangle");
        if (TextUtils.equals(buttonStyle, "rounded_rectangle")) {
            remoteViews = new RemoteViews(context.getPackageName(), R.layout.r1);
            if (TextUtils.equals(AutopilotConfig.getString("topic-1536910516123-679", "btn_color", "green"), "red")) {
                remoteViews.setInt(R.id.or, "setBackgroundResource", R.drawable.y4);
            }
            if (TextUtils.equals(AutopilotConfig.getString("topic-1536910516123-679", "btn_color", "green"), "orange")) {
                remoteViews.setInt(R.id.or, "setBackgroundResource", R.drawable.y3);
            }
        } else {
            remoteViews = new RemoteViews(context.getPackageName(), R.layout.qz);
            if (TextUtils.equals(AutopilotConfig.getString("topic-1536910516123-679", "btn_color", "green"), "red")) {
                remoteViews.setInt(R.id.or, "setBackgroundResource", R.drawable.di);
            }
            if (TextUtils.equals(AutopilotConfig.getString("topic-1536910516123-679", "btn_color", "green"), "orange")) {
                remoteViews.setInt(R.id.or, "setBackgroundResource", R.drawable.df);
            }
        }

        Bitmap bitmap = BitmapUtils.decodeResource(context, R.drawable.a56, BitmapUtils.dpToPx(40), BitmapUtils.dpToPx(40));
        // Both layout variants use the ids or, u6 and a8w, so the same calls fill whichever layout
        // was inflated.
        remoteViews.setImageViewBitmap(R.id.a8w, bitmap);
        String text = context.getString(R.string.qc);
        long lastScanTime = SecurityProvider.getLastScanTime(HSApplication.c());
        // days since the last scan, three when no scan has been made
        int day = 3;
        if (lastScanTime > 0L) {
            // Integer division truncates to whole days. A scan 5 days and 3 hours ago gives
            // 442800000 / 86400000 = 5.
            day = (int) ((System.currentTimeMillis() - lastScanTime) / 24 / 3600 / 1000);
        }
        // The span is placed on the formatted text using the index of "%d" in the raw string. This
        // works as long as nothing before "%d" changes length when formatted. With day 12 and "%d"
        // at index 9, the span covers 9 to 11, exactly the two digits. Without "%d", the text is
        // set uncoloured.
        int pos = text.indexOf("%d");
        if (pos >= 0) {
            SpannableString spannableString = new SpannableString(HSApplication.c().getString(R.string.qc, day));
            spannableString.setSpan(new ForegroundColorSpan(Color.parseColor("#4285f4")), pos, String.valueOf(day).length() + pos, Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
            remoteViews.setTextViewText(R.id.u6, spannableString);
        } else {
            remoteViews.setTextViewText(R.id.u6, HSApplication.c().getString(R.string.qc, day));
        }
        remoteViews.setTextViewText(R.id.or, context.getString(R.string.acl));
        remoteViews.setOnClickPendingIntent(R.id.or, pendingIntent);
        showNotification(remoteViews, pendingIntent);
    }

    /**
     * Builds the banner and hands it to ExternalContentManager to show. The close control only
     * dismisses it. The button dismisses it, records the click, logs it with the _Banner suffix
     * and opens MainActivity on the security feature. The day text is computed the same way as in
     * buildNotification.
     */
    private void showBannerView(final String placementName) {
        LayoutInflater inflater = LayoutInflater.from(HSApplication.c());
        // Inflated with a null root, so the layout_ attributes on the layout's root are not
        // applied at this point.
        View bannerView = inflater.inflate(R.layout.f7, null);
        ImageView bannerIcon = (ImageView) bannerView.findViewById(R.id.a8w);
        bannerIcon.setImageResource(R.drawable.a55);
        TextView bannerText = (TextView) bannerView.findViewById(R.id.u6);
        String text = HSApplication.c().getString(R.string.qc);
        long lastScanTime = SecurityProvider.getLastScanTime(HSApplication.c());
        // days since the last scan, three when no scan has been made
        int day = 3;
        if (lastScanTime > 0L) {
            day = (int) ((System.currentTimeMillis() - lastScanTime) / 24 / 3600 / 1000);
        }
        int pos = text.indexOf("%d");
        if (pos >= 0) {
            SpannableString spannableString = new SpannableString(HSApplication.c().getString(R.string.qc, day));
            spannableString.setSpan(new ForegroundColorSpan(Color.parseColor("#4285f4")), pos, String.valueOf(day).length() + pos, Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
            bannerText.setText(spannableString);
        } else {
            bannerText.setText(HSApplication.c().getString(R.string.qc, day));
        }
        bannerView.findViewById(R.id.n6).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                ExternalContentManager.getInstance().dismissBanner();
            }
        });
        Button bannerButton = (Button) bannerView.findViewById(R.id.or);
        bannerButton.setText(R.string.acl);
        bannerButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                ExternalContentManager.getInstance().dismissBanner();
                ExternalControl.recordClicked();
                Analytics.logFlaggedEvent("External_Content_Clicked", true, new String[]{"Placement_Content", placementName + "_" + getPlacementName(), "Placement_Content_Controller", placementName + "_" + getPlacementName() + "_Banner"});
                AppLauncher.setFromExternal(true);
                Intent intent = new Intent(HSApplication.c(), com.bridazo.test.main.MainActivity.class);
                intent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP | Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_NO_ANIMATION);
                intent.putExtra("EXTRA_KEY_FUNCTION_NAME_JUMP_TO", "EXTRA_VALUE_SECURITY");
                intent.putExtra("EXTRA_ORIGIN_NAME", "ExternalPush");
                intent.putExtra("EXTRA_ORIGIN_EXTERNAL_PUSH_NAME", placementName + "_" + getPlacementName());
                HSApplication.c().startActivity(intent);
            }
        });
        ExternalContentManager.getInstance().showBanner(bannerView);
    }

    @Override
    public String getPlacementName() {
        return "SecurityExternalSecurity";
    }

    /**
     * Runs the gates in order and stops at the first that fails, logging its reason. The gates
     * are: the user setting, the remote Enable flag, an available delivery way (-1 is none), a
     * last scan at least 72 hours (259200000 ms) old, today's display count below
     * DisplayCountLimitPerDay, and more than TimeIntervalInHour since the last showing.
     */
    private boolean isContentValid() {
        boolean result = false;
        if (!SettingProvider.isExternalContentEnabled(HSApplication.c())) {
            Logger.debug("EXTERNAL_RR_CONTENT", "SecurityExternalContent isContentValid() Setting switch is closed , result is false, Return");
        } else if (!RemoteConfig.getBoolean(false, new String[]{"Application", "ContentRecommendRule", "ExternalContent", "Security", "Enable"})) {
            Logger.debug("EXTERNAL_RR_CONTENT", "SecurityExternalContent isContentValid() result = " + false + ". reason: is not enabled in config");
        } else if (ExternalControl.fetchValidExternalWay() == -1) {
            Logger.debug("EXTERNAL_RR_CONTENT", "SecurityExternalContent isContentValid() result = " + false + ". reason: ExternalControlUtils.fetchValidExternalWay() = NONE");
        } else if (System.currentTimeMillis() - SecurityProvider.getLastScanTime(HSApplication.c()) < 259200000L) {
            Logger.debug("EXTERNAL_RR_CONTENT", "SecurityExternalContent isContentValid() result = " + false + ". reason: security scan recent days");
        } else {
            int displayCount = 0;
            long lastDisplayTime = 0;
            PrefsHelper prefsHelper = PrefsHelper.getInstance(HSApplication.c(), "optimizer_security_external_content");
            String displayedRecord = prefsHelper.getString("PREF_KEY_DISPLAYED_TIME", "");

            // An empty record leaves both the count and the last display time at 0, so the
            // interval gate below passes.
            if (!TextUtils.isEmpty(displayedRecord)) {
                String[] split = displayedRecord.split(",");
                displayCount = 0;
                StringBuilder stringBuilder = new StringBuilder();
                // keep only today's display times
                for (String time : split) {
                    // Long.valueOf throws NumberFormatException on any piece that is not a number,
                    // so the record must hold only the millis values that recordDisplay writes.
                    if (TimeUtils.isSameDay(System.currentTimeMillis(), Long.valueOf(time))) {
                        displayCount++;
                        stringBuilder.append(time + ",");
                    }
                }
                // The newest time is read from the unpruned list, so a showing late yesterday
                // still counts for the interval even though it is left out of today's count.
                lastDisplayTime = Long.valueOf(split[split.length - 1]);
                prefsHelper.putString("PREF_KEY_DISPLAYED_TIME", stringBuilder.toString());
            }

            // The limit defaults to 0, and then even an empty record fails (0 >= 0), so nothing is
            // shown until the config sets a positive limit.
            int maxDisplayCount = RemoteConfig.getInt(0, new String[]{"Application", "ContentRecommendRule", "ExternalContent", "Security", "DisplayCountLimitPerDay"});
            if (displayCount >= maxDisplayCount) {
                Logger.debug("EXTERNAL_RR_CONTENT", "SecurityExternalContent isContentValid() result = " + false + ". displayCount >= maxDisplayCount,Return! ");
            } else {
                int hour = RemoteConfig.getInt(0, new String[]{"Application", "ContentRecommendRule", "ExternalContent", "Security", "TimeIntervalInHour"});
                // For example, 4 hours gives 14400000 ms, and a showing exactly 4 hours ago still
                // blocks because the test is <=. The 60L keeps the product in long arithmetic.
                long timeInterval = hour * 60L * 60 * 1000;
                if (System.currentTimeMillis() - lastDisplayTime <= timeInterval) {
                    Logger.debug("EXTERNAL_RR_CONTENT", "SecurityExternalContent isContentValid() result = " + false + ". limited by TimeIntervalInHour,Return! ");
                } else {
                    long scanTime = SecurityProvider.getLastScanTime(HSApplication.c());
                    if (System.currentTimeMillis() - scanTime >= 259200000L) {
                        Logger.debug("EXTERNAL_RR_CONTENT", "SecurityExternalContent isContentValid() = true");
                        result = true;
                    } else {
                        Logger.debug("EXTERNAL_RR_CONTENT", "SecurityExternalContent isContentValid() = " + false + ". Scan is not expired.");
                    }
                }
            }
        }
        return result;
    }

    @Override
    public void checkValid(ExternalCreatorBase.Callback callback) {
        // The callback fires once, before checkValid returns.
        callback.onResult(isContentValid());
    }

    /**
     * Delivers the reminder in the way ExternalControl currently allows: 1 for a notification, 2
     * for the alert activity, 3 for a banner. Any other value, such as -1, shows and records
     * nothing. Each way records the showing with ExternalControl and in the display record before
     * building the view.
     */
    @Override
    public void onUserPresent() {
        Logger.debug("EXTERNAL_RR_CONTENT", "SecurityExternalContent actForUserPresentDelayed()");
        final String placementName = "UserPresentDelayed";
        int externalWay = ExternalControl.fetchValidExternalWay();
        switch (externalWay) {
            case 1:
                ExternalControl.recordShown();
                recordDisplay(placementName, "Notification");
                buildNotification(placementName);
                break;
            case 2:
                ExternalControl.recordShown();
                recordDisplay(placementName, "Alert");
                startAlertActivity(placementName);
                break;
            case 3:
                ExternalControl.recordShown();
                recordDisplay(placementName, "Banner");
                showBannerView(placementName);
                break;
            default:
                break;
        }
    }
}
