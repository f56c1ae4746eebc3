/*
 * A typed Callable that yields bytes: it checks that the owner's service container is ready, then
 * returns what getEventPayload builds from the zzad event and the package name. Exceptions from
 * either step reach the caller of call().
 */
package com.drabevik.max.security.pro;

import com.google.android.gms.measurement.internal.zzad;

import java.util.concurrent.Callable;

final class EventPayloadCallable implements Callable<byte[]> {
    private final MeasurementManager owner;
    private final zzad event;
    private final String packageName;

    EventPayloadCallable(MeasurementManager owner, zzad event, String packageName) {
        this.owner = owner;
        this.event = event;
        this.packageName = packageName;
    }

    @Override
    public final byte[] call() throws Exception {
        this.owner.service.verifyReady();
        return this.owner.service.getEventPayload(this.event, this.packageName);
    }
}
