/*
 * Parcelable.Creator that rebuilds a zzbd from tagged parcel fields: a LocationRequest, a
 * ClientIdentity list, two strings and three booleans. The loop runs until the end position from
 * the object header, then passes the collected values to zzbd's constructor in field-id order.
 */
package com.drabevik.max.security.pro;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.android.gms.common.internal.ClientIdentity;
import com.google.android.gms.internal.location.zzbd;
import com.google.android.gms.location.LocationRequest;

import java.util.List;

public final class LocationRequestInternalCreator implements Parcelable.Creator {
    @Override
    public final Object createFromParcel(Parcel parcel) {
        String stringField10 = null;
        // Client identities fall back to zzbd.zzcd, the request and strings fall back to null, and
        // the booleans fall back to false.
        List clientIdentities = zzbd.zzcd;
        LocationRequest locationRequest = null;
        String stringField6 = null;
        boolean flag7 = false;
        boolean flag8 = false;
        boolean flag9 = false;
        int end = ParcelReader.validateObjectHeader(parcel);
        while (parcel.dataPosition() < end) {
            int header = ParcelReader.readHeader(parcel);
            // Ids 2 to 4 have no case and are skipped like any other unknown id; a repeated id
            // keeps its last value.
            switch (ParcelReader.getFieldId(header)) {
                case 1:
                    locationRequest = ParcelReader.createParcelable(parcel, header, LocationRequest.CREATOR);
                    break;
                case 5:
                    clientIdentities = ParcelReader.createTypedList(parcel, header, ClientIdentity.CREATOR);
                    break;
                case 6:
                    stringField6 = ParcelReader.createString(parcel, header);
                    break;
                case 7:
                    flag7 = ParcelReader.readBoolean(parcel, header);
                    break;
                case 8:
                    flag8 = ParcelReader.readBoolean(parcel, header);
                    break;
                case 9:
                    flag9 = ParcelReader.readBoolean(parcel, header);
                    break;
                case 10:
                    stringField10 = ParcelReader.createString(parcel, header);
                    break;
                default:
                    ParcelReader.skipUnknownField(parcel, header);
                    break;
            }
        }
        // Checked against the end position once the loop exits.
        ParcelReader.ensureAtEnd(parcel, end);
        // Arguments follow field ids 1 and 5 to 10 in order.
        return new zzbd(locationRequest, clientIdentities, stringField6, flag7, flag8, flag9, stringField10);
    }

    @Override
    public final Object[] newArray(int size) {
        // Sized for array reads from a Parcel; every entry starts as null.
        return new zzbd[size];
    }
}
