package com.drabevik.max.security.pro;

import android.content.Context;
import android.widget.Toast;

/**
 * Shows how to grant a permission while the system settings screen is in front: the guide text as a
 * long toast over it. type names the permission (e.g. 1003, accessibility).
 */
public class PermissionGuideManager {

    private static final PermissionGuideManager INSTANCE = new PermissionGuideManager();
    private Toast toast;

    public static PermissionGuideManager getInstance() {
        return INSTANCE;
    }

    public void showGuide(Context context, String guide, int type) {
        dismissGuide();
        if (guide != null && guide.length() > 0) {
            Logger.log("PermissionGuide", "show guide for " + type);
            toast = Toast.makeText(context.getApplicationContext(), guide, Toast.LENGTH_LONG);
            toast.show();
        }
    }

    public void dismissGuide() {
        if (toast != null) {
            toast.cancel();
            toast = null;
        }
    }
}
