// Stand-in for the com.ihs device SDK's app record (outside code that can't be had): an installed
// app, named by its package.
package com.ihs.device.common;

import android.os.Parcel;
import android.os.Parcelable;

public class HSAppInfo implements Parcelable {

    private final String packageName;

    public HSAppInfo(String packageName) {
        this.packageName = packageName;
    }

    protected HSAppInfo(Parcel in) {
        packageName = in.readString();
    }

    public String getPackageName() {
        return packageName;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(packageName);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Creator<HSAppInfo> CREATOR = new Creator<HSAppInfo>() {
        @Override
        public HSAppInfo createFromParcel(Parcel in) {
            return new HSAppInfo(in);
        }

        @Override
        public HSAppInfo[] newArray(int size) {
            return new HSAppInfo[size];
        }
    };
}
