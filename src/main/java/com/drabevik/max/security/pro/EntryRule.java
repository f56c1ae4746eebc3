package com.drabevik.max.security.pro;

import com.bridazo.test.HSAppCompatActivity;

/**
 * Something the main page may open on entering or leaving: it says whether it should show now,
 * and opens it.
 */
public interface EntryRule {
    String getName();

    boolean shouldShow();

    void launch(HSAppCompatActivity activity);
}
