/*
 * Two persisted counters in the optimizer_advance_header preferences. Each is read with a default
 * of 0 and raised by one through a read followed by a write.
 */
package com.drabevik.max.security.pro;

import com.ihs.app.framework.HSApplication;

public class VipViewCounter {
    public static int getActiveVipViewedCount() {
        return PrefsHelper.getPrefs(HSApplication.getContext(), "optimizer_advance_header").getInt("MMKV_KEY_ACTIVE_VIP_VIEWED_COUNT", 0);
    }

    public static void incrementActiveVipViewedCount() {
        PrefsHelper prefs = PrefsHelper.getPrefs(HSApplication.getContext(), "optimizer_advance_header");
        // On an empty store the first increment writes 1.
        prefs.putInt("MMKV_KEY_ACTIVE_VIP_VIEWED_COUNT", prefs.getInt("MMKV_KEY_ACTIVE_VIP_VIEWED_COUNT", 0) + 1);
    }

    public static int getVipInfoViewedCount() {
        return PrefsHelper.getPrefs(HSApplication.getContext(), "optimizer_advance_header").getInt("MMKV_KEY_VIP_INFO_VIEWED_COUNT", 0);
    }

    public static void incrementVipInfoViewedCount() {
        PrefsHelper prefs = PrefsHelper.getPrefs(HSApplication.getContext(), "optimizer_advance_header");
        prefs.putInt("MMKV_KEY_VIP_INFO_VIEWED_COUNT", prefs.getInt("MMKV_KEY_VIP_INFO_VIEWED_COUNT", 0) + 1);
    }
}
