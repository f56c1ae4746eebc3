/*
 * Memberless EnumLiteMap implementation fixed to the type zzfq.zzb.zzb_2.
 */
package com.drabevik.max.security.pro;

import com.google.android.gms.internal.measurement.zzfq;

public final class EnumTypeMarker implements EnumLiteMap<zzfq.zzb.zzb_2> {
}
