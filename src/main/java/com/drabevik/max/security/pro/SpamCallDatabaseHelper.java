package com.drabevik.max.security.pro;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

/**
 * Holds spam_call_table, the imported spam number list. A number is stored once: a second insert
 * of the same phone_number fails with -1.
 */
public class SpamCallDatabaseHelper extends SQLiteOpenHelper {

    public SpamCallDatabaseHelper(Context context) {
        super(context, "spam_call.db", null, 1);
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        db.execSQL("CREATE TABLE spam_call_table (country_code TEXT, phone_number TEXT UNIQUE, people_number TEXT, num_tag TEXT)");
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
    }
}
