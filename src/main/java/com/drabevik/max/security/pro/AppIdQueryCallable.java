/*
 * Once the service container passes verifyReady, queries its data store by the zzh field a and
 * returns the result untyped to the caller of call().
 */
package com.drabevik.max.security.pro;

import com.google.android.gms.measurement.internal.zzh;

import java.util.concurrent.Callable;

final class AppIdQueryCallable implements Callable {
    private final MeasurementManager owner;
    private final zzh appInfo;

    AppIdQueryCallable(MeasurementManager owner, zzh appInfo) {
        this.owner = owner;
        this.appInfo = appInfo;
    }

    @Override
    public final Object call() throws Exception {
        this.owner.service.verifyReady();
        return this.owner.service.getDataStore().queryByAppId(this.appInfo.a);
    }
}
