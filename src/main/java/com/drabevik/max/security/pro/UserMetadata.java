/*
 * Request metadata that carries the caller-supplied user identifier under the user_randid key.
 */
package com.drabevik.max.security.pro;

import com.google.gson.annotations.SerializedName;

public class UserMetadata {
    @SerializedName("user_randid")
    private String randId;

    public UserMetadata(String randId) {
        this.randId = randId;
    }
}
