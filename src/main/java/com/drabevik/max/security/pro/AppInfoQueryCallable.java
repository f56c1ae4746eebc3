/*
 * Runs the data store's three-argument query with the zzh field a, a package name and an origin,
 * and returns the result untyped.
 */
package com.drabevik.max.security.pro;

import com.google.android.gms.measurement.internal.zzh;

import java.util.concurrent.Callable;

final class AppInfoQueryCallable implements Callable {
    private final MeasurementManager owner;
    private final zzh appInfo;
    private final String packageName;
    private final String origin;

    AppInfoQueryCallable(MeasurementManager owner, zzh appInfo, String packageName, String origin) {
        this.owner = owner;
        this.appInfo = appInfo;
        this.packageName = packageName;
        this.origin = origin;
    }

    @Override
    public final Object call() throws Exception {
        // The readiness check comes before getDataStore; if it throws, call() passes the exception
        // on and no query is made.
        this.owner.service.verifyReady();
        return this.owner.service.getDataStore().query(this.appInfo.a, this.packageName, this.origin);
    }
}
