package com.drabevik.max.security.pro;

import com.ihs.app.framework.HSApplication;

/** Which feature modules the user has used; an unused one is labelled as new. */
public class ModuleUsage {
    private static final String PREFS_NAME = "optimizer_module_usage";

    public static boolean hasUsed(String module) {
        return PrefsHelper.getMultiProcess(HSApplication.c(), PREFS_NAME).getBoolean(module, false);
    }

    public static void markUsed(String module) {
        PrefsHelper.getMultiProcess(HSApplication.c(), PREFS_NAME).putBoolean(module, true);
    }
}
