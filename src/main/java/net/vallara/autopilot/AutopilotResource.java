/*
 * Holds a resource's url and checksum and flattens them into an Android Parcel so instances can be
 * passed between components; CREATOR rebuilds them, and the read order must match the write order.
 */
package net.vallara.autopilot;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.HashMap;
import java.util.Map;

public class AutopilotResource implements Parcelable {

    public static final Creator<AutopilotResource> CREATOR = new Creator<AutopilotResource>() {
        @Override
        public AutopilotResource createFromParcel(Parcel source) {
            return new AutopilotResource(source);
        }

        @Override
        public AutopilotResource[] newArray(int size) {
            return new AutopilotResource[size];
        }
    };

    private String url;
    private String checksum;

    public AutopilotResource(String url, String checksum) {
        this.url = url;
        this.checksum = checksum;
    }

    /**
     * Reads url then checksum, mirroring writeToParcel; swapping either side would load the
     * checksum into url.
     */
    private AutopilotResource(Parcel in) {
        this.url = in.readString();
        this.checksum = in.readString();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(url);
        dest.writeString(checksum);
    }

    @Override
    public int describeContents() {
        // Zero means no file descriptors are flattened.
        return 0;
    }

    @Override
    public String toString() {
        // HashMap keeps no key order, so url and checksum may print in either order.
        Map<String, String> map = new HashMap<>();
        map.put("url", url);
        map.put("checksum", checksum);
        return map.toString();
    }
}
