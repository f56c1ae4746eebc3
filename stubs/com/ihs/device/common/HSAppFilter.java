// Stand-in for the com.ihs device SDK's app filter (outside code that can't be had): which installed
// apps a scan or a list takes.
package com.ihs.device.common;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.os.Parcel;
import android.os.Parcelable;

public class HSAppFilter implements Parcelable {

    private boolean withoutSystemApps;

    /** The filter that also leaves out system apps and this app itself. */
    public HSAppFilter a() {
        HSAppFilter filter = new HSAppFilter();
        filter.withoutSystemApps = true;
        return filter;
    }

    public boolean accepts(Context context, ApplicationInfo info) {
        if (!withoutSystemApps) {
            return true;
        }
        return (info.flags & ApplicationInfo.FLAG_SYSTEM) == 0 && !info.packageName.equals(context.getPackageName());
    }

    /** The filter travels to the scan service's process. */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(withoutSystemApps ? 1 : 0);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Creator<HSAppFilter> CREATOR = new Creator<HSAppFilter>() {
        @Override
        public HSAppFilter createFromParcel(Parcel in) {
            HSAppFilter filter = new HSAppFilter();
            filter.withoutSystemApps = in.readInt() == 1;
            return filter;
        }

        @Override
        public HSAppFilter[] newArray(int size) {
            return new HSAppFilter[size];
        }
    };
}
