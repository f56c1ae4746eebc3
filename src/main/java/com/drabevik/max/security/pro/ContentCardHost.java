package com.drabevik.max.security.pro;

/**
 * The page that shows a content card; it hears which content was clicked or closed.
 */
public interface ContentCardHost {
    void onContentClick(String name);
}
