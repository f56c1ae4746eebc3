/*
 * Process-wide holder of VIP state, created lazily on the first getInstance call through a holder
 * class that the JVM initializes exactly once. The user type and the success-viewed flag are
 * loaded from the optimizer_free_vip preferences at construction and written back by their
 * setters. The ad flags, ad type and feature flag live only in memory and reset when the process
 * starts. hasVipFeature starts false, so the feature stays unavailable until init is called.
 */
package com.drabevik.max.security.pro;

import com.ihs.app.framework.HSApplication;

public class VipStateManager {

    private boolean hasVipFeature;
    /**
     * This is the value before init runs. isVipFeatureAvailable rejects only the exact string
     * Old_None_Ad, so this default does not block the feature.
     */
    private String adType = "New_None_AD";
    /**
     * Only 1 counts as VIP. A missing preference loads as 0.
     */
    private int userType;
    private boolean adLoaded;
    private boolean adDisplayed;
    private boolean activeVipSuccessViewed;

    private static final class SingletonHolder {
        static final VipStateManager INSTANCE = new VipStateManager();
    }

    public static VipStateManager getInstance() {
        return VipStateManager.SingletonHolder.INSTANCE;
    }

    private VipStateManager() {
        PrefsHelper prefs = PrefsHelper.getPrefs(HSApplication.c(), "optimizer_free_vip");
        userType = prefs.getInt("MMKV_KEY_USER_TYPE", 0);
        activeVipSuccessViewed = prefs.getBoolean("MMKV_KEY_ACTIVE_VIP_SUCCESS_VIEWED", false);
    }

    public void setUserType(int userType) {
        // The field is updated before the preference is written, so isVipUser reflects the change
        // at once. Any call, even with 0, makes hasStoredUserType true.
        this.userType = userType;
        PrefsHelper prefs = PrefsHelper.getPrefs(HSApplication.c(), "optimizer_free_vip");
        prefs.putInt("MMKV_KEY_USER_TYPE", userType);
    }

    public void setAdLoaded(boolean adLoaded) {
        this.adLoaded = adLoaded;
    }

    public void init(boolean hasVipFeature, String adType) {
        this.hasVipFeature = hasVipFeature;
        this.adType = adType;
        Logger.d("ZZW", "Init: adType = " + this.adType + ", hasVipFeature = " + this.hasVipFeature);
    }

    public void setAdDisplayed(boolean adDisplayed) {
        this.adDisplayed = adDisplayed;
    }

    public boolean isVipUser() {
        return userType == 1;
    }

    public void setActiveVipSuccessViewed(boolean activeVipSuccessViewed) {
        this.activeVipSuccessViewed = activeVipSuccessViewed;
        PrefsHelper prefs = PrefsHelper.getPrefs(HSApplication.c(), "optimizer_free_vip");
        prefs.putBoolean("MMKV_KEY_ACTIVE_VIP_SUCCESS_VIEWED", activeVipSuccessViewed);
    }

    public boolean hasStoredUserType() {
        // Checks the store rather than the field, because the field defaults to 0 and can't tell
        // an unset type apart from a stored 0.
        PrefsHelper prefs = PrefsHelper.getPrefs(HSApplication.c(), "optimizer_free_vip");
        return prefs.contains("MMKV_KEY_USER_TYPE");
    }

    public boolean isAdLoaded() {
        return adLoaded;
    }

    public boolean isAdDisplayed() {
        return adDisplayed;
    }

    public boolean isActiveVipSuccessViewed() {
        return activeVipSuccessViewed;
    }

    public boolean isVipFeatureAvailable() {
        // For example, init(true, "Old_None_Ad") gives false and init(true, "New_None_AD") gives
        // true. init(false, any type) gives false.
        return hasVipFeature && !"Old_None_Ad".equals(adType);
    }

    public String getAdType() {
        return adType;
    }
}
