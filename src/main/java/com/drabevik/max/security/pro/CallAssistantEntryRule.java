package com.drabevik.max.security.pro;

import android.app.Activity;
import android.content.Intent;

import com.ihs.app.framework.HSApplication;
import com.bridazo.test.HSAppCompatActivity;
import com.bridazo.test.module.callassistant.CallAssistantPromoteActivity;

/**
 * Offers the call assistant when the user leaves the main screen, until the user has once been
 * asked for its permissions from such an offer.
 */
public class CallAssistantEntryRule implements EntryRule {

    /** Whether the call assistant still needs turning on and the user was not asked before. */
    static boolean shouldPromote() {
        return CallPermissionChecker.isAvailable()
                && !(CallPermissionChecker.isCallAssistantEnabled() && CallPermissionChecker.hasPermissions())
                && !PrefsHelper.getPrefs(HSApplication.c(), "optimizer_call_assistant_permission_content").getBoolean("PREF_KEY_PERMISSION_REQUESTED", false);
    }

    static void startPromotion(Activity activity, String entrance) {
        Intent intent = new Intent(activity, CallAssistantPromoteActivity.class);
        intent.putExtra("INTENT_EXTRA_ENTRANCE", entrance);
        activity.startActivity(intent);
    }

    @Override
    public String getName() {
        return "CallAssistant";
    }

    @Override
    public boolean shouldShow() {
        return shouldPromote();
    }

    @Override
    public void launch(HSAppCompatActivity activity) {
        startPromotion(activity, "mainbacklauncher");
    }
}
