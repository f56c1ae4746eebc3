// Stand-in for the ad SDK's error (outside code that can't be had): why a load or show gave no ad.
package com.drabevik.max.security.pro;

public class AdError {
    public static final int NO_FILL = 1;

    private final int code;
    private final String message;

    public AdError(int code, String message) {
        this.code = code;
        this.message = message;
    }

    public static AdError noFill() {
        return new AdError(NO_FILL, "no ad available");
    }

    @Override
    public String toString() {
        return "AdError{" + code + ", " + message + "}";
    }
}
