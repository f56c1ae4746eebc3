/*
 * Once the owner's service container passes verifyReady, hands the zzfh attribute and its zzh
 * record to insertUserAttribute; if the check throws, run() ends with that exception and nothing
 * is inserted.
 */
package com.drabevik.max.security.pro;

import com.google.android.gms.measurement.internal.zzfh;
import com.google.android.gms.measurement.internal.zzh;

final class UserAttributeInsertRunnable implements Runnable {
    private final MeasurementManager owner;
    private final zzfh attribute;
    private final zzh appInfo;

    UserAttributeInsertRunnable(MeasurementManager owner, zzfh attribute, zzh appInfo) {
        this.owner = owner;
        this.attribute = attribute;
        this.appInfo = appInfo;
    }

    @Override
    public final void run() {
        this.owner.service.verifyReady();
        this.owner.service.insertUserAttribute(this.attribute, this.appInfo);
    }
}
