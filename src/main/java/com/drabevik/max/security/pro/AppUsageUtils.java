package com.drabevik.max.security.pro;

import com.bridazo.test.module.whostealdata.AppBackgroundUsageInfo;
import com.ihs.device.monitor.usage.HSAppMobileUsageInfo;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

/** Helpers of the data usage checks: the hour window, and the apps that use data in the background. */
public class AppUsageUtils {

    /** Whether the local hour now is at least startHour and before endHour. */
    public static boolean isWithinRange(int startHour, int endHour) {
        int hour = Calendar.getInstance().get(Calendar.HOUR_OF_DAY);
        return hour >= startHour && hour < endHour;
    }

    /**
     * The apps that used mobile data in the background, the most first. Each records its
     * background bytes now, to compare a later scan with.
     */
    public static List<AppBackgroundUsageInfo> toBackgroundUsageInfos(List<HSAppMobileUsageInfo> usageInfos) {
        List<AppBackgroundUsageInfo> result = new ArrayList<>();
        for (HSAppMobileUsageInfo info : usageInfos) {
            if (info.getBackgroundBytes() > 0) {
                result.add(new AppBackgroundUsageInfo(info.getPackageName(), info.getBackgroundBytes(), info.getBackgroundBytes()));
            }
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
