/*
 * Maps the real-time protection setting straight to open state 4 or 0 with no stored override,
 * because this feature cannot be marked done. performAction turns the setting on in place and
 * returns true, while the features that open another screen return false.
 */
package com.drabevik.max.security.pro;

import android.text.SpannableString;

import com.ihs.app.framework.HSApplication;
import com.bridazo.test.HSAppCompatActivity;
import com.bridazo.test.module.security.SecurityProvider;

public class RealTimeProtectionFeature implements ProtectionFeature {

    @Override
    public boolean isSupported() {
        return true;
    }

    @Override
    public String getFeatureKey() {
        return "FEATURE_REAL_TIME_PROTECTION";
    }

    @Override
    public SpannableString getTitle(HSAppCompatActivity activity) {
        String summary = activity.getString(R.string.acr);
        return new SpannableString(summary);
    }

    @Override
    public int getOpenState() {
        return SecurityProvider.isRealTimeProtectionEnabled(HSApplication.getContext()) ? 4 : 0;
    }

    @Override
    public int getButtonTextRes() {
        return R.string.ap7;
    }

    @Override
    public int getHintTextRes() {
        // 0 is not a valid resource id, so this feature offers no hint text.
        return 0;
    }

    @Override
    public int getIconRes() {
        return R.drawable.afr;
    }

    @Override
    public String getDescription(HSAppCompatActivity activity) {
        return activity.getString(R.string.a9h);
    }

    @Override
    public boolean performAction(HSAppCompatActivity activity) {
        SecurityProvider.setRealTimeProtectionEnabled(activity, true);
        return true;
    }

    @Override
    public boolean canMarkDone() {
        // With canMarkDone false, markDone does nothing and getOpenState never returns 3.
        return false;
    }

    @Override
    public void markDone() {

    }
}
