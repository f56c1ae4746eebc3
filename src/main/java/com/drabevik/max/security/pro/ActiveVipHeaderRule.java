/*
 * Decides whether the ActiveVip header is offered and supplies a factory that builds its view; the
 * rule and its placement both report the name ActiveVip.
 */
package com.drabevik.max.security.pro;

import android.content.Context;

import com.bridazo.test.main.mainpager.advance.freevip.recommendrule.AdvanceHeaderActiveVipView;

public class ActiveVipHeaderRule implements HeaderRule {
    @Override
    public boolean shouldShow() {
        // Shows only to a non-VIP user with no stored user type while VIP features are available,
        // and only while the ActiveVip view count is 0 or 1.
        return VipStateManager.getInstance().isVipFeatureAvailable() &&
                !VipStateManager.getInstance().isVipUser() &&
                !VipStateManager.getInstance().hasStoredUserType() &&
                VipViewCounter.getActiveVipViewedCount() < 2;
    }

    @Override
    public HeaderViewFactory getFactory() {
        return new HeaderViewFactory() {
            @Override
            public HeaderView createView(Context context) {
                return new AdvanceHeaderActiveVipView(context);
            }

            @Override
            public String getPlacementName() {
                return "ActiveVip";
            }
        };
    }

    @Override
    public String getName() {
        return "ActiveVip";
    }
}
