/*
 * Stores spam marks for phone numbers in a content provider, with static helpers that write and
 * read the marks through the app's ContentResolver. There is a single URI path, SpamCallInfo,
 * under the authority of the package name plus ".callassistant". onCreate builds the matcher (code
 * 1) and the database helper that insert, query and delete share. Those three catch any helper
 * exception and return null or 0 instead; update always returns -1.
 */
package com.bridazo.test.module.callassistant.provider;

import android.content.ContentProvider;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Context;
import android.content.UriMatcher;
import android.database.Cursor;
import android.net.Uri;

import com.ihs.app.framework.HSApplication;
import com.drabevik.max.security.pro.CallPermissionChecker;
import com.drabevik.max.security.pro.CallAssistantDbHelper;

import java.util.HashMap;

public class CallAssistantProvider extends ContentProvider {
    private UriMatcher uriMatcher;
    private CallAssistantDbHelper databaseHelper;

    public static Uri getContentUri(Context context) {
        return Uri.parse("content://" + context.getPackageName()
                + ".callassistant/SpamCallInfo");
    }

    public static Uri insertSpamCallInfo(String telNum, String markSpamType, int spamCount) {
        ContentValues values = new ContentValues();
        // The number is normalised with CallPermissionChecker.formatNumber before storing, so
        // reads return it in that form. The result is null when the provider's insert failed or
        // did not match the URI.
        values.put("tel_num", CallPermissionChecker.formatNumber(telNum));
        values.put("is_spam", markSpamType);
        values.put("mark_spam_count", spamCount);
        return HSApplication.c().getContentResolver().insert(
                CallAssistantProvider.getContentUri(HSApplication.c()),
                values);
    }

    /**
     * Maps each stored number to its spam mark count, or to -1 when it was marked as not spam.
     */
    public static HashMap<String, Integer> getSpamCallMap() {
        Cursor queryResult = HSApplication.c().getContentResolver().query(
                CallAssistantProvider.getContentUri(HSApplication.c()),
                null, null, null, null);
        HashMap<String, Integer> spamNumberMap = new HashMap<>();

        try {
            // A null cursor (for example after a failed provider query) or an empty one gives an
            // empty map.
            if (queryResult != null && queryResult.getCount() > 0) {
                while (queryResult.moveToNext()) {
                    String spamNumber = queryResult.getString(queryResult.getColumnIndex("tel_num"));
                    String markSpamTypeString = queryResult.getString(queryResult.getColumnIndex("is_spam"));
                    int spamCount = queryResult.getInt(queryResult.getColumnIndex("mark_spam_count"));
                    // The marks are compared ignoring case. A "spam" row counts only with a
                    // positive count, and a "notSpam" row gives -1; any other mark is skipped. If
                    // a number has several rows, the last row read wins.
                    if ("spam".equalsIgnoreCase(markSpamTypeString) && spamCount > 0) {
                        spamNumberMap.put(spamNumber, spamCount);
                    } else if ("notSpam".equalsIgnoreCase(markSpamTypeString)) {
                        spamNumberMap.put(spamNumber, -1);
                    }
                }
            }
        } finally {
            // The cursor is closed even when reading a column throws.
            if (queryResult != null) {
                queryResult.close();
            }
        }

        return spamNumberMap;
    }

    @Override
    public boolean onCreate() {
        uriMatcher = new UriMatcher(UriMatcher.NO_MATCH);
        // Code 1 is the only match the other methods accept; every other URI falls into their
        // default branch.
        uriMatcher.addURI(HSApplication.c().getPackageName() + ".callassistant", "SpamCallInfo", 1);
        databaseHelper = new CallAssistantDbHelper(getContext());
        return true;
    }

    @Override
    public Uri insert(Uri uri, ContentValues values) {
        Uri newUri = null;

        switch (uriMatcher.match(uri)) {
            case 1:
                try {
                    long rowId = databaseHelper.insert(values);
                    // The new row id is appended to the request URI, for example
                    // ".../SpamCallInfo/5".
                    newUri = ContentUris.withAppendedId(uri, rowId);
                } catch (Exception ignored) {
                }
                break;
            default:
                break;
        }

        return newUri;
    }

    @Override
    public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
        Cursor queryCursor = null;
        switch (uriMatcher.match(uri)) {
            case 1:
                try {
                    // Returns null for an unmatched URI or when the helper throws, so callers must
                    // check for null.
                    queryCursor = databaseHelper.query(projection,
                            selection, selectionArgs, sortOrder, null, null);
                } catch (Exception ignored) {
                }
                break;
            default:
                break;
        }
        return queryCursor;
    }

    @Override
    public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
        // Nothing is written here; callers always get -1, whatever the URI.
        return -1;
    }

    @Override
    public int delete(Uri uri, String selection, String[] selectionArgs) {
        int affectedRowCount = 0;
        switch (uriMatcher.match(uri)) {
            case 1:
                try {
                    // An unmatched URI or a failing delete reports 0 rows.
                    affectedRowCount = databaseHelper.delete(selection, selectionArgs);
                } catch (Exception ignored) {
                }
                break;
            default:
                break;
        }
        return affectedRowCount;
    }

    @Override
    public String getType(Uri uri) {
        // No MIME type is reported for any URI.
        return null;
    }
}
