package com.drabevik.max.security.pro;

import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;

import com.ihs.app.framework.HSApplication;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/** The installed apps and their labels; labels are cached once read (preload reads them all). */
public class AppInfoManager {

    private static final AppInfoManager INSTANCE = new AppInfoManager();
    private final Map<String, String> labels = new ConcurrentHashMap<>();

    public static AppInfoManager getInstance() {
        return INSTANCE;
    }

    public static void preload() {
        for (ApplicationInfo info : INSTANCE.getInstalledApplications()) {
            INSTANCE.getAppName(info);
        }
    }

    private PackageManager pm() {
        return HSApplication.c().getPackageManager();
    }

    public List<ApplicationInfo> getInstalledApplications() {
        return pm().getInstalledApplications(0);
    }

    public List<String> getInstalledPackages() {
        List<String> packages = new ArrayList<>();
        for (ApplicationInfo info : getInstalledApplications()) {
            packages.add(info.packageName);
        }
        return packages;
    }

    /** null when the package is not installed. */
    public ApplicationInfo getApplicationInfo(String packageName) {
        try {
            return pm().getApplicationInfo(packageName, 0);
        } catch (PackageManager.NameNotFoundException e) {
            return null;
        }
    }

    public String getAppName(ApplicationInfo info) {
        String label = labels.get(info.packageName);
        if (label == null) {
            label = String.valueOf(info.loadLabel(pm()));
            labels.put(info.packageName, label);
        }
        return label;
    }

    /** null when the package is not installed. */
    public String getAppName(String packageName) {
        String label = labels.get(packageName);
        if (label != null) {
            return label;
        }
        ApplicationInfo info = getApplicationInfo(packageName);
        return info == null ? null : getAppName(info);
    }

    public String getAppLabel(String packageName) {
        return getAppName(packageName);
    }
}
