/*
 * Builds the list of Callable tasks for a signal collection run. When environment.zzab() is
 * non-null and zzqt is set, it adds an AdvertisingIdTask after the inherited tasks. In every other
 * case it returns the inherited list as is. create calls the static zza with the context and flag
 * before it constructs each instance.
 */
package com.drabevik.max.security.pro;

import android.content.Context;

import com.google.android.gms.internal.ads.zzba;
import com.google.android.gms.internal.ads.zzcg;
import com.google.android.gms.internal.ads.zzcz;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;

public final class CallableTaskFactory extends zzcg {
    private CallableTaskFactory(Context context, String str, boolean flag) {
        super(context, str, flag);
    }

    public static CallableTaskFactory create(String str, Context context, boolean flag) {
        zza(context, flag);
        return new CallableTaskFactory(context, str, flag);
    }

    @Override
    protected final List<Callable<Void>> zza(zzcz environment, zzba signals, TaskContext taskContext) {
        if (environment.zzab() == null || !this.zzqt) {
            return super.zza(environment, signals, taskContext);
        }
        // Passed to the task as its fifth argument. The task constructor ignores the trailing 24.
        int value = environment.zzx();
        List<Callable<Void>> arrayList = new ArrayList();
        // The inherited tasks are added first, so the AdvertisingIdTask is placed last in the
        // list.
        arrayList.addAll(super.zza(environment, signals, taskContext));
        arrayList.add(new AdvertisingIdTask(environment, "1QeH3Cf7T53ayw17Ebbo9YTdhU+IFx0X5nCtC5gZQym4uicOVPXxYWmMK9k58i8n", "bHJRpFJ+2R5LAbYQUBDMyfYpLd1oiGixlpIqMJOBQPY=", signals, value, 24));
        return arrayList;
    }
}
