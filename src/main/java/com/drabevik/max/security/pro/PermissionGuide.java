package com.drabevik.max.security.pro;

import android.content.Context;
import android.widget.Toast;

/**
 * The hint shown over the system settings page after permissions were refused for good: it tells
 * the user which switches to turn on. guideType 1006 is the call assistant's permissions.
 */
public class PermissionGuide {

    private static final PermissionGuide INSTANCE = new PermissionGuide();

    public static PermissionGuide getInstance() {
        return INSTANCE;
    }

    public void showGuide(Context context, int guideType) {
        if (guideType == 1006) {
            Toast.makeText(context.getApplicationContext(), R.string.call_permission_guide, Toast.LENGTH_LONG).show();
        }
    }
}
