/*
 * Reports whether the accessibility permission is granted as a protection open state, and keeps a
 * stored "marked done" value in the shared protection level preferences. getOpenState reads and
 * may rewrite that stored value, and markDone writes 3 under the same key. performAction asks for
 * the permission and, in the grant callback, returns to the protection level detail screen.
 */
package com.drabevik.max.security.pro;

import android.content.Intent;
import android.text.SpannableString;

import com.ihs.app.framework.HSApplication;
import com.bridazo.test.HSAppCompatActivity;
import com.bridazo.test.module.protectionlevel.ProtectionLevelDetailActivity;

public class AccessibilityProtectionFeature implements ProtectionFeature {


    @Override
    public boolean isSupported() {
        return true;
    }

    @Override
    public String getFeatureKey() {
        return "FEATURE_ACCESSIBILITY";
    }

    @Override
    public SpannableString getTitle(HSAppCompatActivity activity) {
        String summary = activity.getString(R.string.a5l);
        return new SpannableString(summary);
    }


    /**
     * The live check gives 4 or 0, and a stored 3 keeps an ungranted feature at 3. Example: after
     * markDone, ungranted gives 3; once granted, 4 replaces the 3, so a later revoke gives 0, not
     * 3.
     */
    @Override
    public int getOpenState() {

        int openLevel = AccessUtils.isAccessibilityGranted() ? 4 : 0;

        PrefsHelper prefsHelper = PrefsHelper.getInstance(HSApplication.getContext(), "optimizer_protection_level");
        int savedLevel = prefsHelper.getInt(getFeatureKey(), 0);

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
        return R.string.a5m;
    }

    @Override
    public int getIconRes() {
        return R.drawable.afu;
    }

    @Override
    public String getDescription(HSAppCompatActivity activity) {
        // Calls getOpenState, so building the description can also update the stored state.
        return getOpenState() == 4 ? activity.getString(R.string.a7) : activity.getString(R.string.a6, activity.getString(R.string.db));
    }


    @Override
    public boolean performAction(final HSAppCompatActivity activity) {
        PermissionManager.getInstance().requestAccessibilityPermission(activity, new Runnable() {
            @Override
            public void run() {
                Intent intent = new Intent(activity, ProtectionLevelDetailActivity.class);
                // CLEAR_TOP with SINGLE_TOP returns to a detail screen already in the task and
                // closes the screens above it, instead of stacking a second copy.
                intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
                activity.startActivity(intent);
            }
        }, activity.getString(R.string.a5n, activity.getString(R.string.db)), "ProtectionLevel");
        return false;
    }

    @Override
    public boolean canMarkDone() {
        return true;
    }

    @Override
    public void markDone() {
        // Only has a visible effect while the permission is off; a granted state overwrites it
        // with 4 on the next query.
        PrefsHelper.getInstance(HSApplication.getContext(), "optimizer_protection_level").putInt(getFeatureKey(), 3);
    }
}
