/*
 * Handles session start and end broadcasts: each one runs a pending junk clean, and a start for a
 * new session id also records that id. A new start then marks the session valid while it is
 * younger than a remotely configured expiry. Both actions share the needs-clean flag held by
 * JunkCleanManager.
 */
package com.bridazo.test.junkmanager;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.drabevik.max.security.pro.RemoteConfig;
import com.drabevik.max.security.pro.JunkCleanManager;

public class SessionReceiver extends BroadcastReceiver {
    @Override
    public void onReceive(Context context, Intent intent) {
        switch (intent.getAction()) {
            case "hs.app.session.SESSION_START": {
                // Only a start whose id differs from the stored one is processed, so a repeated
                // start for the same session does nothing; a missing id reads as -2.
                if (JunkCleanManager.getSessionId() != intent.getIntExtra("hs.app.session.SESSION_ID", -2)) {
                    JunkCleanManager.setSessionId(intent.getIntExtra("hs.app.session.SESSION_ID", -2));

                    // The flag is cleared before the clean starts, so a later start or end event
                    // does not start it again unless the flag is set anew.
                    if (JunkCleanManager.needsClean()) {
                        JunkCleanManager.setNeedsClean(false);

                        JunkCleanManager.startClean();
                    }

                    long now = System.currentTimeMillis();
                    long sessionLiveTime = now - JunkCleanManager.getSessionStartTime();
                    // ExpireTime is in minutes with a default of 2, giving 2 × 60 × 1000 = 120000
                    // ms; a session that began 90 s ago is then marked valid.
                    long configScanTimeOut = 1000 * 60 * RemoteConfig.getConfigValue(2, new String[]{"Application", "Modules", "Junk", "ExpireTime"});

                    if (sessionLiveTime < configScanTimeOut) {
                        JunkCleanManager.setSessionValid(true);
                    } else {
                        JunkCleanManager.setSessionValid(false);
                    }
                }
                break;
            }
            case "hs.app.session.SESSION_END": {
                if (JunkCleanManager.needsClean()) {
                    JunkCleanManager.setNeedsClean(false);
                    JunkCleanManager.startClean();
                }
                break;
            }
        }
    }
}
