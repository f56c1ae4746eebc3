package com.drabevik.max.security.pro;

/** Whether a module is switched on in the remote config (Application/Modules/NAME/Enable, off by default). */
public class ModuleConfig {

    public static boolean isEnabled(String moduleName) {
        return RemoteConfig.getBoolean(false, "Application", "Modules", moduleName, "Enable");
    }
}
