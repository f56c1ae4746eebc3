/*
 * Supplies the Mavapi SDK configuration with a fixed update server address and pinned public keys
 * string; the engine's getState() builds it before initializing the SDK.
 */
package com.drabevik.max.security.pro;

import android.content.Context;

import com.brarilia.mavapi.MavapiConfig;

public class BrariliaConfig extends MavapiConfig {
    BrariliaConfig(Context context) {
        super(context);
    }
    @Override
    public String getUpdateServers() {
        return "https://free.brarilia-update.com/update/";
    }

    @Override
    public String getPinnedSslPublicKeys() {
        return "";
    }

}
