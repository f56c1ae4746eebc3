package com.drabevik.max.security.pro;

import android.os.Build;
import android.provider.Settings;

import com.ihs.app.framework.HSApplication;

/**
 * The smart dock popup, offered after the user unlocks the phone: while the popup switch is on
 * and the app may draw over other apps, it shows the predicted apps (when there are four).
 */
public class SmartDockExternalContent implements ExternalContent {
    private SmartDockPopupManager popupManager;

    @Override
    public String getName() {
        return "SmartDockPopup";
    }

    @Override
    public void checkValid(ExternalContentCallback callback) {
        callback.onResult(ApiLevelChecker.isSmartDockSupported() && SmartDockSettings.isSmartDockPopupEnabled()
                && (Build.VERSION.SDK_INT < Build.VERSION_CODES.M || Settings.canDrawOverlays(HSApplication.c())));
    }

    @Override
    public void showNotification() {
        if (popupManager == null) {
            popupManager = new SmartDockPopupManager();
        }
        popupManager.refreshPopupData();
    }
}
