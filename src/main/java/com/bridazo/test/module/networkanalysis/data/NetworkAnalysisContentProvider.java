package com.bridazo.test.module.networkanalysis.data;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Context;
import android.database.ContentObserver;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.os.Bundle;

import com.drabevik.max.security.pro.NetworkSpeedMonitor;

import java.util.List;

/**
 * Hands the total network speed that NetworkSpeedMonitor measures in the ":work" process to the
 * other processes. While observers are registered, the monitor runs and every update notifies
 * the content URI.
 */
public class NetworkAnalysisContentProvider extends ContentProvider {
    private static final String METHOD_START = "METHOD_START_MONITOR";
    private static final String METHOD_STOP = "METHOD_STOP_MONITOR";

    private int observerCount;
    private NetworkSpeedMonitor.UsageListener listener;

    public static Uri getContentUri(Context context) {
        return Uri.parse("content://" + context.getPackageName() + ".network_analysis/usage");
    }

    /**
     * The total download and upload speed; zeros when the provider can't be read.
     */
    public static NetworkUsageInfo getSumUsageInfo(Context context) {
        Cursor cursor = null;
        try {
            cursor = context.getContentResolver().query(getContentUri(context), null, null, null, null);
            if (cursor != null && cursor.moveToFirst()) {
                return new NetworkUsageInfo(cursor.getLong(0), cursor.getLong(1));
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        return new NetworkUsageInfo(0L, 0L);
    }

    public static void registerUsageObserver(Context context, ContentObserver observer) {
        context.getContentResolver().registerContentObserver(getContentUri(context), false, observer);
        call(context, METHOD_START);
    }

    public static void unregisterUsageObserver(Context context, ContentObserver observer) {
        context.getContentResolver().unregisterContentObserver(observer);
        call(context, METHOD_STOP);
    }

    private static void call(Context context, String method) {
        try {
            context.getContentResolver().call(getContentUri(context), method, null, null);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public boolean onCreate() {
        return true;
    }

    @Override
    public synchronized Bundle call(String method, String arg, Bundle extras) {
        if (METHOD_START.equals(method)) {
            if (observerCount++ == 0) {
                listener = new NetworkSpeedMonitor.UsageListener() {
                    @Override
                    public void onUsageChanged(List<NetworkUsageInfo> list) {
                        getContext().getContentResolver().notifyChange(getContentUri(getContext()), null);
                    }
                };
                NetworkSpeedMonitor.getInstance().registerListener(listener);
            }
        } else if (METHOD_STOP.equals(method) && observerCount > 0) {
            if (--observerCount == 0) {
                NetworkSpeedMonitor.getInstance().unregisterListener(listener);
                listener = null;
            }
        }
        return null;
    }

    @Override
    public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
        NetworkUsageInfo total = NetworkSpeedMonitor.getInstance().getTotalUsageInfo();
        MatrixCursor cursor = new MatrixCursor(new String[]{"download_speed", "upload_speed"});
        cursor.addRow(new Object[]{total.getDownloadSpeed(), total.getUploadSpeed()});
        return cursor;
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
