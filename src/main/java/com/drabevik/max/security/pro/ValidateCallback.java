package com.drabevik.max.security.pro;

/** The answer of an immediate validation of a placement's content. */
public interface ValidateCallback {
    void onValidated(boolean valid);
}
