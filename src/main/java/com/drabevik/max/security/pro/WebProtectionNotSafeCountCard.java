/*
 * Provides the unprotected-state card that shows the scanned count. It uses the same not-safe
 * animation as the plain variant and its own layout. It sends no listener updates and holds
 * nothing to release.
 */
package com.drabevik.max.security.pro;

import android.content.Context;
import android.view.ViewGroup;

import com.ihs.app.framework.HSApplication;

public class WebProtectionNotSafeCountCard implements ProtectionCard {
    private Context mContext;

    @Override
    public LottieCardHolder createView(ViewGroup parent, Context context) {
        this.mContext = context;
        return LottieCardHolder.fromLayout(parent, R.layout.oh, context);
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
        // Falls back to the application context when createView has not run yet.
        if (mContext == null) {
            mContext = HSApplication.getContext();
        }
        // Read on each call, so the text reflects the count stored at that moment.
        int scanTimes = WebProtectionPrefs.getScannedCount();
        return mContext.getResources().getString(R.string.arw, scanTimes);
    }

    @Override
    public boolean isSafe() {
        return false;
    }

    @Override
    public void release() {

    }
}
