package com.drabevik.max.security.pro;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.ihs.app.framework.HSApplication;

import java.util.ArrayList;
import java.util.List;

/**
 * Stores the app usage events that the smart dock predicts from.
 */
public class UsageStatsDatabase extends SQLiteOpenHelper {
    private static final String TABLE = "usage_event";
    private static UsageStatsDatabase instance;

    private UsageStatsDatabase(Context context) {
        super(context, "usage_stats.db", null, 1);
    }

    public static synchronized UsageStatsDatabase getInstance() {
        if (instance == null) {
            instance = new UsageStatsDatabase(HSApplication.c());
        }
        return instance;
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        db.execSQL("CREATE TABLE " + TABLE + " (package_name TEXT NOT NULL, event_type INTEGER NOT NULL, timestamp INTEGER NOT NULL)");
        db.execSQL("CREATE INDEX usage_event_time ON " + TABLE + " (timestamp)");
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
    }

    /**
     * Replaces the stored events of [start, end] by the given ones, and drops events older than
     * seven days before end.
     */
    public synchronized void deleteAndInsert(List<UsageEvent> events, long start, long end) {
        SQLiteDatabase db = getWritableDatabase();
        db.beginTransaction();
        try {
            db.delete(TABLE, "timestamp >= ? AND timestamp <= ?", new String[]{String.valueOf(start), String.valueOf(end)});
            db.delete(TABLE, "timestamp < ?", new String[]{String.valueOf(end - 7 * 24 * 3600 * 1000L)});
            ContentValues values = new ContentValues();
            for (UsageEvent event : events) {
                values.put("package_name", event.packageName);
                values.put("event_type", event.eventType);
                values.put("timestamp", event.timestamp);
                db.insert(TABLE, null, values);
            }
            db.setTransactionSuccessful();
        } finally {
            db.endTransaction();
        }
    }

    /**
     * The events of one type from start on, oldest first.
     */
    public synchronized List<UsageEvent> queryEvents(int eventType, long start) {
        List<UsageEvent> events = new ArrayList<>();
        Cursor cursor = getReadableDatabase().query(TABLE, new String[]{"package_name", "event_type", "timestamp"},
                "event_type = ? AND timestamp >= ?", new String[]{String.valueOf(eventType), String.valueOf(start)},
                null, null, "timestamp");
        try {
            while (cursor.moveToNext()) {
                events.add(new UsageEvent(cursor.getString(0), cursor.getInt(1), cursor.getLong(2)));
            }
        } finally {
            cursor.close();
        }
        return events;
    }
}
