// Stand-in for the com.ihs device SDK's app battery-usage record (outside code that can't be had):
// an app with its power score (m) and the minutes of battery that stopping it saves (e).
package com.ihs.device.common;

import android.os.Parcel;

public class HSAppUsageInfo extends HSAppInfo {

    private final double powerScore;
    private final int savableMinutes;

    public HSAppUsageInfo(String packageName, double powerScore, int savableMinutes) {
        super(packageName);
        this.powerScore = powerScore;
        this.savableMinutes = savableMinutes;
    }

    protected HSAppUsageInfo(Parcel in) {
        super(in);
        powerScore = in.readDouble();
        savableMinutes = in.readInt();
    }

    /** The power score of the running app. */
    public double m() {
        return powerScore;
    }

    /** Minutes of battery saved by stopping the app. */
    public int e() {
        return savableMinutes;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        super.writeToParcel(dest, flags);
        dest.writeDouble(powerScore);
        dest.writeInt(savableMinutes);
    }

    public static final Creator<HSAppUsageInfo> CREATOR = new Creator<HSAppUsageInfo>() {
        @Override
        public HSAppUsageInfo createFromParcel(Parcel in) {
            return new HSAppUsageInfo(in);
        }

        @Override
        public HSAppUsageInfo[] newArray(int size) {
            return new HSAppUsageInfo[size];
        }
    };
}
