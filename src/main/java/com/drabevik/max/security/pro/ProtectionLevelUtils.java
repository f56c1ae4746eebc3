/*
 * Static helpers that map a level from the controller to colors, an icon and a title resource.
 * They also keep two flags: whether the detail screen has been shown, stored in the same
 * preferences file as the feature states, and whether the protection level topic is enabled by
 * remote config. The recommender reads both flags to decide whether to show anything.
 */
package com.drabevik.max.security.pro;

import com.ihs.app.framework.HSApplication;

public class ProtectionLevelUtils {

    public static int getLevelColor(int level) {
        int color;
        // Levels 1 and 2 share one color and 3 has its own; 0 and any value out of range fall to
        // the default.
        switch (level) {
            case 1:
            case 2:
                color = HSApplication.getContext().getResources().getColor(R.color.ri);
                break;
            case 3:
                color = HSApplication.getContext().getResources().getColor(R.color.ho);
                break;
            default:
                color = HSApplication.getContext().getResources().getColor(R.color.nc);
                break;
        }
        return color;
    }


    public static int getLevelTextColor(int level) {
        int color;
        switch (level) {
            case 1:
            case 2:
                color = HSApplication.getContext().getResources().getColor(R.color.rh);
                break;
            case 3:
                color = HSApplication.getContext().getResources().getColor(R.color.hj);
                break;
            default:
                color = HSApplication.getContext().getResources().getColor(R.color.na);
                break;
        }
        return color;
    }

    public static int getLevelIcon(int level) {
        int resId;
        // Unlike the colors, levels 1, 2 and 3 each get their own icon, and any other value gets
        // the default.
        switch (level) {
            case 1:
                resId = R.drawable.a7a;
                break;
            case 2:
                resId = R.drawable.a7d;
                break;
            case 3:
                resId = R.drawable.a7e;
                break;
            default:
                resId = R.drawable.a7c;
                break;
        }
        return resId;
    }

    public static int getLevelTitle(int level) {
        int res;
        switch (level) {
            case 1:
                res = R.string.a8e;
                break;
            case 2:
                res = R.string.a8h;
                break;
            case 3:
                res = R.string.a8k;
                break;
            default:
                res = R.string.a8f;
                break;
        }
        return res;
    }


    public static void setDetailShown(boolean shown) {
        PrefsHelper prefs = PrefsHelper.getInstance(HSApplication.getContext(), "optimizer_protection_level");
        prefs.putBoolean("PREF_KEY_DETAIL_SHOWN", shown);
    }

    /**
     * Defaults to false, so until setDetailShown(true) is called the recommender treats the detail
     * screen as unseen.
     */
    public static boolean isDetailShown() {
        PrefsHelper prefs = PrefsHelper.getInstance(HSApplication.getContext(), "optimizer_protection_level");
        return prefs.getBoolean("PREF_KEY_DETAIL_SHOWN", false);
    }

    public static boolean isProtectionLevelTopicEnabled() {
        // Returns false when the config holds no value, which stops the recommender from showing
        // anything.
        return AutopilotConfig.getBoolean("topic-6wjw3nc92", "if_have_protection_level", false);
    }
}
