package com.drabevik.max.security.pro;

import android.provider.Settings;

import com.ihs.app.framework.HSApplication;

/** The device's id as the report server knows it: the Android id. */
public class DeviceIdUtils {

    public static String getUniqueId() {
        String id = Settings.Secure.getString(HSApplication.c().getContentResolver(), Settings.Secure.ANDROID_ID);
        return id != null ? id : "";
    }
}
