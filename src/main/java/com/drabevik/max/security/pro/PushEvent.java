package com.drabevik.max.security.pro;

import com.ihs.app.framework.HSApplication;

/**
 * Shows and clicks of one pushed content, counted per content name, and their click rate.
 */
public class PushEvent {
    private static final String PREFS = "optimizer_push_event";

    private final String contentName;
    private final String contentProperty;
    private boolean clicked;

    public PushEvent(String contentName, String contentProperty) {
        this.contentName = contentName;
        this.contentProperty = contentProperty;
    }

    private static PrefsHelper prefs() {
        return PrefsHelper.getInstance(HSApplication.c(), PREFS);
    }

    public void recordShown() {
        prefs().putInt(contentName + "_shown", prefs().getInt(contentName + "_shown", 0) + 1);
        report();
    }

    public void setClicked() {
        clicked = true;
        prefs().putInt(contentName + "_clicked", prefs().getInt(contentName + "_clicked", 0) + 1);
    }

    public void report() {
        Analytics.logEvent("Push_Event", "Content", contentName, "Property", String.valueOf(contentProperty),
                "Action", clicked ? "Clicked" : "Shown");
    }

    /** Clicks per show; a content never shown yet counts as fully clicked. */
    public float getClickRate() {
        int shown = prefs().getInt(contentName + "_shown", 0);
        if (shown == 0) {
            return 1f;
        }
        return (float) prefs().getInt(contentName + "_clicked", 0) / shown;
    }
}
