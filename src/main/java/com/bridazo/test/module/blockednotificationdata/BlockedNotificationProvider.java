package com.bridazo.test.module.blockednotificationdata;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.net.Uri;
import android.support.v4.app.NotificationManagerCompat;

import com.ihs.app.framework.HSApplication;

/**
 * The notifications that the notification organizer keeps out of the status bar: the organizer's
 * own under {@link #getOrganizerUri}, the private messages under {@link #getPrivateMessageUri}.
 * Every change is announced on the sub-URI, so observers of {@link #getContentUri} see both.
 */
public class BlockedNotificationProvider extends ContentProvider {
    public static final String COLUMN_PACKAGE_NAME = "package_name";
    public static final String COLUMN_TITLE = "title";
    public static final String COLUMN_TEXT = "text";
    public static final String COLUMN_POST_TIME = "post_time";
    private static final String TABLE = "blocked_notification";
    private static final String COLUMN_PRIVATE = "is_private";

    private SQLiteOpenHelper databaseHelper;

    public static Uri getContentUri(Context context) {
        return Uri.parse("content://" + context.getPackageName() + ".blocked_notification");
    }

    public static Uri getOrganizerUri(Context context) {
        return Uri.withAppendedPath(getContentUri(context), "organizer");
    }

    public static Uri getPrivateMessageUri(Context context) {
        return Uri.withAppendedPath(getContentUri(context), "private_message");
    }

    /** The organizer works while the app may read the notifications that are posted. */
    public static boolean isNotificationOrganizerEnabled() {
        Context context = HSApplication.c();
        return NotificationManagerCompat.getEnabledListenerPackages(context).contains(context.getPackageName());
    }

    @Override
    public boolean onCreate() {
        databaseHelper = new SQLiteOpenHelper(getContext(), "blocked_notification.db", null, 1) {
            @Override
            public void onCreate(SQLiteDatabase db) {
                db.execSQL("CREATE TABLE " + TABLE + " (_id INTEGER PRIMARY KEY AUTOINCREMENT, "
                        + COLUMN_PACKAGE_NAME + " TEXT, " + COLUMN_TITLE + " TEXT, " + COLUMN_TEXT + " TEXT, "
                        + COLUMN_POST_TIME + " INTEGER, " + COLUMN_PRIVATE + " INTEGER)");
            }

            @Override
            public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
            }
        };
        return true;
    }

    /** The private-message rows for that URI, the organizer's for any other. */
    private static String[] privateArg(Uri uri) {
        return new String[]{"private_message".equals(uri.getLastPathSegment()) ? "1" : "0"};
    }

    @Override
    public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
        return databaseHelper.getReadableDatabase().query(TABLE, projection, COLUMN_PRIVATE + " = ?", privateArg(uri),
                null, null, COLUMN_POST_TIME + " DESC");
    }

    @Override
    public String getType(Uri uri) {
        return null;
    }

    @Override
    public Uri insert(Uri uri, ContentValues values) {
        ContentValues row = new ContentValues(values);
        row.put(COLUMN_PRIVATE, privateArg(uri)[0]);
        long id = databaseHelper.getWritableDatabase().insert(TABLE, null, row);
        getContext().getContentResolver().notifyChange(uri, null);
        return id < 0 ? null : Uri.withAppendedPath(uri, String.valueOf(id));
    }

    @Override
    public int delete(Uri uri, String selection, String[] selectionArgs) {
        int count = databaseHelper.getWritableDatabase().delete(TABLE, COLUMN_PRIVATE + " = ?", privateArg(uri));
        getContext().getContentResolver().notifyChange(uri, null);
        return count;
    }

    @Override
    public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
        return 0;
    }
}
