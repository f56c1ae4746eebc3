/*
 * Callbacks a component calls to check whether an activity qualifies and to report its resume and
 * pause.
 */
package com.drabevik.max.security.pro;

import android.app.Activity;

public interface ActivityHook {
    boolean isActivityEligible(Activity activity);

    void onActivityResumed(Activity activity);

    void onActivityPaused(Activity activity);
}
