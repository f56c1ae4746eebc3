package com.drabevik.max.security.pro;

import android.app.Activity;

/**
 * The VIP gate of a VIP feature's screen: while VIP features are offered and the user is not VIP,
 * the VIP page opens instead (carrying the feature type) and onIntercepted runs.
 */
public class LaunchInterceptor {

    public static boolean intercept(Activity activity, int featureType, Runnable onIntercepted) {
        VipStateManager vipState = VipStateManager.getInstance();
        if (!vipState.isVipFeatureAvailable() || vipState.isVipUser()) {
            return false;
        }
        FreeVipHelper.startVipPage(activity, "PAGE_SOURCE_ADVANCE_FEATURE", featureType);
        onIntercepted.run();
        return true;
    }
}
