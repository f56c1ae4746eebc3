/*
 * Reports the app lock feature's protection state and stores it under its feature key in the
 * shared protection level preferences. The feature counts as on only when both the app lock
 * permission and app lock itself are enabled. The sticky rule of the other toggle features
 * applies: a stored 3 from markDone survives while the check fails and is replaced once it passes.
 * performAction opens the app lock home when the lock is enabled, or the setup guide otherwise.
 */
package com.drabevik.max.security.pro;

import android.content.Intent;
import android.text.SpannableString;

import com.ihs.app.framework.HSApplication;
import com.bridazo.test.HSAppCompatActivity;
import com.bridazo.test.module.appprotect.AppLockHomeActivity;
import com.bridazo.test.module.appprotect.AppLockProvider;
import com.bridazo.test.module.appprotect.guide.GuideAppProtectedActivity;

public class AppLockProtectionFeature implements ProtectionFeature {

    @Override
    public boolean isSupported() {
        return true;
    }

    @Override
    public String getFeatureKey() {
        return "FEATURE_APP_LOCK";
    }

    @Override
    public SpannableString getTitle(HSAppCompatActivity activity) {
        String summary = activity.getString(R.string.a6j);
        return new SpannableString(summary);
    }

    @Override
    public int getOpenState() {
        // Both checks must hold: a granted permission with the lock disabled gives 0, and so does
        // an enabled lock without the permission.
        int openLevel = AccessUtils.isAppLockPermissionGranted() && AppLockProvider.isAppLockEnabled() ? 4 : 0;

        PrefsHelper prefsHelper = PrefsHelper.getInstance(HSApplication.getContext(), "optimizer_protection_level");
        int savedLevel = prefsHelper.getInt(getFeatureKey(), 0);

        if (savedLevel == 3 && openLevel == 0) {
            openLevel = 3;
        }

        // Writes only when the value differs, so repeated queries in an unchanged state leave
        // preferences alone.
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
        return R.string.c3;
    }

    @Override
    public int getIconRes() {
        return R.drawable.av;
    }

    @Override
    public String getDescription(HSAppCompatActivity activity) {
        return getOpenState() == 4 ? activity.getString(R.string.d2) : activity.getString(R.string.d1);
    }

    @Override
    public boolean performAction(HSAppCompatActivity activity) {
        // Branches on the enabled flag alone, so with the lock enabled but the permission missing
        // the state is 0, yet the home screen opens rather than the guide.
        if (AppLockProvider.isAppLockEnabled()) {
            activity.startActivity(new Intent(activity, AppLockHomeActivity.class));
        } else {
            activity.startActivity(new Intent(activity, GuideAppProtectedActivity.class).putExtra("INTENT_EXTRA_ENTRANCE", "ENTRANCE_VALUE_BOTTOM_TAB_ADVANCE"));
        }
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
