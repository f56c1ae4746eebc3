/*
 * Remembers which screen a dock tap asked for while the device was locked, so it can be started
 * later through launchContent. NotificationBroadcastReceiver builds it with an action type and,
 * for app taps, a package name. launchContent turns the type into an intent and starts it, and
 * does nothing for an unknown type or an app with no launch intent. It is Parcelable, writing and
 * reading its two fields in a fixed order.
 */
package com.bridazo.test.module.smartdock.notification;

import android.content.Intent;
import android.os.Parcel;
import android.os.Parcelable;

import com.ihs.app.framework.HSApplication;
import com.bridazo.test.main.MainActivity;
import com.bridazo.test.module.smartdock.setting.SmartDockSettingActivity;
import com.bridazo.test.module.userpresent.IUserPresentDynamicContent;

public class SmartDockUserPresentDynamicContent implements IUserPresentDynamicContent {
    public static final Parcelable.Creator<SmartDockUserPresentDynamicContent> CREATOR
            = new Parcelable.Creator<SmartDockUserPresentDynamicContent>() {
        public SmartDockUserPresentDynamicContent createFromParcel(Parcel in) {
            return new SmartDockUserPresentDynamicContent(in);
        }

        public SmartDockUserPresentDynamicContent[] newArray(int size) {
            return new SmartDockUserPresentDynamicContent[size];
        }
    };

    // 1: main screen, 2: app launch, 3: smart dock settings
    private int actionType;
    private String targetPackage;

    SmartDockUserPresentDynamicContent(int actionType) {
        this(actionType, "");
    }

    SmartDockUserPresentDynamicContent(int actionType, String targetPackage) {
        this.actionType = actionType;
        this.targetPackage = targetPackage;
    }

    /**
     * Reads the int and then the string, the order writeToParcel writes them in. Changing one side
     * alone would misread the parcel.
     */
    private SmartDockUserPresentDynamicContent(Parcel in) {
        actionType = in.readInt();
        targetPackage = in.readString();
    }

    @Override
    public String getContentName() {
        return "SmartDockUserPresentDynamicContent";
    }

    @Override
    public void launchContent() {
        Intent targetIntent = null;
        switch (actionType) {
            case 1:
                targetIntent = new Intent(HSApplication.c(), MainActivity.class);
                break;
            case 3:
                targetIntent = new Intent(HSApplication.c(), SmartDockSettingActivity.class);
                break;
            case 2:
                // The launch intent is looked up only at this point, so an app removed since the
                // tap gives null and nothing is started.
                targetIntent = HSApplication.c().getPackageManager().getLaunchIntentForPackage(targetPackage);
                break;
            default:
                break;
        }
        if (targetIntent != null) {
            // NEW_TASK is needed because the application context, not an activity, starts the
            // intent.
            targetIntent.addFlags(
                    Intent.FLAG_ACTIVITY_SINGLE_TOP
                            | Intent.FLAG_ACTIVITY_NEW_TASK
                            | Intent.FLAG_ACTIVITY_CLEAR_TOP);
            HSApplication.c().startActivity(targetIntent);
        }
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(actionType);
        dest.writeString(targetPackage);
    }
}
