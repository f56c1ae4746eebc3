/*
 * A content recommendation rule that offers the free-VIP promotion page. shouldShow requires the
 * VIP feature to be available, a non-VIP user with no stored user type, and the free-VIP done flag
 * not yet set; it ignores the moduleName argument. getModuleEntry returns a new launcher on each
 * call. That launcher forwards the caller's titles, labels, module name and origin to the
 * promotion page as Intent extras.
 */
package com.drabevik.max.security.pro;

import android.app.Activity;
import android.content.Intent;

import com.bridazo.test.main.freevip.recommendrule.ActiveVipPromoteActivity;

public class FreeVipPromoteRule implements ContentRecommendRule {
    @Override
    public String getName() {
        return "FreeVip";
    }

    @Override
    public boolean shouldShow(String moduleName) {
        return VipStateManager.getInstance().isVipFeatureAvailable()
                && !VipStateManager.getInstance().isVipUser()
                && !VipStateManager.getInstance().hasStoredUserType()
                && !FreeVipHelper.isFreeVipDone();
    }

    @Override
    public ModuleEntry getModuleEntry() {
        return new ModuleEntry() {
            @Override
            public String getName() {
                return "FreeVip";
            }

            @Override
            public void launch(Activity activity, String moduleName, String origin, String toolbarTitle, CharSequence labelTitle, CharSequence labelSubtitle) {
                Intent intent = new Intent(activity, ActiveVipPromoteActivity.class);
                intent.putExtra("EXTRA_KEY_PAGE_SOURCE", "PAGE_SOURCE_RECOMMEND_PAGE");
                intent.putExtra("EXTRA_KEY_TOOLBAR_TITLE", toolbarTitle);
                intent.putExtra("EXTRA_KEY_LABEL_TITLE", labelTitle);
                intent.putExtra("EXTRA_KEY_LABEL_SUBTITLE", labelSubtitle);
                intent.putExtra("EXTRA_KEY_MODULE_NAME", moduleName);
                intent.putExtra("EXTRA_KEY_ORIGIN", origin);
                activity.startActivity(intent);
                // Passing 0 for both animations replaces the default activity transition, so the
                // promotion page appears with no transition animation.
                activity.overridePendingTransition(0, 0);
            }
        };
    }
}
