/*
 * Combines the six protection features into a percentage score and a level from 0 to 3. Both
 * calculations skip any feature whose isSupported is false and query getOpenState on the rest; for
 * several features that query also updates stored state, so a new controller reflects the current
 * device state. The list order matters for the level: the security feature comes first, so when it
 * is not in state 4 the level is settled before any other feature is examined.
 */
package com.drabevik.max.security.pro;

import android.text.TextUtils;

import java.util.ArrayList;
import java.util.List;

public class ProtectionLevelController {

    /**
     * Filled once in the constructor; getSupportedFeatures returns a filtered copy rather than
     * this list.
     */
    private List<ProtectionFeature> features = new ArrayList<>();

    public ProtectionLevelController() {
        features.add(new SecurityProtectionFeature());
        features.add(new RealTimeProtectionFeature());
        features.add(new NotificationOrganizerProtectionFeature());
        features.add(new AppLockProtectionFeature());
        features.add(new AccessibilityProtectionFeature());
        features.add(new SafeBoxProtectionFeature());
    }


    /**
     * 计算得分：已开启功能占所支持功能的百分比。
     */
    private int computeScore() {
        // Unsupported features shrink the denominator. Example: with SafeBox unsupported the total
        // is 5, and 2 features in state 3 or 4 give 2*100/5 = 40. Integer division truncates, so 2
        // of 3 gives 66. With no supported features the score is 100.
        int total = features.size();
        int open = 0;
        for (int i = 0; i < features.size(); i++) {
            if (!features.get(i).isSupported()) {
                total = total - 1;
                continue;
            }
            if (features.get(i).getOpenState() == 4
                    || features.get(i).getOpenState() == 3) {
                open++;
            }
        }
        return total == 0 ? 100 : open * 100 / total;
    }

    /**
     * 保护等级
     * LEVEL_DANGER = 0
     * LEVEL_LOW = 1
     * LEVEL_SENIOR = 2
     * LEVEL_TOP = 3
     */
    private int computeLevel() {
        int level = 1;
        boolean isLevelTop = true;
        boolean isLevelSenior = false;
        for (ProtectionFeature item : features) {
            if (!item.isSupported()) {
                continue;
            }
            int itemLevel = item.getOpenState();
            // Security state 4 moves on to the other features. State 1 returns level 1 at once,
            // and states 0 and 2 return level 0 at once.
            if (TextUtils.equals(item.getFeatureKey(), "FEATURE_SECURITY")) {
                // 安全功能未处于安全状态时直接决定等级
                if (itemLevel == 4) {
                    continue;
                } else if (itemLevel == 1) {
                    level = 1;
                } else {
                    level = 0;
                }
                return level;
            } else if (TextUtils.equals(item.getFeatureKey(), "FEATURE_APP_LOCK") || TextUtils.equals(item.getFeatureKey(), "FEATURE_NOTIFICATION_ORGANIZER") || TextUtils.equals(item.getFeatureKey(), "FEATURE_ACCESSIBILITY")) {
                // Once any of these three keys has a nonzero state, isLevelSenior stays true for
                // the rest of the loop.
                if (itemLevel != 0 || isLevelSenior) {
                    isLevelSenior = true;
                } else {
                    isLevelSenior = false;
                }
            }
            // Any supported feature at state 0 rules out the top level; states 1, 2 and 3 do not.
            if (itemLevel == 0) {
                Logger.log("ProtectionLevelController", item.getFeatureKey() + " feature danger so that not top level");
                isLevelTop = false;
            }
        }
        Logger.log("ProtectionLevelController", "isSeniorLevel " + isLevelSenior + " isTopLevel " + isLevelTop);
        // Top takes precedence over senior; with neither, the initial level of 1 is returned.
        if (isLevelTop) {
            level = 3;
        } else if (isLevelSenior) {
            level = 2;
        }
        return level;
    }


    public List<ProtectionFeature> getSupportedFeatures() {
        List<ProtectionFeature> items = new ArrayList<>();
        for (ProtectionFeature feature : features) {
            if (feature.isSupported()) {
                items.add(feature);
            }
        }
        return items;
    }


    public int[] getScoreAndLevel() {
        return new int[]{computeScore(), computeLevel()};
    }

}
