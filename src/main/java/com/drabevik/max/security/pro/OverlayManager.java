package com.drabevik.max.security.pro;

import android.graphics.PixelFormat;
import android.os.Build;
import android.view.Gravity;
import android.view.View;
import android.view.WindowManager;

import com.ihs.app.framework.HSApplication;

import java.util.ArrayList;
import java.util.List;

/**
 * Shows views as full-screen system overlays (needs the overlay permission) and takes them away.
 */
public class OverlayManager {
    private final List<View> overlays = new ArrayList<>();

    private WindowManager windowManager() {
        return (WindowManager) HSApplication.c().getSystemService(android.content.Context.WINDOW_SERVICE);
    }

    public void addOverlay(View view) {
        if (overlays.contains(view)) {
            return;
        }
        WindowManager.LayoutParams params = new WindowManager.LayoutParams(
                WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.MATCH_PARENT,
                Build.VERSION.SDK_INT >= Build.VERSION_CODES.O ? WindowManager.LayoutParams.TYPE_APPLICATION_OVERLAY
                        : WindowManager.LayoutParams.TYPE_PHONE,
                WindowManager.LayoutParams.FLAG_SHOW_WHEN_LOCKED, PixelFormat.TRANSLUCENT);
        params.gravity = Gravity.TOP | Gravity.START;
        try {
            windowManager().addView(view, params);
            overlays.add(view);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void removeOverlay(View view) {
        if (overlays.remove(view)) {
            try {
                windowManager().removeViewImmediate(view);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    public void removeAllOverlays() {
        for (View view : new ArrayList<>(overlays)) {
            removeOverlay(view);
        }
    }
}
