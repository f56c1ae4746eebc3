package com.bridazo.test.module.blockednotificationdata;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.database.Cursor;
import android.net.Uri;

import com.ihs.app.framework.HSApplication;

/**
 * The URI on which the notification listener announces posted and removed notifications, so that
 * screens in other processes (the lock screen) can refresh their count.
 */
public class VitalNotificationPostedProvider extends ContentProvider {

    public static Uri getContentUri() {
        return Uri.parse("content://" + HSApplication.c().getPackageName() + ".vital_notification_posted/posted");
    }

    @Override
    public boolean onCreate() {
        return true;
    }

    @Override
    public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
        return null;
    }

    @Override
    public String getType(Uri uri) {
        return null;
    }

    @Override
    public Uri insert(Uri uri, ContentValues values) {
        return null;
    }

    @Override
    public int delete(Uri uri, String selection, String[] selectionArgs) {
        return 0;
    }

    @Override
    public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
        return 0;
    }
}
