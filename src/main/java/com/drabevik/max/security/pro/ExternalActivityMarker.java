package com.drabevik.max.security.pro;

/**
 * Marks a page shown outside the app's own task, such as an alert over another app.
 */
public interface ExternalActivityMarker {
}
