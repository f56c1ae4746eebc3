package com.bridazo.test.module.notificationtoggle;

import android.content.Intent;
import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;

import com.bridazo.test.main.MainActivity;
import com.bridazo.test.module.userpresent.IUserPresentDynamicContent;
import com.ihs.app.framework.HSApplication;

/**
 * Opens the main page, on the given feature when a jump value is set, once the user unlocks.
 */
public class MainUserPresentDynamicContent implements IUserPresentDynamicContent {
    public static final Parcelable.Creator<MainUserPresentDynamicContent> CREATOR = new Parcelable.Creator<MainUserPresentDynamicContent>() {
        @Override
        public MainUserPresentDynamicContent createFromParcel(Parcel in) {
            return new MainUserPresentDynamicContent(in.readString());
        }

        @Override
        public MainUserPresentDynamicContent[] newArray(int size) {
            return new MainUserPresentDynamicContent[size];
        }
    };

    private final String jumpValue;

    public MainUserPresentDynamicContent(String jumpValue) {
        this.jumpValue = jumpValue;
    }

    @Override
    public String getContentName() {
        return "MainUserPresentDynamicContent";
    }

    @Override
    public void launchContent() {
        Intent intent = new Intent(HSApplication.getContext(), MainActivity.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_SINGLE_TOP | Intent.FLAG_ACTIVITY_CLEAR_TOP);
        if (!TextUtils.isEmpty(jumpValue)) {
            intent.putExtra("EXTRA_KEY_FUNCTION_NAME_JUMP_TO", jumpValue);
        }
        intent.putExtra("EXTRA_ORIGIN_NAME", "NotificationToggle");
        HSApplication.getContext().startActivity(intent);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(jumpValue);
    }
}
