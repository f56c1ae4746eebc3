/*
 * Calls verifyReady on the owner's service container before inserting the given zzh record, so the
 * insert runs only after that check returns normally.
 */
package com.drabevik.max.security.pro;

import com.google.android.gms.measurement.internal.zzh;

final class AppInfoInsertRunnable implements Runnable {
    private final MeasurementManager owner;
    private final zzh appInfo;

    AppInfoInsertRunnable(MeasurementManager owner, zzh appInfo) {
        this.owner = owner;
        this.appInfo = appInfo;
    }

    @Override
    public final void run() {
        this.owner.service.verifyReady();
        this.owner.service.insertAppInfo(this.appInfo);
    }
}
