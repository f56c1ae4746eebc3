package com.drabevik.max.security.pro;

import android.app.Activity;
import android.content.Intent;

/** Opens a screen of this app from another. */
public class ActivityNavigator {

    public static void navigate(Activity from, Class<? extends Activity> to) {
        from.startActivity(new Intent(from, to));
    }
}
