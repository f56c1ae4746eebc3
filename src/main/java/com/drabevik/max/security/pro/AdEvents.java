package com.drabevik.max.security.pro;

/**
 * Events of a native ad that is on screen.
 */
public class AdEvents {

    public interface AdEventListener {
        void onAdViewed();

        void onAdClicked();
    }
}
