/*
 * After verifyReady passes, runs the data store's three-string update with the package name,
 * origin and tag in that order; the untyped result goes back to the caller, and a failed check
 * ends call() with its exception.
 */
package com.drabevik.max.security.pro;

import java.util.concurrent.Callable;

final class EventUpdateCallable implements Callable {
    private final MeasurementManager owner;
    private final String packageName;
    private final String origin;
    private final String tag;

    EventUpdateCallable(MeasurementManager owner, String packageName, String origin, String tag) {
        this.owner = owner;
        this.packageName = packageName;
        this.origin = origin;
        this.tag = tag;
    }

    @Override
    public final Object call() throws Exception {
        this.owner.service.verifyReady();
        return this.owner.service.getDataStore().update(this.packageName, this.origin, this.tag);
    }
}
