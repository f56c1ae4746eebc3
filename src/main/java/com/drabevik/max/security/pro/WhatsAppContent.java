package com.drabevik.max.security.pro;

import android.content.Intent;
import android.content.pm.PackageManager;

import com.bridazo.test.HSAppCompatActivity;
import com.bridazo.test.module.whatsappclean.scan.WhatsAppsScanAndDetailActivity;
import com.ihs.app.framework.HSApplication;

/**
 * Recommends the WhatsApp cleaner when the main page opens or a module finishes: while the
 * whether_whatsapp switch is on and WhatsApp is installed, at most once a day.
 */
public class WhatsAppContent implements EntryRule, RateAlertHandler {
    private static final String PREFS_NAME = "optimizer_clean_whats_app";
    private static final String KEY_LAST_SHOWN = "PREF_KEY_LAST_RECOMMENDED_TIME";
    private static final long INTERVAL = 24 * 60 * 60 * 1000L;

    @Override
    public String getName() {
        return "WhatsApp";
    }

    @Override
    public boolean shouldShow() {
        if (!AutopilotConfig.getBoolean("topic-1532058998977-468", "whether_whatsapp", false)) {
            return false;
        }
        try {
            HSApplication.c().getPackageManager().getApplicationInfo("com.whatsapp", 0);
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
        long lastShown = PrefsHelper.getPrefs(HSApplication.c(), PREFS_NAME).getLong(KEY_LAST_SHOWN, 0L);
        return System.currentTimeMillis() - lastShown >= INTERVAL;
    }

    @Override
    public boolean shouldShow(String moduleName) {
        return shouldShow();
    }

    @Override
    public void launch(HSAppCompatActivity activity) {
        show(activity);
    }

    @Override
    public void show(HSAppCompatActivity activity) {
        PrefsHelper.getPrefs(HSApplication.c(), PREFS_NAME).putLong(KEY_LAST_SHOWN, System.currentTimeMillis());
        activity.startActivity(new Intent(activity, WhatsAppsScanAndDetailActivity.class).putExtra("EXTRA_ORIGIN_NAME", getName()));
    }
}
