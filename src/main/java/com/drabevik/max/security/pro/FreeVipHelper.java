/*
 * Static helpers that open the VIP pages and keep free-VIP progress in a preferences store named
 * optimizer_content_free_vip. The page starters build an Intent carrying the page source and the
 * originating feature type. The success starter also marks the user as VIP before it opens its
 * page. The other methods read and write a done flag, a view counter and a view timestamp.
 * FreeVipPromoteRule reads the done flag, and FreeVipEntryRule reads the counter and timestamp.
 * The class has no fields, so each accessor reopens the store by name.
 */
package com.drabevik.max.security.pro;

import android.content.Context;
import android.content.Intent;

import com.ihs.app.framework.HSApplication;
import com.bridazo.test.main.freevip.ActiveVipActivity;
import com.bridazo.test.main.freevip.ActiveVipDetailActivity;
import com.bridazo.test.main.freevip.ActiveVipSuccessfulActivity;

public class FreeVipHelper {

    public static void startVipPage(Context context, String sourceType) {
        // Uses 0 as the originating feature type when the caller has none.
        startVipPage(context, sourceType, 0);
    }

    public static void startVipPage(Context context, String sourceType, int fromFeatureType) {
        Intent intent;
        // This is the same remote switch FreeVipEntryRule reads: the default value opens the plain
        // page and any other value opens the detail page.
        if ("Not_Show_feature".equals(AutopilotConfig.getString("topic-76719u9id", "vip_recommend_page", "Not_Show_feature"))) {
            intent = new Intent(context, ActiveVipActivity.class);
        } else {
            intent = new Intent(context, ActiveVipDetailActivity.class);
        }
        intent.putExtra("EXTRA_KEY_PAGE_SOURCE", sourceType);
        intent.putExtra("EXTRA_KEY_FROM_FEATURE_TYPE", fromFeatureType);
        context.startActivity(intent);
    }

    public static void startVipSuccessPage(Context context, String sourceType) {
        startVipSuccessPage(context, sourceType, 0);
    }

    public static void startVipSuccessPage(Context context, String sourceType, int fromFeatureType) {
        VipStateManager.getInstance().setAdLoaded(true);
        // isVipUser treats user type 1 as VIP. Storing any type also makes hasStoredUserType true,
        // which hides both the FreeVipEntryRule and FreeVipPromoteRule entries from then on.
        VipStateManager.getInstance().setUserType(1);
        Intent intent = new Intent(context, ActiveVipSuccessfulActivity.class);
        intent.putExtra("EXTRA_KEY_PAGE_SOURCE", sourceType);
        intent.putExtra("EXTRA_KEY_FROM_FEATURE_TYPE", fromFeatureType);
        context.startActivity(intent);
    }


    public static boolean isFreeVipDone() {
        PrefsHelper prefs = PrefsHelper.getPrefs(HSApplication.c(), "optimizer_content_free_vip");
        return prefs.getBoolean("MMKV_KEY_FREE_VIP_DONE_VIEWED", false);
    }

    public static void markFreeVipDone() {
        PrefsHelper prefs = PrefsHelper.getPrefs(HSApplication.c(), "optimizer_content_free_vip");
        prefs.putBoolean("MMKV_KEY_FREE_VIP_DONE_VIEWED",true);
    }

    public static void incrementAppLaunchViewedCount(){
        PrefsHelper prefs = PrefsHelper.getPrefs(HSApplication.c(), "optimizer_content_free_vip");
        // The count starts from 0 when the key is absent, so the first call stores 1.
        int count = prefs.getInt("MMKV_KEY_FREE_VIP_APP_LAUNCH_VIEWED_COUNT",0);
        count++;
        prefs.putInt("MMKV_KEY_FREE_VIP_APP_LAUNCH_VIEWED_COUNT",count);
    }

    public static int getAppLaunchViewedCount() {
        PrefsHelper prefs = PrefsHelper.getPrefs(HSApplication.c(), "optimizer_content_free_vip");
        return prefs.getInt("MMKV_KEY_FREE_VIP_APP_LAUNCH_VIEWED_COUNT", 0);
    }

    public static long getAppLaunchViewedTime() {
        PrefsHelper prefs = PrefsHelper.getPrefs(HSApplication.c(), "optimizer_content_free_vip");
        // Returns 0 when the time was never set. FreeVipEntryRule subtracts this from the current
        // time, so with the default interval its time check passes until a time is stored.
        return prefs.getLong("MMKV_KEY_FREE_VIP_APP_LAUNCH_VIEWED_TIME", 0L);
    }

    /**
     * FreeVipEntryRule compares this value against System.currentTimeMillis, so callers must pass
     * epoch milliseconds.
     */
    public static void setAppLaunchViewedTime(long time) {
        PrefsHelper prefs = PrefsHelper.getPrefs(HSApplication.c(), "optimizer_content_free_vip");
        prefs.putLong("MMKV_KEY_FREE_VIP_APP_LAUNCH_VIEWED_TIME",time);
    }
}
