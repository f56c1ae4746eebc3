package com.drabevik.max.security.pro;

/** The answer of an external content's state check: whether it may be offered. */
public interface ExternalContentCallback {
    void onResult(boolean valid);
}
