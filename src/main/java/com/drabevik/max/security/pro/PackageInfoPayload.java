/*
 * JSON form of an app's package facts, copied field for field from InstalledApkInfo in
 * FileInfoRequest.fromEntity and nested under package_info.
 */
package com.drabevik.max.security.pro;

import com.google.gson.annotations.SerializedName;

public class PackageInfoPayload {
    @SerializedName("package_name")
    private String packageName;
    @SerializedName("version_name")
    private String versionName;
    @SerializedName("version_code")
    private Integer versionCode;
    /**
     * Installer package name, empty when PackageManager reported none.
     */
    @SerializedName("package_installer")
    private String packageInstaller;
    /**
     * Always empty when the entity came from InstalledApkInfo.fromPackage.
     */
    @SerializedName("home_activity")
    private String homeActivity;
    @SerializedName("launcher_activity")
    private String launcherActivity;
    /**
     * A 0 or 1 flag, like the next two, as set by fromPackage.
     */
    @SerializedName("launcher_icon_present")
    private Integer launcherIconPresent;
    @SerializedName("device_admin")
    private Integer deviceAdmin;
    @SerializedName("system_app")
    private Integer systemApp;
    /**
     * The JSON key is sdk_minversion, without the underscore the database column has; -1 means the
     * value was not read on that platform.
     */
    @SerializedName("sdk_minversion")
    private Integer sdkMinVersion;
    /**
     * The key likewise lacks the underscore, so sdk_targetversion.
     */
    @SerializedName("sdk_targetversion")
    private Integer sdkTargetVersion;

    public PackageInfoPayload(String packageName, String versionName, Integer versionCode, String packageInstaller, String homeActivity,
                              String launcherActivity, Integer launcherIconPresent, Integer deviceAdmin, Integer systemApp,
                              Integer sdkMinVersion, Integer sdkTargetVersion) {
        this.packageName = packageName;
        this.versionName = versionName;
        this.versionCode = versionCode;
        this.packageInstaller = packageInstaller;
        this.homeActivity = homeActivity;
        this.launcherActivity = launcherActivity;
        this.launcherIconPresent = launcherIconPresent;
        this.deviceAdmin = deviceAdmin;
        this.systemApp = systemApp;
        this.sdkMinVersion = sdkMinVersion;
        this.sdkTargetVersion = sdkTargetVersion;
    }
}
