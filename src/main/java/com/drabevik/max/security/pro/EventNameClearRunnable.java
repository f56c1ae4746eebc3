/*
 * After the service container's verifyReady check, passes the zzad event and the name string to
 * clearEventName; nothing is returned, and a failed check stops the call.
 */
package com.drabevik.max.security.pro;

import com.google.android.gms.measurement.internal.zzad;

final class EventNameClearRunnable implements Runnable {
    private final MeasurementManager owner;
    private final zzad event;
    private final String eventName;

    EventNameClearRunnable(MeasurementManager owner, zzad event, String eventName) {
        this.owner = owner;
        this.event = event;
        this.eventName = eventName;
    }

    @Override
    public final void run() {
        this.owner.service.verifyReady();
        this.owner.service.clearEventName(this.event, this.eventName);
    }
}
