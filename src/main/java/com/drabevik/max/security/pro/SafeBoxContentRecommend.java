package com.drabevik.max.security.pro;

import android.app.Activity;
import android.content.Intent;
import android.text.TextUtils;

import com.bridazo.test.module.safebox.recommendrule.SafeBoxPromoteActivity;
import com.ihs.app.framework.HSApplication;

/**
 * Offers the vault on the done page until the user has hidden files or taken the offer once; its
 * entry opens SafeBoxPromoteActivity.
 */
public class SafeBoxContentRecommend implements ContentRecommendRule {
    private static final String PREFS_NAME = "optimizer_safe_box_content";

    public static void onPromoteClicked() {
        PrefsHelper.getInstance(HSApplication.c(), PREFS_NAME).putBoolean("PREF_KEY_DONE_PROMOTE_CLICKED", true);
        Analytics.logEvent("SafeBox_DonePage_Promote_Clicked");
    }

    public static void onPromoteViewed() {
        Analytics.logEvent("SafeBox_DonePage_Promote_Viewed");
    }

    public static void onPromoteShown() {
        Analytics.logEvent("SafeBox_DonePage_Promote_Shown");
    }

    @Override
    public String getName() {
        return "SafeBox";
    }

    @Override
    public boolean shouldShow(String moduleName) {
        return !TextUtils.equals(SafeBoxUtils.getStyle(), "none")
                && !SafeBoxUtils.hasHiddenFilesBefore(HSApplication.c())
                && !PrefsHelper.getInstance(HSApplication.c(), PREFS_NAME).getBoolean("PREF_KEY_DONE_PROMOTE_CLICKED", false);
    }

    @Override
    public ModuleEntry getModuleEntry() {
        return new ModuleEntry() {
            @Override
            public String getName() {
                return "SafeBox";
            }

            @Override
            public void launch(Activity activity, String moduleName, String origin, String toolbarTitle, CharSequence labelTitle, CharSequence labelSubtitle) {
                Intent intent = new Intent(activity, SafeBoxPromoteActivity.class);
                intent.putExtra("EXTRA_KEY_TOOLBAR_TITLE", toolbarTitle);
                intent.putExtra("EXTRA_KEY_LABEL_TITLE", labelTitle);
                intent.putExtra("EXTRA_KEY_LABEL_SUBTITLE", labelSubtitle);
                intent.putExtra("EXTRA_KEY_MODULE_NAME", moduleName);
                intent.putExtra("EXTRA_KEY_ORIGIN", origin);
                activity.startActivity(intent);
                activity.overridePendingTransition(0, 0);
            }
        };
    }
}
