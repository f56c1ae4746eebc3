/*
 * Builds the JSON entry sent for one app, with the APK size at top level and everything else under
 * gen_data.
 */
package com.drabevik.max.security.pro;

import com.google.gson.annotations.SerializedName;

import java.util.Arrays;

public class FileInfoRequest {
    @SerializedName("size")
    private Long size;
    @SerializedName("gen_data")
    private ApcGenData genData;



    public FileInfoRequest(Long size, ApcGenData genData) {
        this.size = size;
        this.genData = genData;
    }


    /**
     * The installer hash becomes a parent_apk object only when it is non-null. The stored
     * comma-joined certificate list is split back into a list; String.split drops trailing empty
     * strings, so a stored "h1,h2," yields [h1, h2].
     */
    public static FileInfoRequest fromEntity(InstalledApkInfo apkInfo, String installerApkHash, UserInfo userInfo, DeviceInfo deviceInfo) {

        PackageInfoPayload pkgInfo = new PackageInfoPayload(
                apkInfo.packageName, apkInfo.versionName, apkInfo.versionCode,
                apkInfo.packageInstaller, apkInfo.homeActivity, apkInfo.launcherActivity,
                apkInfo.launcherIconPresent, apkInfo.deviceAdmin, apkInfo.systemApp, apkInfo.sdkMinVersion,
                apkInfo.sdkTargetVersion
        );

        ApcGenData apcGenData = new ApcGenData(apkInfo.dexSize, installerApkHash != null ? new ParentApk(installerApkHash) : null,
                pkgInfo, Arrays.asList(apkInfo.certificateHash.split(",")), userInfo, deviceInfo);

        return new FileInfoRequest(apkInfo.size, apcGenData);
    }
}
