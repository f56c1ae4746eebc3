// Stand-in for the ad SDK's entry point (outside code that can't be had): it starts the "no ad"
// placement service of net.vallara.ads.
package com.drabevik.max.security.pro;

import android.app.Application;

import net.vallara.ads.Ads;

public class AdSdk {
    private static final AdSdk INSTANCE = new AdSdk();

    public static AdSdk getInstance() {
        return INSTANCE;
    }

    public void init(Application application) {
        Ads.init(application);
    }
}
