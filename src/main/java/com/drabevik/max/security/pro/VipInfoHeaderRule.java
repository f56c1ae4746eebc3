/*
 * Decides whether the VipInfo header is offered and supplies a factory for its view, named VipInfo
 * for both the rule and the placement.
 */
package com.drabevik.max.security.pro;

import android.content.Context;

import com.bridazo.test.main.mainpager.advance.freevip.recommendrule.AdvanceHeaderVipInfoView;

public class VipInfoHeaderRule implements HeaderRule {
    @Override
    public boolean shouldShow() {
        // Requires a VIP user with VIP features available and a view count of 0, so it stops once
        // the count reaches 1.
        return VipStateManager.getInstance().isVipFeatureAvailable() &&
                VipStateManager.getInstance().isVipUser() &&
                VipViewCounter.getVipInfoViewedCount() < 1;
    }

    @Override
    public HeaderViewFactory getFactory() {
        return new HeaderViewFactory() {
            @Override
            public HeaderView createView(Context context) {
                return new AdvanceHeaderVipInfoView(context);
            }

            @Override
            public String getPlacementName() {
                return "VipInfo";
            }
        };
    }

    @Override
    public String getName() {
        return "VipInfo";
    }
}
