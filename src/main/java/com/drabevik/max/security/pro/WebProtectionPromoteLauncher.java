/*
 * Opens the web protection promote activity as a module entry, passing the launch arguments
 * through as intent extras.
 */
package com.drabevik.max.security.pro;

import android.app.Activity;
import android.content.Intent;

import com.bridazo.test.module.webprotectionforppp.recommendrule.WebProtectionPromoteActivity;

public class WebProtectionPromoteLauncher implements ModuleEntry {

    @Override
    public String getName() {
        return "WebProtection";
    }

    @Override
    public void launch(Activity activity, String placement, String moduleName, String suggestedAppName, CharSequence sourceName, CharSequence destinationName) {
        final Intent intent = new Intent(activity, WebProtectionPromoteActivity.class);
        intent.putExtra("EXTRA_KEY_TOOLBAR_TITLE", suggestedAppName);
        intent.putExtra("EXTRA_KEY_LABEL_TITLE", sourceName);
        intent.putExtra("EXTRA_KEY_LABEL_SUBTITLE", destinationName);
        // placement is stored under EXTRA_KEY_MODULE_NAME and moduleName under EXTRA_KEY_ORIGIN,
        // so the receiving activity must read them under these keys.
        intent.putExtra("EXTRA_KEY_MODULE_NAME", placement);
        intent.putExtra("EXTRA_KEY_ORIGIN", moduleName);
        activity.startActivity(intent);
        // Zero resource ids turn off the enter and exit transition animations.
        activity.overridePendingTransition(0, 0);
    }
}
