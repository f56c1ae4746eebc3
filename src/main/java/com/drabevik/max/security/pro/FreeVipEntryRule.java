/*
 * Decides whether the free-VIP entry may be shown and, when launched, opens whichever VIP page a
 * remote switch selects, tagged as coming from the recommend page.
 */
package com.drabevik.max.security.pro;

import android.content.Intent;

import com.bridazo.test.HSAppCompatActivity;
import com.bridazo.test.main.freevip.ActiveVipActivity;
import com.bridazo.test.main.freevip.ActiveVipDetailActivity;

public class FreeVipEntryRule implements EntryRule {

    @Override
    public String getName() {
        return "FreeVip";
    }

    @Override
    public boolean shouldShow() {

        // Every condition must hold. The VIP feature is available, the user is not VIP, and no
        // user type has ever been stored. The stored view count is below a remote limit (default
        // 3). At least a remote number of hours (default 24) has passed since the stored view
        // time. With the defaults, 24 × 60 × 60 × 1000 = 86,400,000 ms must have elapsed; a stored
        // time of 0 passes that check.
        return VipStateManager.getInstance().isVipFeatureAvailable()
                && !VipStateManager.getInstance().isVipUser()
                && !VipStateManager.getInstance().hasStoredUserType()
                && FreeVipHelper.getAppLaunchViewedCount()
                < RemoteConfig.getInt(3, new String[]{"Application", "ContentRecommendRule", "Content", "FreeVip", "DisplayCountLimit"})
                && System.currentTimeMillis() - FreeVipHelper.getAppLaunchViewedTime()
                >= (long) (RemoteConfig.getFloat(24.0F, new String[]{"Application", "ContentRecommendRule", "Content", "AppLock", "TimeIntervalInHour"})
                * 60.0F * 60.0F * 1000.0F);

    }

    @Override
    public void launch(HSAppCompatActivity activity) {
        Intent intent;
        // When the remote value is missing, its default selects the plain VIP page; any other
        // value selects the detail page.
        if ("Not_Show_feature".equals(AutopilotConfig.getString("topic-76719u9id", "vip_recommend_page", "Not_Show_feature"))) {
            intent = new Intent(activity, ActiveVipActivity.class);
        } else {
            intent = new Intent(activity, ActiveVipDetailActivity.class);
        }
        intent.putExtra("EXTRA_KEY_PAGE_SOURCE","PAGE_SOURCE_RECOMMEND_PAGE");
        activity.startActivity(intent);
    }
}
