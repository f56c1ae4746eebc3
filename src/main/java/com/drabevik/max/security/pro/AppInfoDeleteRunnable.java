/*
 * Checks that the owner's service container is ready, then asks it to delete the given zzh record;
 * if verifyReady throws, no delete happens.
 */
package com.drabevik.max.security.pro;

import com.google.android.gms.measurement.internal.zzh;

final class AppInfoDeleteRunnable implements Runnable {
    private final MeasurementManager owner;
    private final zzh appInfo;

    AppInfoDeleteRunnable(MeasurementManager owner, zzh appInfo) {
        this.owner = owner;
        this.appInfo = appInfo;
    }

    @Override
    public final void run() {
        this.owner.service.verifyReady();
        this.owner.service.deleteAppInfo(this.appInfo);
    }
}
