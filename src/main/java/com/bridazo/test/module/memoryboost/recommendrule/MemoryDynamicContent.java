package com.bridazo.test.module.memoryboost.recommendrule;

import android.os.Parcel;
import android.os.Parcelable;

import com.bridazo.test.module.userpresent.IUserPresentDynamicContent;
import com.drabevik.max.security.pro.MemoryFunctionLauncher;

/** The memory boost that the user asked for on the lock screen, opened once the phone is unlocked. */
public class MemoryDynamicContent implements IUserPresentDynamicContent {
    public static final Parcelable.Creator<MemoryDynamicContent> CREATOR = new Parcelable.Creator<MemoryDynamicContent>() {
        @Override
        public MemoryDynamicContent createFromParcel(Parcel in) {
            return new MemoryDynamicContent();
        }

        @Override
        public MemoryDynamicContent[] newArray(int size) {
            return new MemoryDynamicContent[size];
        }
    };

    @Override
    public String getContentName() {
        return "MemoryDynamicContent";
    }

    @Override
    public void launchContent() {
        MemoryFunctionLauncher.launchMemoryFunction();
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
    }
}
