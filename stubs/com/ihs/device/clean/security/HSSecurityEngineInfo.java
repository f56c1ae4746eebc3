// Stand-in for the com.ihs device SDK's HSSecurityEngineInfo (outside code that can't be had): what
// the scan service reports about the engine (name, version of the signature data, state).
package com.ihs.device.clean.security;

import android.os.Parcel;
import android.os.Parcelable;

import com.drabevik.max.security.pro.EngineInfo;
import com.drabevik.max.security.pro.ScanDetail;

public class HSSecurityEngineInfo implements Parcelable {
    private String name = "";
    private String version = "";
    private int status;
    private boolean detected;

    public HSSecurityEngineInfo() {
    }

    /** From an engine's update result: level 1 means the engine is in use. */
    public HSSecurityEngineInfo(ScanDetail detail) {
        name = detail.title;
        version = detail.description;
        status = detail.type;
        detected = detail.level == 1;
    }

    public HSSecurityEngineInfo(EngineInfo info) {
        name = info.name;
        version = info.version;
        status = info.status;
        detected = info.isDetected;
    }

    /** Whether the engine has to be released after a mode switch: not while it is in use. */
    public boolean e() {
        return !detected;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel out, int flags) {
        out.writeString(name);
        out.writeString(version);
        out.writeInt(status);
        out.writeInt(detected ? 1 : 0);
    }

    public static final Creator<HSSecurityEngineInfo> CREATOR = new Creator<HSSecurityEngineInfo>() {
        @Override
        public HSSecurityEngineInfo createFromParcel(Parcel in) {
            HSSecurityEngineInfo info = new HSSecurityEngineInfo();
            info.name = in.readString();
            info.version = in.readString();
            info.status = in.readInt();
            info.detected = in.readInt() == 1;
            return info;
        }

        @Override
        public HSSecurityEngineInfo[] newArray(int size) {
            return new HSSecurityEngineInfo[size];
        }
    };

    @Override
    public String toString() {
        return name + " " + version;
    }
}
