package com.drabevik.max.security.pro;

import com.ihs.app.framework.HSApplication;

/**
 * Notices an app update: it keeps the version code it last saw and logs the upgrade when the
 * installed one differs. The first check after a fresh install only records the version.
 */
public class UpgradeChecker {

    public static void check() {
        PrefsHelper prefs = PrefsHelper.get(HSApplication.getContext(), "optimizer_upgrade_alert");
        int installed = HSApplication.i().b;
        int lastSeen = prefs.getInt("PREF_KEY_LAST_VERSION_CODE", -1);
        if (lastSeen != installed) {
            if (lastSeen != -1) {
                Analytics.logEvent("App_Upgraded", "From", String.valueOf(lastSeen), "To", String.valueOf(installed));
            }
            prefs.putInt("PREF_KEY_LAST_VERSION_CODE", installed);
        }
    }
}
