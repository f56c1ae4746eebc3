/*
 * Carries one boost list entry, an HSAppMemory with a data size, inside an intent by writing both
 * into a Parcel and reading them back.
 */
package com.bridazo.test.module.wifi.wifiboost.detail;

import android.os.Parcel;
import android.os.Parcelable;

import com.ihs.device.clean.memory.HSAppMemory;

public class WifiBoostItemData implements Parcelable {
    private HSAppMemory memory;
    private long dataSize;

    public WifiBoostItemData(HSAppMemory memory, long dataSize) {
        this.memory = memory;
        this.dataSize = dataSize;
    }

    public HSAppMemory getMemory() {
        return memory;
    }

    public long getDataSize() {
        return dataSize;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel parcel, int i) {
        // The memory is written first and dataSize second, and the Parcel constructor must read
        // them in this same order.
        memory.writeToParcel(parcel, i);
        parcel.writeLong(dataSize);
    }

    public WifiBoostItemData(Parcel parcel) {
        // HSAppMemory's Parcel constructor must read back exactly what memory.writeToParcel wrote,
        // or the following long is read from the wrong place.
        memory = new HSAppMemory(parcel);
        dataSize = parcel.readLong();
    }

    public static final Creator<WifiBoostItemData> CREATOR = new Creator<WifiBoostItemData>() {
        @Override
        public WifiBoostItemData createFromParcel(Parcel parcel) {
            return new WifiBoostItemData(parcel);
        }

        @Override
        public WifiBoostItemData[] newArray(int i) {
            return new WifiBoostItemData[i];
        }
    };
}
