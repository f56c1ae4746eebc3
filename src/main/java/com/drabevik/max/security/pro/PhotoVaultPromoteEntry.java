/*
 * Opens PhotoVaultPromoteActivity from the given activity, passing the toolbar and label texts
 * plus the placement and indicated item as extras. It switches screens with no transition
 * animation.
 */
package com.drabevik.max.security.pro;

import android.app.Activity;
import android.content.Intent;

import com.bridazo.test.module.safebox.recommendrule.donepage.PhotoVaultPromoteActivity;

public class PhotoVaultPromoteEntry implements ModuleEntry {
    @Override
    public String getName() {
        return "PhotoVault";
    }

    @Override
    public void launch(Activity sourceActivity, String placement, String indicateItem, String toolbarTitle, CharSequence labelTitle, CharSequence labelSubtitle) {
        Intent intent = new Intent(sourceActivity, PhotoVaultPromoteActivity.class);
        intent.putExtra("EXTRA_KEY_TOOLBAR_TITLE", toolbarTitle);
        intent.putExtra("EXTRA_KEY_LABEL_TITLE", labelTitle);
        intent.putExtra("EXTRA_KEY_LABEL_SUBTITLE", labelSubtitle);
        // The placement goes under the module-name key and indicateItem under the origin key; the
        // names differ, so keep the mapping in step with the reader.
        intent.putExtra("EXTRA_KEY_MODULE_NAME", placement);
        intent.putExtra("EXTRA_KEY_ORIGIN", indicateItem);
        sourceActivity.startActivity(intent);
        // Passing 0 for both animations turns off the enter and exit transition.
        sourceActivity.overridePendingTransition(0, 0);
    }
}
