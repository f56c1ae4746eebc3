/*
 * Once verifyReady passes, runs the data store's three-string query with the package name, origin
 * and tag in that order and returns the untyped result; no zzh field is involved, unlike
 * AppInfoQueryCallable.
 */
package com.drabevik.max.security.pro;

import java.util.concurrent.Callable;

final class EventQueryCallable implements Callable {
    private final MeasurementManager owner;
    private final String packageName;
    private final String origin;
    private final String tag;

    EventQueryCallable(MeasurementManager owner, String packageName, String origin, String tag) {
        this.owner = owner;
        this.packageName = packageName;
        this.origin = origin;
        this.tag = tag;
    }

    @Override
    public final Object call() throws Exception {
        this.owner.service.verifyReady();
        return this.owner.service.getDataStore().query(this.packageName, this.origin, this.tag);
    }
}
