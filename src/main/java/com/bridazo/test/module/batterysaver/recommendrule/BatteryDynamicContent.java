package com.bridazo.test.module.batterysaver.recommendrule;

import android.os.Parcel;
import android.os.Parcelable;

import com.bridazo.test.module.notificationtoggle.MainUserPresentDynamicContent;

/** The battery saver that the user asked for on the lock screen (from the given place), opened at unlock. */
public class BatteryDynamicContent extends MainUserPresentDynamicContent {
    public static final Parcelable.Creator<BatteryDynamicContent> CREATOR = new Parcelable.Creator<BatteryDynamicContent>() {
        @Override
        public BatteryDynamicContent createFromParcel(Parcel in) {
            return new BatteryDynamicContent(in.readInt());
        }

        @Override
        public BatteryDynamicContent[] newArray(int size) {
            return new BatteryDynamicContent[size];
        }
    };

    private final int from;

    public BatteryDynamicContent(int from) {
        super("EXTRA_VALUE_BATTERY_SAVE");
        this.from = from;
    }

    @Override
    public String getContentName() {
        return "BatteryDynamicContent" + from;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(from);
    }
}
