// Stand-in for the ad SDK's interstitial ad held in another process (outside code that can't be
// had). The "no ad" service never hands one out.
package com.drabevik.max.security.pro;

import android.os.RemoteException;

public class RemoteInterstitialAd {
    private final InterstitialAd ad;

    public RemoteInterstitialAd(String adUnitId) {
        ad = new InterstitialAd(adUnitId);
    }

    public String getAdUnitId() throws RemoteException {
        return ad.getVendorConfig().getAdUnitId();
    }

    public void setEventListener(InterstitialAd.InterstitialAdEventListener listener) throws RemoteException {
        ad.setEventListener(listener);
    }

    public void show() throws RemoteException {
        ad.show(null, "");
    }

    public void release() throws RemoteException {
        ad.release();
    }
}
