/*
 * ContentObserver that, on every change notification, sets the flag returned by zzsg.zzsy() to
 * true.
 */
package com.drabevik.max.security.pro;

import android.database.ContentObserver;
import android.os.Handler;

import com.google.android.gms.internal.measurement.zzsg;

public final class SettingsObserver extends ContentObserver {
    public SettingsObserver(Handler handler) {
        super(null);
    }

    @Override
    public final void onChange(boolean selfChange) {
        zzsg.zzsy().set(true);
    }
}
