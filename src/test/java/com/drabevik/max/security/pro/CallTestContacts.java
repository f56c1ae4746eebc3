package com.drabevik.max.security.pro;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.provider.ContactsContract;
import android.telephony.PhoneNumberUtils;

import org.robolectric.shadows.ShadowContentResolver;

import java.util.ArrayList;
import java.util.List;

/** The phone's contacts for the call tests, served through the shadow content resolver. */
public class CallTestContacts extends ContentProvider {

    private final List<String[]> contacts = new ArrayList<>();

    /** Registers the contacts, each {name, number}. */
    public static CallTestContacts install(String[]... contacts) {
        CallTestContacts provider = new CallTestContacts();
        for (String[] contact : contacts) {
            provider.contacts.add(contact);
        }
        ShadowContentResolver.registerProviderInternal(ContactsContract.AUTHORITY, provider);
        return provider;
    }

    @Override
    public boolean onCreate() {
        return true;
    }

    @Override
    public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
        boolean lookup = uri.getPathSegments().get(0).equals("phone_lookup");
        MatrixCursor cursor = new MatrixCursor(projection);
        for (int i = 0; i < contacts.size(); i++) {
            String[] contact = contacts.get(i);
            if (lookup && !PhoneNumberUtils.compare(contact[1], uri.getLastPathSegment())) {
                continue;
            }
            Object[] row = new Object[projection.length];
            for (int c = 0; c < projection.length; c++) {
                row[c] = projection[c].equals("_id") ? i + 1 : projection[c].equals("display_name") ? contact[0]
                        : projection[c].equals("data1") || projection[c].equals("number") ? contact[1] : null;
            }
            cursor.addRow(row);
        }
        return cursor;
    }

    @Override
    public int delete(Uri uri, String selection, String[] selectionArgs) {
        contacts.remove(Integer.parseInt(uri.getLastPathSegment()) - 1);
        return 1;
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
    public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
        return 0;
    }
}
