package com.drabevik.max.security.pro;

import com.ihs.app.framework.HSApplication;

import java.util.UUID;

/** This install's user id: a random id made on first use and kept. */
public class UserIdHelper {

    public static String getGuid() {
        PrefsHelper prefs = PrefsHelper.get(HSApplication.c(), "optimizer_user_id");
        String guid = prefs.getString("PREF_KEY_GUID", null);
        if (guid == null) {
            guid = UUID.randomUUID().toString();
            prefs.putString("PREF_KEY_GUID", guid);
        }
        return guid;
    }
}
