package com.drabevik.max.security.pro;

/** The answer of a content check: whether the content may be shown now. */
public interface ContentCallback {
    void onContentChecked(boolean valid);
}
