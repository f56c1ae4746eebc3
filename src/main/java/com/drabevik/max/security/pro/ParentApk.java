/*
 * Carries the installer's APK hash under the sha_256 key inside the parent_apk block.
 */
package com.drabevik.max.security.pro;

import com.google.gson.annotations.SerializedName;

public class ParentApk {
    @SerializedName("sha_256")
    private String sha256;

    public ParentApk(String sha256) {
        this.sha256 = sha256;
    }
}
