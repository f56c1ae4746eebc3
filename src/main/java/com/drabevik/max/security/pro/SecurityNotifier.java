package com.drabevik.max.security.pro;

import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;

import com.bridazo.test.module.security.scanresult.ScanResultActivity;
import com.ihs.app.framework.HSApplication;
import com.ihs.device.clean.security.HSSecurityInfo;

import java.util.LinkedHashSet;
import java.util.Set;

/**
 * The notification of threats found and not yet handled: each threat a scan finds updates it, a
 * tap opens the scan result, and a new scan clears it.
 */
public class SecurityNotifier {
    static final int NOTIFICATION_ID = 803015;
    private static final SecurityNotifier INSTANCE = new SecurityNotifier();
    private final Set<String> threats = new LinkedHashSet<>();

    public static SecurityNotifier getInstance() {
        return INSTANCE;
    }

    private NotificationManager manager() {
        return (NotificationManager) HSApplication.c().getSystemService(Context.NOTIFICATION_SERVICE);
    }

    public synchronized void clear() {
        threats.clear();
        manager().cancel(NOTIFICATION_ID);
    }

    public synchronized void addThreat(HSSecurityInfo info) {
        if (!threats.add(info.getPackageName())) {
            return;
        }
        Context context = HSApplication.c();
        Intent intent = new Intent(context, ScanResultActivity.class).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.putExtra("EXTRA_KEY_VIRUS_TYPE", 0);
        PendingIntent pendingIntent = PendingIntent.getActivity(context, NOTIFICATION_ID, intent, PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
        manager().notify(NOTIFICATION_ID, NotificationBuilder.create(context, "Security")
                .setSmallIcon(R.drawable.afg)
                .setContentTitle(context.getResources().getQuantityString(R.plurals.security_threats_found, threats.size(), threats.size()))
                .setContentText(context.getString(R.string.security_threat_text, info.getAppName(), info.l()))
                .setContentIntent(pendingIntent)
                .setAutoCancel(true)
                .build());
    }
}
