/*
 * Serves both as the query body sent to the backend and as the parsed reply, with the hashes under
 * the sha256 key.
 */
package com.drabevik.max.security.pro;

import com.google.gson.JsonElement;
import com.google.gson.annotations.SerializedName;

public class ApcRequest {
    @SerializedName("sha256")
    private JsonElement hashes;
    @SerializedName("metadata")
    private UserMetadata metadata;
    @SerializedName("flags")
    private Integer flags;

    public ApcRequest(JsonElement hashToSubapkHashes, UserMetadata metadata, Integer flags) {
        this.hashes = hashToSubapkHashes;
        this.metadata = metadata;
        this.flags = flags;
    }

    public JsonElement getHashes() {
        return hashes;
    }
}
