// Stand-in for the ad SDK's native ad (outside code that can't be had). The "no ad" service never
// hands one out; the type keeps the state that callers read.
package com.drabevik.max.security.pro;

public class NativeAd {

    public interface AdClickListener {
        default void onClick() {
        }

        default void onAdClicked() {
        }
    }

    public static class AdData {
        private final String type;

        public AdData(String type) {
            this.type = type;
        }

        public String getType() {
            return type;
        }
    }

    private final AdData adData;
    private boolean released;
    private AdClickListener adClickListener;
    private AdClickListener clickListener;

    public NativeAd(String type) {
        adData = new AdData(type);
    }

    public AdData getAdData() {
        return adData;
    }

    public boolean isExpired() {
        return false;
    }

    public boolean isClosed() {
        return false;
    }

    public boolean isReleased() {
        return released;
    }

    public void release() {
        released = true;
        adClickListener = null;
        clickListener = null;
    }

    public void setAdClickListener(AdClickListener listener) {
        adClickListener = listener;
    }

    public void setClickListener(AdClickListener listener) {
        clickListener = listener;
    }
}
