/*
 * A placeholder header for the Advanced tab. On each refresh it runs the parent's refresh and then
 * counts one VIP info view, but only once VipStateManager reports that the activation-success view
 * has been seen.
 */
package com.bridazo.test.main.mainpager.advance.freevip.recommendrule;

import android.content.Context;
import android.util.AttributeSet;

import com.drabevik.max.security.pro.VipStateManager;
import com.drabevik.max.security.pro.VipViewCounter;
import com.bridazo.test.main.mainpager.advance.freevip.AdvancePlaceHolderView;

public class AdvanceHeaderVipInfoView extends AdvancePlaceHolderView {
    public AdvanceHeaderVipInfoView(final Context context) {
        super(context);
    }

    public AdvanceHeaderVipInfoView(final Context context, final AttributeSet attrs) {
        super(context, attrs);
    }

    public AdvanceHeaderVipInfoView(final Context context, final AttributeSet attrs, final int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    public void refresh() {
        super.refresh();
        // Until the success view has been seen, refreshes here add nothing to VipViewCounter.
        if (VipStateManager.getInstance().isActiveVipSuccessViewed()) {
            VipViewCounter.incrementVipInfoViewedCount();
        }
    }
}
