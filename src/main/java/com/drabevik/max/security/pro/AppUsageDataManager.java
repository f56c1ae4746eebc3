package com.drabevik.max.security.pro;

import com.bridazo.test.module.batterysaver.BatterySaverContentProvider;
import com.ihs.device.common.HSAppUsageInfo;

import java.util.List;

/**
 * The battery saver's current list of draining apps, shared by its screens. The list is kept
 * with the time it was found; a scan is offered again only a while after the last clean.
 */
public class AppUsageDataManager {
    private static final long DATA_LIFETIME = 5 * 60 * 1000;
    private static final long CLEAN_COOL_DOWN = 2 * 60 * 1000;
    private static AppUsageDataManager instance;

    private List<HSAppUsageInfo> usageInfoList;
    private long dataTime;
    private boolean animationShown;

    public static synchronized AppUsageDataManager getInstance() {
        if (instance == null) {
            instance = new AppUsageDataManager();
        }
        return instance;
    }

    public List<HSAppUsageInfo> getUsageInfoList() {
        return usageInfoList;
    }

    public List<HSAppUsageInfo> getAppUsageInfoList() {
        return usageInfoList;
    }

    public List<HSAppUsageInfo> getAppList() {
        return usageInfoList;
    }

    public void setUsageInfoList(List<HSAppUsageInfo> list) {
        usageInfoList = list;
        dataTime = System.currentTimeMillis();
        BatterySaverContentProvider.setScanned(true);
    }

    public void setAppList(List<HSAppUsageInfo> list) {
        setUsageInfoList(list);
    }

    public boolean isDataExpired() {
        return System.currentTimeMillis() - dataTime > DATA_LIFETIME;
    }

    /** False just after a clean: the battery counts as optimal then. */
    public boolean isScanAvailable() {
        return System.currentTimeMillis() - BatterySaverContentProvider.getLastCleanTime() >= CLEAN_COOL_DOWN;
    }

    public void setAnimationShown(boolean shown) {
        animationShown = shown;
    }
}
