package com.drabevik.max.security.pro;

import android.content.Context;
import android.content.SharedPreferences;
import android.database.ContentObserver;
import android.net.Uri;

import java.util.Map;

/**
 * The app's settings store: named files of keys and values, shared by every process of the app
 * (main, ":work", ":clean", ...). Every factory name (get, getPrefs, getInstance, ...) gives the
 * same store. A file is kept in SharedPreferences opened in multi-process mode and written at
 * once; each write is announced as a change of content://PACKAGE.prefs/FILE/KEY, which observers
 * in any process hear (registerObserver). Provider is the authority of those URIs.
 */
public class PrefsHelper {

    private static final String STORE_PREFIX = "store_";

    private final Context context;
    private final String fileName;

    protected PrefsHelper(Context context, String fileName) {
        this.context = context.getApplicationContext() != null ? context.getApplicationContext() : context;
        this.fileName = fileName;
    }

    public static PrefsHelper get(Context context, String fileName) {
        return new PrefsHelper(context, fileName);
    }

    public static PrefsHelper getPrefs(Context context, String fileName) {
        return get(context, fileName);
    }

    public static PrefsHelper obtainPrefs(Context context, String fileName) {
        return get(context, fileName);
    }

    public static PrefsHelper getPreferences(Context context, String fileName) {
        return get(context, fileName);
    }

    public static PrefsHelper getInstance(Context context, String fileName) {
        return get(context, fileName);
    }

    public static PrefsHelper getMultiProcess(Context context, String fileName) {
        return get(context, fileName);
    }

    public static PrefsHelper create(Context context, String fileName) {
        return get(context, fileName);
    }

    /** Copies each named SharedPreferences file into the store, keeping values the store already has. */
    public static synchronized void migrateFromSharedPreferences(Context context, String... fileNames) {
        for (String name : fileNames) {
            Map<String, ?> old = context.getSharedPreferences(name, Context.MODE_PRIVATE).getAll();
            SharedPreferences store = open(context, name);
            SharedPreferences.Editor editor = store.edit();
            for (Map.Entry<String, ?> entry : old.entrySet()) {
                Object v = entry.getValue();
                if (store.contains(entry.getKey())) {
                    continue;
                }
                if (v instanceof Boolean) {
                    editor.putBoolean(entry.getKey(), (Boolean) v);
                } else if (v instanceof Integer) {
                    editor.putInt(entry.getKey(), (Integer) v);
                } else if (v instanceof Long) {
                    editor.putLong(entry.getKey(), (Long) v);
                } else if (v instanceof Float) {
                    editor.putFloat(entry.getKey(), (Float) v);
                } else if (v instanceof String) {
                    editor.putString(entry.getKey(), (String) v);
                }
            }
            editor.commit();
        }
    }

    /** The observer hears every later write of the key in the file, from any process. */
    public static void registerObserver(Context context, ContentObserver observer, String fileName, String key) {
        context.getContentResolver().registerContentObserver(getUri(context, fileName, key), false, observer);
    }

    public static void unregisterObserver(Context context, ContentObserver observer) {
        context.getContentResolver().unregisterContentObserver(observer);
    }

    public static Uri getUri(Context context, String fileName, String key) {
        return Uri.parse("content://" + context.getPackageName() + ".prefs/" + fileName + "/" + key);
    }

    @SuppressWarnings("deprecation")
    private static SharedPreferences open(Context context, String fileName) {
        return context.getSharedPreferences(STORE_PREFIX + fileName, Context.MODE_MULTI_PROCESS);
    }

    // Callers hold the class lock for each read and write: an open in multi-process mode may reload
    // the file from disk, and a reload that overlaps another thread's write would drop that write.
    private SharedPreferences prefs() {
        return open(context, fileName);
    }

    private void written(String key) {
        context.getContentResolver().notifyChange(getUri(context, fileName, key), null);
    }

    public boolean contains(String key) {
        synchronized (PrefsHelper.class) {
            return prefs().contains(key);
        }
    }

    public boolean getBoolean(String key, boolean defaultValue) {
        synchronized (PrefsHelper.class) {
            return prefs().getBoolean(key, defaultValue);
        }
    }

    public int getInt(String key, int defaultValue) {
        synchronized (PrefsHelper.class) {
            return prefs().getInt(key, defaultValue);
        }
    }

    public long getLong(String key, long defaultValue) {
        synchronized (PrefsHelper.class) {
            return prefs().getLong(key, defaultValue);
        }
    }

    public float getFloat(String key, float defaultValue) {
        synchronized (PrefsHelper.class) {
            return prefs().getFloat(key, defaultValue);
        }
    }

    public String getString(String key, String defaultValue) {
        synchronized (PrefsHelper.class) {
            return prefs().getString(key, defaultValue);
        }
    }

    public boolean get(String key, boolean defaultValue) {
        return getBoolean(key, defaultValue);
    }

    public int get(String key, int defaultValue) {
        return getInt(key, defaultValue);
    }

    public long get(String key, long defaultValue) {
        return getLong(key, defaultValue);
    }

    public String get(String key, String defaultValue) {
        return getString(key, defaultValue);
    }

    public void putBoolean(String key, boolean value) {
        synchronized (PrefsHelper.class) {
            prefs().edit().putBoolean(key, value).commit();
        }
        written(key);
    }

    public void putInt(String key, int value) {
        synchronized (PrefsHelper.class) {
            prefs().edit().putInt(key, value).commit();
        }
        written(key);
    }

    public void putLong(String key, long value) {
        synchronized (PrefsHelper.class) {
            prefs().edit().putLong(key, value).commit();
        }
        written(key);
    }

    public void putFloat(String key, float value) {
        synchronized (PrefsHelper.class) {
            prefs().edit().putFloat(key, value).commit();
        }
        written(key);
    }

    public void putString(String key, String value) {
        synchronized (PrefsHelper.class) {
            prefs().edit().putString(key, value).commit();
        }
        written(key);
    }

    public void put(String key, boolean value) {
        putBoolean(key, value);
    }

    public void put(String key, int value) {
        putInt(key, value);
    }

    public void put(String key, long value) {
        putLong(key, value);
    }

    public void put(String key, String value) {
        putString(key, value);
    }

    /** Announces the key's current value to the observers (values are written at once). */
    public void notifyChange(String key) {
        written(key);
    }

    public void commit(String key) {
        written(key);
    }

    public void remove(String key) {
        synchronized (PrefsHelper.class) {
            prefs().edit().remove(key).commit();
        }
        written(key);
    }

    /** The authority of the store's change URIs; it holds no rows (the values are read above). */
    public static class Provider extends AddressProvider {
    }
}
