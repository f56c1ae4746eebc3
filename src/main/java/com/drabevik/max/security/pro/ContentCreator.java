package com.drabevik.max.security.pro;

/**
 * Makes a content card when its content may be promoted now.
 */
public interface ContentCreator {
    String getContentType();

    boolean isValid2();

    ContentCard createContent();
}
