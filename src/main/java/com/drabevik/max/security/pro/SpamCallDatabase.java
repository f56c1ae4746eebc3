/*
 * Reads and writes spam phone entries in the spam_call_table SQLite table. saveSpamCalls
 * bulk-inserts the list parsed by SpamCallFileUtil.importCsvToDatabase, and querySpamCall looks
 * one number up and reports through QueryCallback. Both lock on the class object and open and
 * close their own database on each call, so a lookup and a save never overlap.
 */
package com.drabevik.max.security.pro;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import java.util.List;

public class SpamCallDatabase {

    public interface QueryCallback {
        /**
         * isSuccess is true only when a row matched, and spamCallInfo is null whenever it is
         * false.
         */
        void onResult(boolean isSuccess, SpamCallInfo spamCallInfo);
    }

    public static void querySpamCall(Context context, String phoneNumber, QueryCallback onCompleteCallback) {
        synchronized (SpamCallDatabase.class) {
            SQLiteDatabase database = new SpamCallDatabaseHelper(context).getWritableDatabase();
            if (database == null) {
                onCompleteCallback.onResult(false, null);
            } else {
                database.beginTransaction();
                Cursor cursor = database.query("spam_call_table", null, "phone_number=?", new String[]{phoneNumber}, null, null, null);
                if (cursor == null) {
                    onCompleteCallback.onResult(false, null);
                } else {
                    // Only the first matching row is read; other rows with the same number are
                    // ignored.
                    if (cursor.moveToNext()) {
                        String countryCode = cursor.getString(cursor.getColumnIndex("country_code"));
                        String peopleNumber = cursor.getString(cursor.getColumnIndex("people_number"));
                        String numtag = cursor.getString(cursor.getColumnIndex("num_tag"));
                        // The phone number comes from the argument, not the row. The callback runs
                        // synchronously inside the transaction and the class lock, so other calls
                        // wait until it returns.
                        onCompleteCallback.onResult(true, new SpamCallInfo(countryCode, phoneNumber, peopleNumber, numtag));
                    } else {
                        onCompleteCallback.onResult(false, null);
                    }
                    database.setTransactionSuccessful();
                    database.endTransaction();
                    cursor.close();
                }
                database.close();
            }
        }
    }

    /**
     * Every entry gets one insert inside a single transaction that is committed as a whole; an
     * empty list commits nothing, and a null database skips the save with no signal to the caller.
     */
    static void saveSpamCalls(Context context, List<SpamCallInfo> spamCallList) {
        synchronized (SpamCallDatabase.class) {
            SQLiteDatabase database = new SpamCallDatabaseHelper(context).getWritableDatabase();
            if (database != null) {
                database.beginTransaction();
                for (SpamCallInfo spamCall : spamCallList) {
                    ContentValues contentValues = new ContentValues();
                    contentValues.put("country_code", spamCall.countryCode);
                    contentValues.put("people_number", spamCall.peopleNumber);
                    contentValues.put("phone_number", spamCall.phoneNumber);
                    contentValues.put("num_tag", spamCall.numTag);
                    database.insert("spam_call_table", null, contentValues);
                    Logger.log("SpamCallFileManagerUtil", "add to db " + spamCall.toString());
                }
                database.setTransactionSuccessful();
                database.endTransaction();
                database.close();
            }
        }
    }
}
