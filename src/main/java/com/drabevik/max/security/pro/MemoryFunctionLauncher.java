/*
 * Opens the main screen on its memory function, tagging the origin as SmartLock, after requesting
 * an interstitial preload.
 */
package com.drabevik.max.security.pro;

import android.content.Intent;

import com.ihs.app.framework.HSApplication;
import com.bridazo.test.main.MainActivity;

public class MemoryFunctionLauncher {

    public static void launchMemoryFunction() {
        AdPlacementUtils.preloadInterstitial(true);
        final Intent intent = new Intent(HSApplication.c(), MainActivity.class);
        // NEW_TASK is needed to start an activity from the application context; CLEAR_TOP with
        // SINGLE_TOP reuses an existing MainActivity and delivers the extras through onNewIntent.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
        intent.putExtra("EXTRA_KEY_FUNCTION_NAME_JUMP_TO", "EXTRA_VALUE_MEMORY");
        intent.putExtra("EXTRA_ORIGIN_NAME", "SmartLock");
        HSApplication.c().startActivity(intent);
    }

}
