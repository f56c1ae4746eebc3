/*
 * Describes one file and is nested under gen_data in each request entry; Gson writes it with the
 * snake_case keys from the annotations. It is built only through the package-private constructor
 * and has no getters.
 */
package com.drabevik.max.security.pro;

import com.google.gson.annotations.SerializedName;

import java.util.List;

public class ApcGenData {
    @SerializedName("dex_size")
    private Long dexSize;
    /**
     * Null when the installer's hash is unknown; default Gson then leaves the key out.
     */
    @SerializedName("parent_apk")
    private ParentApk parentApk;
    @SerializedName("package_info")
    private PackageInfoPayload packageInfo;
    @SerializedName("certificate_hash")
    private List<String> certificateHash;
    @SerializedName("user_info")
    private UserInfo userInfo;
    @SerializedName("device_info")
    private DeviceInfo deviceInfo;

    ApcGenData(Long dexSize, ParentApk parentApk, PackageInfoPayload packageInfo, List<String> certificateHash, UserInfo userInfo, DeviceInfo deviceInfo) {
        this.dexSize = dexSize;
        this.parentApk = parentApk;
        this.packageInfo = packageInfo;
        this.certificateHash = certificateHash;
        this.userInfo = userInfo;
        this.deviceInfo = deviceInfo;
    }
}
