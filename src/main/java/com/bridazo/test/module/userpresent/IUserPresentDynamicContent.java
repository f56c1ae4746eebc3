package com.bridazo.test.module.userpresent;

import android.os.Parcelable;

/**
 * Something the user asked for while the phone was locked, opened once the user unlocks it.
 */
public interface IUserPresentDynamicContent extends Parcelable {
    String getContentName();

    void launchContent();
}
