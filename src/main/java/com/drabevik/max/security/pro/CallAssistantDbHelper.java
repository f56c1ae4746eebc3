package com.drabevik.max.security.pro;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

/**
 * Cache of online spam lookups behind CallAssistantProvider: one row per lookup, the last row of a
 * number wins.
 */
public class CallAssistantDbHelper extends SQLiteOpenHelper {

    private static final String TABLE = "SpamCallInfo";

    public CallAssistantDbHelper(Context context) {
        super(context, "call_assistant.db", null, 1);
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        db.execSQL("CREATE TABLE " + TABLE + " (_id INTEGER PRIMARY KEY AUTOINCREMENT, tel_num TEXT, is_spam TEXT, mark_spam_count INTEGER)");
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
    }

    public long insert(ContentValues values) {
        return getWritableDatabase().insert(TABLE, null, values);
    }

    public Cursor query(String[] projection, String selection, String[] selectionArgs, String sortOrder, String groupBy, String having) {
        return getReadableDatabase().query(TABLE, projection, selection, selectionArgs, groupBy, having, sortOrder);
    }

    public int delete(String selection, String[] selectionArgs) {
        return getWritableDatabase().delete(TABLE, selection, selectionArgs);
    }
}
