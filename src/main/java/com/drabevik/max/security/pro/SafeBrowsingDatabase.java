/*
 * Stores bookmarks and per-URL safety levels in one SQLite file behind a single shared helper from
 * getInstance. onCreate builds both tables when the file is first created. The bookmark methods
 * work on the bookmarks table by its autoincrement id, while addWebsiteInfo and getSafeLevel write
 * and read websiteInfo by URL text. Reads close their cursor in a finally block, and writes go
 * straight to the writable database.
 */
package com.drabevik.max.security.pro;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.text.TextUtils;

import com.ihs.app.framework.HSApplication;

import java.util.ArrayList;
import java.util.List;

/**
 * Database table structure:
 * <p>
 * Bookmark Table
 * Columns:
 * id(int), title(text), website(text)
 * <p>
 * Website Table
 * Columns:
 * id(int), url(text), url_safe_level(int)
 */
public class SafeBrowsingDatabase extends BaseDatabaseHelper {

    /**
     * Shared by every caller of getInstance and created on first use.
     */
    private static SafeBrowsingDatabase instance;

    private SafeBrowsingDatabase(Context context) {
        // The version is 1 and onUpgrade is empty, so a schema change needs a new version and
        // upgrade code, because onCreate does not rerun on an existing file.
        super(context, "safe_browsing_info.db", null, 1);
    }

    /**
     * The second null test inside the lock stops two threads that both saw null from each building
     * a helper.
     */
    public static SafeBrowsingDatabase getInstance() {
        if (instance == null) {
            synchronized (SafeBrowsingDatabase.class) {
                if (instance == null) {
                    instance = new SafeBrowsingDatabase(HSApplication.c());
                }
            }
        }

        return instance;
    }

    /**
     * Returns the level of the first row whose url matches exactly, or 0 when none does.
     * addWebsiteInfo can leave duplicate rows and the query has no ORDER BY, so which row comes
     * first is up to SQLite.
     */
    public int getSafeLevel(String url) {
        SQLiteDatabase db = getReadableDatabase();
        Cursor cursor = db.query("websiteInfo", null, "url=?", new String[]{url}, null, null, null);
        if (cursor == null) {
            if (cursor != null) {
                cursor.close();
            }
            return 0;
        }

        try {
            if (cursor.moveToNext()) {
                return cursor.getInt(cursor.getColumnIndex("url_safe_level"));
            }
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        return 0;
    }

    /**
     * position is matched against the id column, so pass a row id such as BookmarkItem.position,
     * not a list index. A miss returns an item with default fields, not null.
     */
    public BookmarkItem getBookmark(int position) {
        BookmarkItem item = new BookmarkItem();
        SQLiteDatabase db = getReadableDatabase();
        Cursor cursor = db.query("bookmarks", null, "id=?", new String[]{String.valueOf(position)}, null, null, null);
        if (cursor == null) {
            if (cursor != null) {
                cursor.close();
            }
            return item;
        }

        try {
            if (cursor.moveToNext()) {
                item.position = cursor.getInt(cursor.getColumnIndex("id"));
                item.title = cursor.getString(cursor.getColumnIndex("title"));
                item.url = cursor.getString(cursor.getColumnIndex("website"));
            }
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        return item;
    }

    /**
     * Items missing a title or URL are dropped silently. SQLite assigns the id, so
     * bookmarkItem.position is not stored.
     */
    public void addBookmark(BookmarkItem bookmarkItem) {
        if (TextUtils.isEmpty(bookmarkItem.title) || TextUtils.isEmpty(bookmarkItem.url)) {
            return;
        }

        ContentValues values = new ContentValues();
        values.put("title", bookmarkItem.title);
        values.put("website", bookmarkItem.url);
        SQLiteDatabase db = getWritableDatabase();
        db.insert("bookmarks", null, values);
    }

    /**
     * id is written back with the same value, so the key stays the same. Unlike addBookmark, empty
     * or null fields are stored as given.
     */
    public void updateBookmark(BookmarkItem item, int selectedPos) {
        ContentValues values = new ContentValues();
        values.put("id", selectedPos);
        values.put("title", item.title);
        values.put("website", item.url);
        SQLiteDatabase db = getWritableDatabase();
        db.update("bookmarks", values, "id=?", new String[]{String.valueOf(selectedPos)});
    }

    /**
     * Each call appends a row even when the URL already exists, so levels are never replaced, only
     * added.
     */
    public void addWebsiteInfo(Suggestion suggestion) {
        if (suggestion == null) {
            return;
        }

        ContentValues values = new ContentValues();
        values.put("url", suggestion.text);
        values.put("url_safe_level", suggestion.score);
        SQLiteDatabase db = getWritableDatabase();
        db.insert("websiteInfo", null, values);
    }

    public void deleteBookmarks(List<BookmarkItem> selectedItemList) {
        // For positions 3 and 7 this builds "id=3 or id=7".
        StringBuilder whereClause = new StringBuilder();
        for (int pos = 0; pos < selectedItemList.size(); pos++) {
            whereClause.append("id=" + selectedItemList.get(pos).position);
            if (pos != selectedItemList.size() - 1) {
                whereClause.append(" or ");
            }
        }
        // An empty clause would make delete run with no WHERE and remove every bookmark, so an
        // empty list returns here.
        if (whereClause.length() == 0) {
            return;
        }
        SQLiteDatabase db = getWritableDatabase();
        db.delete("bookmarks", whereClause.toString(), null);
    }

    /**
     * Scans bookmarks with this exact title until one has exactly this website. A read error is
     * printed and the result found so far is returned.
     */
    public boolean hasBookmark(String title, String url) {
        if (title == null || url == null) {
            return false;
        }

        SQLiteDatabase db = getReadableDatabase();
        Cursor cursor = db.query("bookmarks", null, "title=?", new String[]{title}, null, null, null);
        if (cursor == null) {
            if (cursor != null) {
                cursor.close();
            }
            return false;
        }

        boolean result = false;
        try {
            while (cursor.moveToNext()) {
                result = url.equals(cursor.getString(cursor.getColumnIndex("website")));
                if (result) {
                    break;
                }
            }

        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        return result;
    }

    /**
     * Rows come in SQLite's order because there is no ORDER BY. An empty table gives an empty
     * list, not null.
     */
    public List<BookmarkItem> getBookmarks() {
        List<BookmarkItem> resultList = new ArrayList<>();
        SQLiteDatabase db = getReadableDatabase();
        Cursor cursor = db.query("bookmarks", null, null, null, null, null, null);
        if (cursor == null) {
            if (cursor != null) {
                cursor.close();
            }
            return resultList;
        }

        try {
            while (cursor.moveToNext()) {
                BookmarkItem item = new BookmarkItem();
                item.position = cursor.getInt(cursor.getColumnIndex("id"));
                item.title = cursor.getString(cursor.getColumnIndex("title"));
                item.url = cursor.getString(cursor.getColumnIndex("website"));
                resultList.add(item);
            }
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        return resultList;
    }

    /**
     * AUTOINCREMENT keeps ids of deleted rows from being reused, so a stale position cannot point
     * at a newer bookmark.
     */
    @Override
    public void onCreate(SQLiteDatabase db) {
        StringBuilder bookmarkTableColumns = new StringBuilder();
        bookmarkTableColumns.append("CREATE TABLE IF NOT EXISTS ").append("bookmarks").append(" (");
        bookmarkTableColumns.append("id").append(" INTEGER PRIMARY KEY AUTOINCREMENT, ");
        bookmarkTableColumns.append("title").append(" TEXT, ");
        bookmarkTableColumns.append("website").append(" TEXT )");

        StringBuilder websiteTableColumns = new StringBuilder();
        websiteTableColumns.append("CREATE TABLE IF NOT EXISTS ").append("websiteInfo").append(" (");
        websiteTableColumns.append("id").append(" INTEGER PRIMARY KEY AUTOINCREMENT, ");
        websiteTableColumns.append("url").append(" TEXT, ");
        websiteTableColumns.append("url_safe_level").append(" INTEGER )");

        db.execSQL(bookmarkTableColumns.toString());
        db.execSQL(websiteTableColumns.toString());
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
    }
}
