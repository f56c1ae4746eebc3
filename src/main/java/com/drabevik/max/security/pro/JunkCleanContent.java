package com.drabevik.max.security.pro;

import com.ihs.app.framework.HSApplication;

/**
 * Recommends a junk clean when none ran for TimeIntervalInHour hours (default 6): a clean scan
 * older than that counts as junk piling up again.
 */
public class JunkCleanContent implements ContentCreator {

    @Override
    public String getContentType() {
        return "Cleaner";
    }

    @Override
    public boolean isValid2() {
        return RemoteConfig.getBoolean(false, "Application", "ContentRecommendRule", "Content", getContentType(), "Enable")
                && findJunkPilingUp();
    }

    /** No junk scan or clean ran for TimeIntervalInHour hours. */
    boolean isJunkPilingUp() {
        float hours = RemoteConfig.getFloat(6f, "Application", "ContentRecommendRule", "Content", getContentType(), "TimeIntervalInHour");
        return System.currentTimeMillis() - JunkCleanManager.getLastScanTime() >= hours * 60 * 60 * 1000;
    }

    /** Junk piling up, where the app finds it to tell of it, is marked for a clean. */
    boolean findJunkPilingUp() {
        boolean pilingUp = isJunkPilingUp();
        if (pilingUp) {
            JunkCleanManager.setNeedsClean(true);
        }
        return pilingUp;
    }

    @Override
    public ContentCard createContent() {
        return new FeatureContent(getContentType(), HSApplication.c().getString(R.string.cleaner_content_message),
                R.string.cleaner_content_button, "EXTRA_VALUE_JUNK");
    }
}
