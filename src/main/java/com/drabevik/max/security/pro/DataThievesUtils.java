package com.drabevik.max.security.pro;

import com.bridazo.test.module.whostealdata.AppBackgroundUsageInfo;
import com.ihs.device.monitor.usage.HSAppMobileUsageInfo;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

public class DataThievesUtils {

    public static boolean isNewUiEnabled() {
        return AutopilotConfig.getBoolean("topic-710g5sjfu", "if_new_ui", false);
    }

    /**
     * The apps that used mobile data in the background, most bytes first. A trusted app is left out
     * until its background usage grows past the value recorded when it was removed.
     */
    public static List<AppBackgroundUsageInfo> convertUsageInfo(List<HSAppMobileUsageInfo> usageInfos) {
        List<AppBackgroundUsageInfo> result = new ArrayList<>();
        for (HSAppMobileUsageInfo info : usageInfos) {
            long bytes = info.getBackgroundBytes();
            if (bytes <= 0 || bytes <= DataThievesManager.getRecordValue(info.getPackageName())) {
                continue;
            }
            result.add(new AppBackgroundUsageInfo(info.getPackageName(), bytes, bytes));
        }
        Collections.sort(result, new Comparator<AppBackgroundUsageInfo>() {
            @Override
            public int compare(AppBackgroundUsageInfo a, AppBackgroundUsageInfo b) {
                return Long.compare(b.backgroundDataBytes, a.backgroundDataBytes);
            }
        });
        return result;
    }
}
