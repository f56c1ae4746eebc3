/*
 * Parcelable.Creator that reads a zzo from a parcel: a version, a zzm request and two binders,
 * taken from tagged fields up to the end position in the object header.
 */
package com.drabevik.max.security.pro;

import android.os.IBinder;
import android.os.Parcel;
import android.os.Parcelable;

import com.google.android.gms.internal.location.zzm;
import com.google.android.gms.internal.location.zzo;

public final class LocationRequestHolderCreator implements Parcelable.Creator {
    @Override
    public final Object createFromParcel(Parcel parcel) {
        IBinder binder4 = null;
        IBinder binder3 = null;
        zzm request = null;
        int end = ParcelReader.validateObjectHeader(parcel);
        // If its field is absent the version stays 1, and the request and both binders stay null.
        int version = 1;
        while (parcel.dataPosition() < end) {
            int header = ParcelReader.readHeader(parcel);
            // A later duplicate of an id replaces the earlier value, and unrecognized ids are
            // skipped.
            switch (ParcelReader.getFieldId(header)) {
                case 1:
                    version = ParcelReader.readInt(parcel, header);
                    break;
                case 2:
                    request = ParcelReader.createParcelable(parcel, header, zzm.CREATOR);
                    break;
                case 3:
                    binder3 = ParcelReader.readIBinder(parcel, header);
                    break;
                case 4:
                    binder4 = ParcelReader.readIBinder(parcel, header);
                    break;
                default:
                    ParcelReader.skipUnknownField(parcel, header);
                    break;
            }
        }
        // Checked against the end position once the loop stops.
        ParcelReader.ensureAtEnd(parcel, end);
        // Arguments follow field ids 1 to 4 in order.
        return new zzo(version, request, binder3, binder4);
    }

    @Override
    public final Object[] newArray(int size) {
        // Sized for array reads from a Parcel; every entry starts as null.
        return new zzo[size];
    }
}
