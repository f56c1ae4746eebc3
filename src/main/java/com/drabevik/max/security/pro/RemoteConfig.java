package com.drabevik.max.security.pro;

import android.text.TextUtils;

import com.ihs.app.framework.HSApplication;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.io.DataInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Random;
import java.util.concurrent.ConcurrentHashMap;

/**
 * Stand-in for the framework's remote config (a server, with its encrypted asset): values are looked
 * up by path ("Application", "Modules", ...). Nothing is fetched: a lookup answers the caller's default
 * unless a value was put under the path (put by a test, or the file remote-config.json in the app's
 * files folder, read at init, for a run). AutopilotConfig (autopilot topics)
 * keeps its values in the same table, under the path (topic, key).
 */
public class RemoteConfig {

    private static final Map<String, Object> VALUES = new ConcurrentHashMap<>();
    private static final Map<String, Object> USER_PROPERTIES = new ConcurrentHashMap<>();
    private static volatile boolean ready;

    /** Puts a value (Boolean, Number, String, List of String or Map of String to Number) under the path. */
    public static void put(Object value, String... path) {
        VALUES.put(TextUtils.join("/", path), value);
    }

    /**
     * Puts every value of a JSON file whose keys are paths joined by "/" (e.g.
     * {"Application/Modules/RateAlert/Boost": 3, "topic-77svj8o1s/if_have_pet": true}); a run puts its
     * values this way. A missing or unreadable file puts nothing.
     */
    static void load(File file) {
        if (!file.isFile()) {
            return;
        }
        try {
            byte[] bytes = new byte[(int) file.length()];
            try (DataInputStream in = new DataInputStream(new FileInputStream(file))) {
                in.readFully(bytes);
            }
            JSONObject json = new JSONObject(new String(bytes, "UTF-8"));
            for (Iterator<String> keys = json.keys(); keys.hasNext(); ) {
                String key = keys.next();
                VALUES.put(key, plain(json.get(key)));
            }
        } catch (IOException | JSONException e) {
            Logger.error("RemoteConfig", "cannot read " + file + ": " + e);
        }
    }

    private static Object plain(Object v) throws JSONException {
        if (v instanceof JSONArray) {
            List<String> list = new ArrayList<>();
            for (int i = 0; i < ((JSONArray) v).length(); i++) {
                list.add(((JSONArray) v).getString(i));
            }
            return list;
        }
        if (v instanceof JSONObject) {
            Map<String, Object> map = new HashMap<>();
            for (Iterator<String> keys = ((JSONObject) v).keys(); keys.hasNext(); ) {
                String key = keys.next();
                map.put(key, ((JSONObject) v).get(key));
            }
            return map;
        }
        return v;
    }

    static void clear() {
        VALUES.clear();
    }

    private static Object lookup(String... path) {
        return VALUES.get(TextUtils.join("/", path));
    }

    static void setReady() {
        ready = true;
    }

    static void setUserProperty(String name, Object value) {
        USER_PROPERTIES.put(name, value);
    }

    public static boolean isReady() {
        return ready;
    }

    public static boolean getBoolean(boolean defaultValue, String... path) {
        Object v = lookup(path);
        if (v instanceof Boolean) {
            return (Boolean) v;
        }
        return v instanceof String ? Boolean.parseBoolean((String) v) : defaultValue;
    }

    /** The boolean at the path, false when it has none. */
    public static boolean getFlag(String... path) {
        return getBoolean(false, path);
    }

    public static int getInt(int defaultValue, String... path) {
        return (int) getDouble(defaultValue, path);
    }

    public static int getConfigValue(int defaultValue, String[] path) {
        return getInt(defaultValue, path);
    }

    public static float getFloat(float defaultValue, String... path) {
        return (float) getDouble(defaultValue, path);
    }

    public static double getDouble(double defaultValue, String... path) {
        Object v = lookup(path);
        if (v instanceof Number) {
            return ((Number) v).doubleValue();
        }
        if (v instanceof String) {
            try {
                return Double.parseDouble((String) v);
            } catch (NumberFormatException e) {
                return defaultValue;
            }
        }
        return defaultValue;
    }

    public static String getString(String defaultValue, String... path) {
        Object v = lookup(path);
        return v == null || v instanceof Map || v instanceof List ? defaultValue : String.valueOf(v);
    }

    /** The text at the path, "" when it has none. */
    public static String getText(String... path) {
        return getString("", path);
    }

    @SuppressWarnings("unchecked")
    public static List<String> getStringList(String... path) {
        Object v = lookup(path);
        return v instanceof List ? new ArrayList<>((List<String>) v) : new ArrayList<String>();
    }

    /** The map of names to weights at the path (empty when it has none). */
    public static Map<String, Integer> getWeights(String[] path) {
        Map<String, Integer> weights = new HashMap<>();
        Object v = lookup(path);
        if (v instanceof Map) {
            for (Map.Entry<?, ?> entry : ((Map<?, ?>) v).entrySet()) {
                if (entry.getValue() instanceof Number) {
                    weights.put(String.valueOf(entry.getKey()), ((Number) entry.getValue()).intValue());
                }
            }
        }
        return weights;
    }

    /** This install's audience segment, 0..999: drawn once and kept. */
    public static int getAudienceSegment() {
        PrefsHelper prefs = PrefsHelper.get(HSApplication.c(), "remote_config");
        if (!prefs.contains("audience_segment")) {
            prefs.putInt("audience_segment", new Random().nextInt(1000));
        }
        return prefs.getInt("audience_segment", 0);
    }

    /** The user level last given to setUserProperty("user_level", ...), "Unknown" before. */
    public static String getRecordedUserLevel() {
        Object level = USER_PROPERTIES.get("user_level");
        return level == null ? "Unknown" : String.valueOf(level);
    }
}
