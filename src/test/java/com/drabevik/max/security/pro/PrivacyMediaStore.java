package com.drabevik.max.security.pro;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.provider.MediaStore;

import org.robolectric.Robolectric;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/** The shadow media store for the vault tests: rows per table; a delete by _data removes them. */
public class PrivacyMediaStore extends ContentProvider {
    private final Map<String, List<Object[]>> rows = new HashMap<>();

    public static PrivacyMediaStore install() {
        return Robolectric.setupContentProvider(PrivacyMediaStore.class, MediaStore.AUTHORITY);
    }

    public void addPhoto(File file, long modified) {
        add(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, new Object[]{file.getAbsolutePath(), modified, 0});
    }

    public void addVideo(File file, long modified, int duration) {
        add(MediaStore.Video.Media.EXTERNAL_CONTENT_URI, new Object[]{file.getAbsolutePath(), modified, duration});
    }

    private void add(Uri uri, Object[] row) {
        if (!rows.containsKey(uri.getPath())) {
            rows.put(uri.getPath(), new ArrayList<Object[]>());
        }
        rows.get(uri.getPath()).add(row);
    }

    @Override
    public boolean onCreate() {
        return true;
    }

    @Override
    public Cursor query(Uri uri, String[] projection, String selection, String[] args, String sortOrder) {
        MatrixCursor cursor = new MatrixCursor(new String[]{MediaStore.MediaColumns.DATA, MediaStore.MediaColumns.DATE_MODIFIED, MediaStore.Video.Media.DURATION});
        if (rows.containsKey(uri.getPath())) {
            for (Object[] row : rows.get(uri.getPath())) {
                cursor.addRow(row);
            }
        }
        return cursor;
    }

    @Override
    public int delete(Uri uri, String selection, String[] args) {
        int deleted = 0;
        if (rows.containsKey(uri.getPath())) {
            for (Object[] row : new ArrayList<>(rows.get(uri.getPath()))) {
                if (selection.contains("'" + row[0] + "'")) {
                    rows.get(uri.getPath()).remove(row);
                    deleted++;
                }
            }
        }
        return deleted;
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
    public int update(Uri uri, ContentValues values, String selection, String[] args) {
        return 0;
    }
}
