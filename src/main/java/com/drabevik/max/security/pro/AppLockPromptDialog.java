package com.drabevik.max.security.pro;

import com.bridazo.test.module.fastboost.FastBoostView;
import com.ihs.app.framework.HSApplication;

/**
 * The boost shown over the app lock screen: a FastBoostView as a full-screen overlay, whose result
 * line is the summary set once the scan ends.
 */
public class AppLockPromptDialog {
    private final OverlayManager overlayManager = new OverlayManager();
    private FastBoostView boostView;

    public void show(String placement, String tips, String title, FastBoostView.BoostListener listener) {
        boostView = new FastBoostView(HSApplication.c());
        overlayManager.addOverlay(boostView);
        boostView.startBoost(placement, tips, title, listener);
    }

    public void setSummary(CharSequence summary) {
        if (boostView != null) {
            boostView.setResultText(summary);
        }
    }

    public void dismiss() {
        if (boostView != null) {
            boostView.release();
            overlayManager.removeAllOverlays();
            boostView = null;
        }
    }
}
