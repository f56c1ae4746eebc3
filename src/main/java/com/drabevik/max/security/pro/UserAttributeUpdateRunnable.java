/*
 * Checks that the owner's service container is ready, then passes the zzfh attribute and its zzh
 * record to updateUserAttribute; a throwing check ends run() before any update takes place.
 */
package com.drabevik.max.security.pro;

import com.google.android.gms.measurement.internal.zzfh;
import com.google.android.gms.measurement.internal.zzh;

final class UserAttributeUpdateRunnable implements Runnable {
    private final MeasurementManager owner;
    private final zzfh attribute;
    private final zzh appInfo;

    UserAttributeUpdateRunnable(MeasurementManager owner, zzfh attribute, zzh appInfo) {
        this.owner = owner;
        this.attribute = attribute;
        this.appInfo = appInfo;
    }

    @Override
    public final void run() {
        this.owner.service.verifyReady();
        this.owner.service.updateUserAttribute(this.attribute, this.appInfo);
    }
}
