package com.bridazo.test.module.cpucooler.recommendrule;

import android.os.Parcel;
import android.os.Parcelable;

import com.bridazo.test.module.notificationtoggle.MainUserPresentDynamicContent;

/** The CPU page that the user asked for on the lock screen, opened at unlock. */
public class CpuUserPresentDynamicContent extends MainUserPresentDynamicContent {
    public static final Parcelable.Creator<CpuUserPresentDynamicContent> CREATOR = new Parcelable.Creator<CpuUserPresentDynamicContent>() {
        @Override
        public CpuUserPresentDynamicContent createFromParcel(Parcel in) {
            return new CpuUserPresentDynamicContent();
        }

        @Override
        public CpuUserPresentDynamicContent[] newArray(int size) {
            return new CpuUserPresentDynamicContent[size];
        }
    };

    public CpuUserPresentDynamicContent() {
        super("EXTRA_VALUE_CPU");
    }

    @Override
    public String getContentName() {
        return "CpuUserPresentDynamicContent";
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
    }
}
