package com.drabevik.max.security.pro;

/**
 * A rate pop-up that a module's done page may show.
 */
public interface RateAlertPopupHandler extends RateAlertHandler {
}
