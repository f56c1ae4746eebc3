package com.drabevik.max.security.pro;

import com.ihs.app.framework.HSApplication;

/**
 * Keeps the address of the uninstall questionnaire (empty while the questionnaire is off) and the
 * service that was running when it was set. Android gives an app no call after its own removal,
 * so nothing here opens the address.
 */
public class UninstallQuestionnaireHelper {

    public static void setup(Class<?> service, String webAddress, boolean openInBrowser) {
        PrefsHelper prefs = PrefsHelper.getInstance(HSApplication.c(), "optimizer_uninstall_questionnaire");
        prefs.putString("PREF_KEY_WEB_ADDRESS", webAddress == null ? "" : webAddress);
        prefs.putString("PREF_KEY_SERVICE", service.getName());
        prefs.putBoolean("PREF_KEY_OPEN_IN_BROWSER", openInBrowser);
    }
}
