/*
 * Parcelable.Creator that rebuilds a zzm from a parcel. It reads tagged fields until the end
 * position taken from the object header, then builds the object from whatever values it collected.
 */
package com.drabevik.max.security.pro;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.android.gms.common.internal.ClientIdentity;
import com.google.android.gms.internal.location.zzm;
import com.google.android.gms.location.zzj;

import java.util.List;

public final class ClientRequestCreator implements Parcelable.Creator {
    @Override
    public final Object createFromParcel(Parcel parcel) {
        String stringField3 = null;
        // Fields 1 and 2 fall back to zzm's static values when absent from the parcel, and field 3
        // falls back to null.
        List clientIdentities = zzm.zzcd;
        zzj request = zzm.zzce;
        int end = ParcelReader.validateObjectHeader(parcel);
        while (parcel.dataPosition() < end) {
            int header = ParcelReader.readHeader(parcel);
            // A repeated id overwrites the earlier value, and unknown ids are skipped rather than
            // failing the read.
            switch (ParcelReader.getFieldId(header)) {
                case 1:
                    request = ParcelReader.createParcelable(parcel, header, zzj.CREATOR);
                    break;
                case 2:
                    clientIdentities = ParcelReader.createTypedList(parcel, header, ClientIdentity.CREATOR);
                    break;
                case 3:
                    stringField3 = ParcelReader.createString(parcel, header);
                    break;
                default:
                    ParcelReader.skipUnknownField(parcel, header);
                    break;
            }
        }
        // Checked against the end position once the loop stops.
        ParcelReader.ensureAtEnd(parcel, end);
        return new zzm(request, clientIdentities, stringField3);
    }

    @Override
    public final Object[] newArray(int size) {
        return new zzm[size];
    }
}
