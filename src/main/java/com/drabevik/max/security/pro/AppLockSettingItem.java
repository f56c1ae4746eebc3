package com.drabevik.max.security.pro;

import android.content.Context;
import android.content.Intent;

import com.bridazo.test.module.appprotect.AppLockHomeActivity;
import com.bridazo.test.module.appprotect.AppLockProvider;
import com.bridazo.test.module.appprotect.guide.GuideAppProtectedActivity;

/** Settings row of the app lock: its home while it is on, else its guide. */
public class AppLockSettingItem extends OpenSettingItem {

    public AppLockSettingItem() {
        super(R.string.ai4, R.string.glue_app_lock_summary);
    }

    @Override
    void open(Context context) {
        if (AppLockProvider.isAppLockEnabled()) {
            context.startActivity(new Intent(context, AppLockHomeActivity.class));
        } else {
            context.startActivity(new Intent(context, GuideAppProtectedActivity.class).putExtra("INTENT_EXTRA_ENTRANCE", "ENTRANCE_VALUE_SETTINGS"));
        }
    }
}
