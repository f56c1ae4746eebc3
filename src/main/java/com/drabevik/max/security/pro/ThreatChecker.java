package com.drabevik.max.security.pro;

import com.bridazo.test.module.security.SecurityProvider;
import com.ihs.app.framework.HSApplication;
import com.ihs.device.clean.security.HSSecurityInfo;

/** Whether a scanned item is a threat to show: found by the engine and not ignored by the user. */
public class ThreatChecker {

    public static boolean isThreat(HSSecurityInfo info) {
        return info != null && info.e() > 0
                && !SecurityProvider.getIgnoredApps(HSApplication.c()).contains(info.getPackageName());
    }
}
