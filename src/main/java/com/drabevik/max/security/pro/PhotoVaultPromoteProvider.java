/*
 * Recommends the photo vault only while the safe box style isn't "none" and its done page has not
 * been shown; the placement argument is ignored.
 */
package com.drabevik.max.security.pro;

import android.text.TextUtils;

public class PhotoVaultPromoteProvider implements ContentRecommendRule {

    @Override
    public boolean shouldShow(String Placement) {
        return !TextUtils.equals(SafeBoxUtils.getStyle(), "none") && !PhotoVaultPrefs.isDonePageShowed();
    }

    @Override
    public ModuleEntry getModuleEntry() {
        return new PhotoVaultPromoteEntry();
    }

    @Override
    public String getName() {
        return "PhotoVault";
    }
}
