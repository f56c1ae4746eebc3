/*
 * Plain holder for one feature tile: an id, icon and title resource ids, a click callback that
 * receives the hosting activity, and a VIP flag.
 */
package com.drabevik.max.security.pro;

import android.app.Activity;

public class FeatureTile {
    public int id;

    public int iconRes;

    public int titleRes;

    public ClickListener clickAction;

    public boolean vipOnly;

    /**
     * vipOnly stays false with this constructor.
     */
    public FeatureTile(int id, int iconRes, int titleRes, ClickListener clickAction) {
        this.id = id;
        this.iconRes = iconRes;
        this.titleRes = titleRes;
        this.clickAction = clickAction;
    }

    public FeatureTile(int id, int iconRes, int titleRes, boolean isVip, ClickListener clickAction) {
        this.id = id;
        this.iconRes = iconRes;
        this.titleRes = titleRes;
        this.vipOnly = isVip;
        this.clickAction = clickAction;
    }

    public interface ClickListener {
        void onItemClick(Activity activity);
    }

}
