/*
 * Lets the owner's processEvent turn the zzad event into the event to keep, then checks readiness
 * and stores that result together with the zzh record.
 */
package com.drabevik.max.security.pro;

import com.google.android.gms.measurement.internal.zzad;
import com.google.android.gms.measurement.internal.zzh;

final class EventStoreRunnable implements Runnable {
    private final MeasurementManager owner;
    private final zzad event;
    private final zzh appInfo;

    EventStoreRunnable(MeasurementManager owner, zzad event, zzh appInfo) {
        this.owner = owner;
        this.event = event;
        this.appInfo = appInfo;
    }

    @Override
    public final void run() {
        // processEvent runs before verifyReady, so it executes even when the readiness check then
        // throws and nothing is stored.
        zzad storedEvent = this.owner.processEvent(this.event, this.appInfo);
        this.owner.service.verifyReady();
        this.owner.service.storeEvent(storedEvent, this.appInfo);
    }
}
