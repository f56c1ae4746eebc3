/*
 * Maps whether the notification organizer is enabled to open state 4 or 0, with the same stored
 * "marked done" override. markDone saves 3, and getOpenState returns 3 while the organizer stays
 * off and overwrites it with 4 once it is on. The description is fixed text in every state, and
 * performAction hands navigation to NotificationNavigator.
 */
package com.drabevik.max.security.pro;

import android.os.Build;
import android.text.SpannableString;

import com.ihs.app.framework.HSApplication;
import com.bridazo.test.HSAppCompatActivity;
import com.bridazo.test.module.blockednotificationdata.BlockedNotificationProvider;

public class NotificationOrganizerProtectionFeature implements ProtectionFeature {

    @Override
    public boolean isSupported() {
        // On devices below API level 18 the controller leaves this feature out of the score, the
        // level and the supported list.
        return Build.VERSION.SDK_INT >= 18;
    }

    @Override
    public String getFeatureKey() {
        return "FEATURE_NOTIFICATION_ORGANIZER";
    }

    @Override
    public SpannableString getTitle(HSAppCompatActivity activity) {
        String summary = activity.getString(R.string.al_);
        return new SpannableString(summary);
    }

    @Override
    public int getOpenState() {
        int openLevel = BlockedNotificationProvider.isNotificationOrganizerEnabled() ? 4 : 0;

        PrefsHelper prefsHelper = PrefsHelper.getInstance(HSApplication.getContext(), "optimizer_protection_level");
        int savedLevel = prefsHelper.getInt(getFeatureKey(), 0);

        // Example: stored 3 with the organizer off returns 3 and writes nothing; stored 4 with the
        // organizer now off returns 0 and writes 0.
        if (savedLevel == 3 && openLevel == 0) {
            openLevel = 3;
        }

        if (savedLevel != openLevel) {
            prefsHelper.putInt(getFeatureKey(), openLevel);
        }

        return openLevel;
    }

    @Override
    public int getButtonTextRes() {
        return R.string.ap7;
    }

    @Override
    public int getHintTextRes() {
        return R.string.a31;
    }

    @Override
    public int getIconRes() {
        return R.drawable.afs;
    }

    @Override
    public String getDescription(HSAppCompatActivity activity) {
        return activity.getString(R.string.a37);
    }

    @Override
    public boolean performAction(HSAppCompatActivity activity) {
        NotificationNavigator.open(activity);
        return false;
    }

    @Override
    public boolean canMarkDone() {
        return true;
    }

    @Override
    public void markDone() {
        PrefsHelper.getInstance(HSApplication.getContext(), "optimizer_protection_level").putInt(getFeatureKey(), 3);
    }
}
