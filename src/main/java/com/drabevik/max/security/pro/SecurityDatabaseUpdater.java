package com.drabevik.max.security.pro;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Build;

import com.ihs.app.framework.HSApplication;

/**
 * The automatic virus database update: at the app's start, an engine that is not ready to scan is
 * updated in the scan service; a silent-update request of the engine (after a failed update) runs
 * it again. A good update marks the next scan as the first after it.
 */
public class SecurityDatabaseUpdater {

    private static final SecurityEngineAgent engineAgent = new SecurityEngineAgent();

    public static void init() {
        BroadcastReceiver silentUpdateReceiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                update();
            }
        };
        IntentFilter filter = new IntentFilter("com.ihs.device.clean.security.SILENT_UPDATE");
        if (Build.VERSION.SDK_INT >= 33) {
            HSApplication.c().registerReceiver(silentUpdateReceiver, filter, Context.RECEIVER_NOT_EXPORTED);
        } else {
            HSApplication.c().registerReceiver(silentUpdateReceiver, filter);
        }
        if (!EngineUpdateManager.getInstance().isEngineReady()) {
            Intent intent = new Intent("com.ihs.device.clean.security.ENGINE_AUTO_UPDATE");
            intent.setPackage(HSApplication.c().getPackageName());
            HSApplication.c().sendBroadcast(intent);
            update();
        }
    }

    private static void update() {
        engineAgent.addListener(new SecurityListeners.EngineScanListener() {
            @Override
            public void onProgress(int progress) {
            }

            @Override
            public void onStarted() {
            }

            @Override
            public void onFinished(long time) {
                PrefsManager.getInstance(HSApplication.c(), "LIB_CLEAN_PREFS").putBoolean("FIRST_SCAN_AFTER_UPDATE_AVL", true);
            }

            @Override
            public void onFailed(int code, String message) {
                Logger.debug("SecurityDatabaseUpdater", "update failed: " + code + " " + message);
            }
        });
        engineAgent.startService(true);
    }
}
