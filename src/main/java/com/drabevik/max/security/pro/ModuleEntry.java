package com.drabevik.max.security.pro;

import android.app.Activity;

/**
 * A page that a finished module can open instead of its plain result page.
 */
public interface ModuleEntry {
    String getName();

    void launch(Activity activity, String moduleName, String origin, String toolbarTitle, CharSequence labelTitle, CharSequence labelSubtitle);
}
