package com.drabevik.max.security.pro;

import com.bridazo.test.HSAppCompatActivity;

/**
 * A pop-up that the main page may show when the user comes back from a module.
 */
public interface RateAlertHandler {
    String getName();

    boolean shouldShow(String moduleName);

    void show(HSAppCompatActivity activity);
}
