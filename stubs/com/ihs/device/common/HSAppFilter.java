// Stand-in for the com.ihs device SDK's app filter (outside code that can't be had): which installed
// apps a scan or a list takes.
package com.ihs.device.common;

import android.content.Context;
import android.content.pm.ApplicationInfo;

public class HSAppFilter {

    private boolean withoutSystemApps;

    /** The filter that also leaves out system apps and this app itself. */
    public HSAppFilter a() {
        HSAppFilter filter = new HSAppFilter();
        filter.withoutSystemApps = true;
        return filter;
    }

    public boolean accepts(Context context, ApplicationInfo info) {
        if (!withoutSystemApps) {
            return true;
        }
        return (info.flags & ApplicationInfo.FLAG_SYSTEM) == 0 && !info.packageName.equals(context.getPackageName());
    }
}
