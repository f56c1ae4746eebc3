/*
 * Provides the unprotected-state card, with a fixed layout, the not-safe animation, a fixed text
 * and isSafe false. It never calls a listener, and release has nothing to stop.
 */
package com.drabevik.max.security.pro;

import android.content.Context;
import android.view.ViewGroup;

import com.ihs.app.framework.HSApplication;

public class WebProtectionNotSafeCard implements ProtectionCard {

    private Context mContext;

    @Override
    public LottieCardHolder createView(ViewGroup parent, Context context) {
        this.mContext = context;
        return LottieCardHolder.fromLayout(parent, R.layout.of, context);
    }

    @Override
    public String getLottiePath() {
        return "lottie/web_protection_not_safe.json";
    }

    @Override
    public void setListener(ProtectionCardListener listener) {

    }

    @Override
    public String getText() {
        // getText may run before createView, so it falls back to the application context.
        if (mContext == null) {
            mContext = HSApplication.getContext();
        }
        return mContext.getResources().getString(R.string.arz);
    }

    @Override
    public boolean isSafe() {
        return false;
    }

    @Override
    public void release() {

    }
}
