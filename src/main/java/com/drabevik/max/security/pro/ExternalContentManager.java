package com.drabevik.max.security.pro;

import android.content.Context;
import android.graphics.PixelFormat;
import android.os.Build;
import android.view.Gravity;
import android.view.View;
import android.view.WindowManager;

import com.ihs.app.framework.HSApplication;

/**
 * Shows one banner at a time at the top of the screen, over other apps.
 */
public class ExternalContentManager {
    private static final ExternalContentManager INSTANCE = new ExternalContentManager();

    private View bannerView;

    public static ExternalContentManager getInstance() {
        return INSTANCE;
    }

    /** Replaces a banner already shown. Without the overlay permission nothing is shown. */
    public void showBanner(View view) {
        dismissBanner();
        WindowManager.LayoutParams params = new WindowManager.LayoutParams(
                WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.WRAP_CONTENT,
                Build.VERSION.SDK_INT >= 26 ? WindowManager.LayoutParams.TYPE_APPLICATION_OVERLAY : WindowManager.LayoutParams.TYPE_PHONE,
                WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE, PixelFormat.TRANSLUCENT);
        params.gravity = Gravity.TOP;
        try {
            windowManager().addView(view, params);
            bannerView = view;
        } catch (RuntimeException e) {
            Logger.warn("ExternalContentManager", "showBanner() failed: " + e);
        }
    }

    public void dismissBanner() {
        if (bannerView != null) {
            try {
                windowManager().removeView(bannerView);
            } catch (RuntimeException e) {
                Logger.warn("ExternalContentManager", "dismissBanner() failed: " + e);
            }
            bannerView = null;
        }
    }

    private static WindowManager windowManager() {
        return (WindowManager) HSApplication.getContext().getSystemService(Context.WINDOW_SERVICE);
    }
}
