// Stand-in for the com.ihs device SDK's HSAppMemory (outside code that can't be had): one running
// app found by a memory scan, with the bytes its processes hold. AppMemoryManager fills it from
// ActivityManager.
package com.ihs.device.clean.memory;

import android.os.Parcel;

public class HSAppMemory {
    private final String packageName;
    private long size;

    public HSAppMemory(String packageName) {
        this.packageName = packageName;
    }

    public HSAppMemory(Parcel parcel) {
        packageName = parcel.readString();
        size = parcel.readLong();
    }

    public void writeToParcel(Parcel parcel, int flags) {
        parcel.writeString(packageName);
        parcel.writeLong(size);
    }

    public String getPackageName() {
        return packageName;
    }

    /** Memory held by the app's running processes, in bytes. */
    public long getSize() {
        return size;
    }

    public void addSize(long bytes) {
        size += bytes;
    }
}
