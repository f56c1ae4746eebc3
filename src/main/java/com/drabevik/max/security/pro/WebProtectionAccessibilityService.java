package com.drabevik.max.security.pro;

import android.accessibilityservice.AccessibilityService;
import android.content.Intent;
import android.view.accessibility.AccessibilityEvent;

/**
 * The accessibility service that web protection reads the browser's address bar through (see
 * res/xml/web_protection_accessibility.xml); it passes everything on to AccessibilityMonitor.
 */
public class WebProtectionAccessibilityService extends AccessibilityService {

    @Override
    protected void onServiceConnected() {
        super.onServiceConnected();
        AccessibilityMonitor.getInstance().onServiceConnected();
    }

    @Override
    public void onAccessibilityEvent(AccessibilityEvent event) {
        AccessibilityMonitor.getInstance().onEvent(event);
    }

    @Override
    public void onInterrupt() {
    }

    @Override
    public boolean onUnbind(Intent intent) {
        AccessibilityMonitor.getInstance().onServiceGone();
        return super.onUnbind(intent);
    }
}
