package com.drabevik.max.security.pro;

import android.content.Context;
import android.content.pm.ApplicationInfo;

import com.ihs.app.framework.HSApplication;
import com.ihs.device.common.HSAppFilter;
import com.ihs.device.common.HSAppInfo;

import java.util.ArrayList;
import java.util.List;

/** Lists the installed apps that a filter takes, as records of the given class (made from the package name). */
public class AppInfoLoader {

    public static <T extends HSAppInfo> List<T> loadAppInfos(Class<T> type, HSAppFilter filter) {
        Context context = HSApplication.c();
        List<T> infos = new ArrayList<>();
        for (ApplicationInfo app : context.getPackageManager().getInstalledApplications(0)) {
            if (filter != null && !filter.accepts(context, app)) {
                continue;
            }
            try {
                infos.add(type.getConstructor(String.class).newInstance(app.packageName));
            } catch (ReflectiveOperationException e) {
                throw new IllegalArgumentException(type + " needs a constructor (String packageName)", e);
            }
        }
        return infos;
    }
}
