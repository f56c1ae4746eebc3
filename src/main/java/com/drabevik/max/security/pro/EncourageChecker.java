/*
 * Gates a once-a-day encourage prompt. shouldShow declines when the done-page moment falls today;
 * otherwise it picks an item and keeps it in a field. getModuleEntry wraps that stored item in an
 * EncouragePromoter, so shouldShow must run first.
 */
package com.drabevik.max.security.pro;

import com.bridazo.test.module.security.userencourage.EncourageItem;

public class EncourageChecker implements ContentRecommendRule {
    private EncourageItem item;

    @Override
    public String getName() {
        return "UserEncourage";
    }

    @Override
    public boolean shouldShow(String placementName) {
        boolean shouldShow = false;
        if (TimeUtils.isToday(EncourageManager.getDonePageMoment())) {
            Logger.log("UserEncourageController", "today has showed, not today return");
        } else {
            item = UserEncourageHelper.pickEncourageItem();
            if (item != null) {
                shouldShow = true;
            }
        }
        return shouldShow;
    }

    @Override
    public ModuleEntry getModuleEntry() {
        return new EncouragePromoter(item);
    }
}
