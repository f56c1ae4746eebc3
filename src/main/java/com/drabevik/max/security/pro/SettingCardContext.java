package com.drabevik.max.security.pro;

/**
 * The page that hosts feature-settings rows.
 */
public interface SettingCardContext {
}
