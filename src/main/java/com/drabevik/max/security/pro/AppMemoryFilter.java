package com.drabevik.max.security.pro;

import android.content.Context;
import android.content.pm.ApplicationInfo;

import com.bridazo.test.module.memoryboost.normalboost.NormalBoostProvider;
import com.ihs.app.framework.HSApplication;
import com.ihs.device.common.HSAppFilter;

import java.util.List;

/**
 * Decides which installed apps the memory and usage scans may offer to stop: never this app,
 * system apps only when asked for, and never an app on the boost ignore list.
 */
public class AppMemoryFilter {

    public static class Filter extends HSAppFilter {
        private final boolean includeSystemApps;
        private final boolean useIgnoreList;

        Filter(boolean includeSystemApps, boolean useIgnoreList) {
            this.includeSystemApps = includeSystemApps;
            this.useIgnoreList = useIgnoreList;
        }

        public boolean isExcluded(ApplicationInfo info) {
            if (info.packageName.equals(HSApplication.c().getPackageName())) {
                return true;
            }
            boolean system = (info.flags & ApplicationInfo.FLAG_SYSTEM) != 0
                    && (info.flags & ApplicationInfo.FLAG_UPDATED_SYSTEM_APP) == 0;
            if (system && !includeSystemApps) {
                return true;
            }
            if (useIgnoreList) {
                List<String> ignored = NormalBoostProvider.getIgnoreList(HSApplication.c());
                return ignored.contains(info.packageName);
            }
            return false;
        }

        /** The SDK's question, for the scans that take an HSAppFilter. */
        @Override
        public boolean accepts(Context context, ApplicationInfo info) {
            return !isExcluded(info);
        }
    }

    /** Leaves out this app and system apps; the ignore list is for the caller to apply. */
    public static Filter getDefaultFilter() {
        return new Filter(false, false);
    }

    /** The scan filter: the default one plus the boost ignore list. */
    public static Filter create(boolean includeSystemApps) {
        return new Filter(includeSystemApps, true);
    }

    public static Filter createScanFilter(boolean includeSystemApps) {
        return create(includeSystemApps);
    }

    public static Filter createMemoryFilter(boolean includeSystemApps) {
        return create(includeSystemApps);
    }

    public static Filter createUsageFilter(boolean includeSystemApps) {
        return create(includeSystemApps);
    }

    public static Filter createFilter(boolean includeSystemApps) {
        return create(includeSystemApps);
    }
}
