/*
 * Protection feature for the safe box. It is supported unless the safe box style is "none", and
 * when unsupported the controller leaves it out of the score, the level and the supported list.
 * The open state is 4 once the safe box has been visited and 0 otherwise, with no stored override,
 * because this feature cannot be marked done.
 */
package com.drabevik.max.security.pro;

import android.content.Intent;
import android.text.SpannableString;
import android.text.TextUtils;

import com.bridazo.test.HSAppCompatActivity;
import com.bridazo.test.module.safebox.SafeBoxHomeActivity;
import com.bridazo.test.module.safebox.SafeBoxNewHomeActivity;

public class SafeBoxProtectionFeature implements ProtectionFeature {


    @Override
    public boolean isSupported() {
        return !TextUtils.equals(SafeBoxUtils.getStyle(), "none");
    }

    @Override
    public String getFeatureKey() {
        return "FEATURE_SAFE_BOX";
    }

    @Override
    public SpannableString getTitle(HSAppCompatActivity activity) {
        String summary = activity.getString(R.string.aa0);
        return new SpannableString(summary);
    }

    @Override
    public int getOpenState() {
        return SafeBoxUtils.hasVisitedSafeBox() ? 4 : 0;
    }

    @Override
    public int getButtonTextRes() {
        return R.string.ap3;
    }

    @Override
    public int getHintTextRes() {
        return 0;
    }

    @Override
    public int getIconRes() {
        return R.drawable.aft;
    }

    @Override
    public String getDescription(HSAppCompatActivity activity) {
        return activity.getString(R.string.abm);
    }

    @Override
    public boolean performAction(HSAppCompatActivity activity) {
        // The style flag chooses between the new and the old home screen; either way the method
        // returns false.
        if (SafeBoxUtils.isNewStyle()) {
            activity.startActivity(new Intent(activity, SafeBoxNewHomeActivity.class));
        } else {
            activity.startActivity(new Intent(activity, SafeBoxHomeActivity.class));
        }
        return false;
    }

    @Override
    public boolean canMarkDone() {
        return false;
    }

    @Override
    public void markDone() {

    }
}
