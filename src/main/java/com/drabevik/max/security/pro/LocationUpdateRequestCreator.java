/*
 * Parcelable.Creator that reads a zzbf from tagged fields: a version, a zzbd request, three
 * binders and a PendingIntent, stopping at the end position from the object header.
 */
package com.drabevik.max.security.pro;

import android.app.PendingIntent;
import android.os.IBinder;
import android.os.Parcel;
import android.os.Parcelable;

import com.google.android.gms.internal.location.zzbd;
import com.google.android.gms.internal.location.zzbf;

public final class LocationUpdateRequestCreator implements Parcelable.Creator {
    @Override
    public final Object createFromParcel(Parcel parcel) {
        IBinder binder6 = null;
        IBinder binder5 = null;
        PendingIntent pendingIntent = null;
        IBinder binder3 = null;
        zzbd request = null;
        int end = ParcelReader.validateObjectHeader(parcel);
        // If field 1 is absent the version stays 1, and every other field stays null.
        int version = 1;
        while (parcel.dataPosition() < end) {
            int header = ParcelReader.readHeader(parcel);
            // Each id fills one constructor argument; unknown ids are skipped, and a repeated id
            // overwrites the earlier value.
            switch (ParcelReader.getFieldId(header)) {
                case 1:
                    version = ParcelReader.readInt(parcel, header);
                    break;
                case 2:
                    request = ParcelReader.createParcelable(parcel, header, zzbd.CREATOR);
                    break;
                case 3:
                    binder3 = ParcelReader.readIBinder(parcel, header);
                    break;
                case 4:
                    pendingIntent = ParcelReader.createParcelable(parcel, header, PendingIntent.CREATOR);
                    break;
                case 5:
                    binder5 = ParcelReader.readIBinder(parcel, header);
                    break;
                case 6:
                    binder6 = ParcelReader.readIBinder(parcel, header);
                    break;
                default:
                    ParcelReader.skipUnknownField(parcel, header);
                    break;
            }
        }
        // Checked against the end position once the loop stops.
        ParcelReader.ensureAtEnd(parcel, end);
        // Arguments follow field ids 1 to 6 in order: ids 3, 5 and 6 are binders, and id 4 is the
        // PendingIntent.
        return new zzbf(version, request, binder3, pendingIntent, binder5, binder6);
    }

    @Override
    public final Object[] newArray(int size) {
        return new zzbf[size];
    }
}
