package com.bridazo.test.module.whostealdata;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * One app's background mobile data: the bytes shown, and the value recorded when the user removes
 * or stops the app (the app is listed again only once its usage grows past it).
 */
public class AppBackgroundUsageInfo implements Parcelable {
    public static final Creator<AppBackgroundUsageInfo> CREATOR = new Creator<AppBackgroundUsageInfo>() {
        @Override
        public AppBackgroundUsageInfo createFromParcel(Parcel in) {
            return new AppBackgroundUsageInfo(in.readString(), in.readLong(), in.readLong());
        }

        @Override
        public AppBackgroundUsageInfo[] newArray(int size) {
            return new AppBackgroundUsageInfo[size];
        }
    };

    public final String packageName;
    public final long backgroundDataBytes;
    public final long recordValue;

    public AppBackgroundUsageInfo(String packageName, long backgroundDataBytes, long recordValue) {
        this.packageName = packageName;
        this.backgroundDataBytes = backgroundDataBytes;
        this.recordValue = recordValue;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) {
            return true;
        }
        if (!(o instanceof AppBackgroundUsageInfo)) {
            return false;
        }
        AppBackgroundUsageInfo other = (AppBackgroundUsageInfo) o;
        return packageName.equals(other.packageName) && backgroundDataBytes == other.backgroundDataBytes
                && recordValue == other.recordValue;
    }

    @Override
    public int hashCode() {
        return packageName.hashCode();
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(packageName);
        dest.writeLong(backgroundDataBytes);
        dest.writeLong(recordValue);
    }
}
