package com.drabevik.max.security.pro;

/**
 * Clicks of a lock-screen overlay (the vital notification list, its settings, the access guide).
 */
public interface OnClickEventListener {
    void onCloseClicked();

    void onSettingClicked();

    void onItemClicked();

    void onOutsideClicked();
}
