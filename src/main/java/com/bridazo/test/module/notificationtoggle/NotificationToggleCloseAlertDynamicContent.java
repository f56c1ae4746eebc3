package com.bridazo.test.module.notificationtoggle;

import android.content.Intent;
import android.os.Parcel;
import android.os.Parcelable;

import com.ihs.app.framework.HSApplication;
import com.bridazo.test.module.userpresent.IUserPresentDynamicContent;

/**
 * The toggle bar's close confirmation, kept while the lock screen is dismissed and opened once
 * the user is present.
 */
public class NotificationToggleCloseAlertDynamicContent implements IUserPresentDynamicContent {
    public static final Parcelable.Creator<NotificationToggleCloseAlertDynamicContent> CREATOR
            = new Parcelable.Creator<NotificationToggleCloseAlertDynamicContent>() {
        public NotificationToggleCloseAlertDynamicContent createFromParcel(Parcel in) {
            return new NotificationToggleCloseAlertDynamicContent();
        }

        public NotificationToggleCloseAlertDynamicContent[] newArray(int size) {
            return new NotificationToggleCloseAlertDynamicContent[size];
        }
    };

    @Override
    public String getContentName() {
        return "NotificationToggleCloseAlertDynamicContent";
    }

    @Override
    public void launchContent() {
        Intent intent = new Intent(HSApplication.c(), NotificationToggleCloseAlertActivity.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_SINGLE_TOP | Intent.FLAG_ACTIVITY_CLEAR_TOP);
        HSApplication.c().startActivity(intent);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
    }
}
