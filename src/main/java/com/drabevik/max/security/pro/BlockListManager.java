package com.drabevik.max.security.pro;

import android.database.ContentObserver;
import android.telephony.PhoneNumberUtils;
import android.text.TextUtils;

import com.ihs.app.framework.HSApplication;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

/**
 * The call blocker's lists and switches, kept in the multi-process prefs so that the blocking in
 * the work process sees what the screens write. The block list is under PREF_KEY_BLACK_LIST, which
 * observers watch.
 */
public class BlockListManager {

    private static final String PREFS_NAME = "optimizer_call_assistant";
    private static final String KEY_BLACK_LIST = "PREF_KEY_BLACK_LIST";
    private static final String KEY_EXCLUDED_LIST = "PREF_KEY_EXCLUDED_LIST";
    private static final String KEY_BLOCKED_CALLS = "PREF_KEY_BLOCKED_CALLS";
    private static final int MAX_BLOCKED_CALLS = 200;

    /** One call ended by the blocker; number is "PRIVATE_NUMBER" for a hidden caller. */
    public static class BlockedCall {
        public final String number;
        public final long time;

        BlockedCall(String number, long time) {
            this.number = number;
            this.time = time;
        }
    }

    private static PrefsHelper prefs() {
        return PrefsHelper.getMultiProcess(HSApplication.c(), PREFS_NAME);
    }

    private static List<String> readList(String key) {
        List<String> list = new ArrayList<>();
        try {
            JSONArray array = new JSONArray(prefs().getString(key, "[]"));
            for (int i = 0; i < array.length(); i++) {
                list.add(array.getString(i));
            }
        } catch (JSONException e) {
            Logger.log("BlockListManager", "bad list " + key);
        }
        return list;
    }

    private static void writeList(String key, List<String> list) {
        prefs().putString(key, new JSONArray(list).toString());
    }

    private static synchronized void addToList(String key, List<String> numbers) {
        List<String> list = readList(key);
        for (String number : numbers) {
            if (TextUtils.isEmpty(number)) {
                continue;
            }
            boolean present = false;
            for (String listed : list) {
                if (PhoneNumberUtils.compare(listed, number)) {
                    present = true;
                    break;
                }
            }
            if (!present) {
                list.add(number);
            }
        }
        writeList(key, list);
    }

    private static synchronized void removeFromList(String key, String number) {
        List<String> list = readList(key);
        List<String> kept = new ArrayList<>();
        for (String listed : list) {
            if (!PhoneNumberUtils.compare(listed, number)) {
                kept.add(listed);
            }
        }
        writeList(key, kept);
    }

    public static List<String> getBlockedNumbers() {
        return readList(KEY_BLACK_LIST);
    }

    public static void addNumbers(List<String> numbers) {
        addToList(KEY_BLACK_LIST, numbers);
    }

    public static void removeNumber(String number) {
        removeFromList(KEY_BLACK_LIST, number);
    }

    /** Numbers that are never blocked, whatever the switches say. */
    public static List<String> getExcludedNumbers() {
        return readList(KEY_EXCLUDED_LIST);
    }

    public static void addExcludedNumbers(List<String> numbers) {
        addToList(KEY_EXCLUDED_LIST, numbers);
    }

    public static synchronized void recordBlockedCall(String number) {
        JSONArray calls;
        try {
            calls = new JSONArray(prefs().getString(KEY_BLOCKED_CALLS, "[]"));
            JSONObject call = new JSONObject();
            call.put("number", number);
            call.put("time", System.currentTimeMillis());
            calls.put(call);
            while (calls.length() > MAX_BLOCKED_CALLS) {
                calls.remove(0);
            }
        } catch (JSONException e) {
            return;
        }
        prefs().putString(KEY_BLOCKED_CALLS, calls.toString());
    }

    /** The blocked calls, newest first. */
    public static List<BlockedCall> getBlockedCalls() {
        List<BlockedCall> list = new ArrayList<>();
        try {
            JSONArray calls = new JSONArray(prefs().getString(KEY_BLOCKED_CALLS, "[]"));
            for (int i = calls.length() - 1; i >= 0; i--) {
                JSONObject call = calls.getJSONObject(i);
                list.add(new BlockedCall(call.getString("number"), call.getLong("time")));
            }
        } catch (JSONException e) {
            Logger.log("BlockListManager", "bad blocked calls");
        }
        return list;
    }

    public static boolean isPrivateBlockEnabled() {
        return prefs().getBoolean("PREF_KEY_BLOCK_PRIVATE", false);
    }

    public static void setPrivateBlockEnabled(boolean enabled) {
        prefs().putBoolean("PREF_KEY_BLOCK_PRIVATE", enabled);
    }

    /** Blocks callers that are not in the contacts. */
    public static boolean isContactBlockEnabled() {
        return prefs().getBoolean("PREF_KEY_BLOCK_UNKNOWN", false);
    }

    public static void setContactBlockEnabled(boolean enabled) {
        prefs().putBoolean("PREF_KEY_BLOCK_UNKNOWN", enabled);
    }

    public static boolean isAllCallsBlockEnabled() {
        return prefs().getBoolean("PREF_KEY_BLOCK_ALL", false);
    }

    public static void setAllCallsBlockEnabled(boolean enabled) {
        prefs().putBoolean("PREF_KEY_BLOCK_ALL", enabled);
    }

    public static boolean isFirstShow() {
        return prefs().getBoolean("PREF_KEY_FIRST_SHOW", true);
    }

    public static void setFirstShowDone() {
        prefs().putBoolean("PREF_KEY_FIRST_SHOW", false);
    }

    /** The spam identification of mode 3 (CallAssistantModeCard). */
    public static boolean isModeEnabled() {
        return prefs().getBoolean("PREF_KEY_MODE_ENABLED", true);
    }

    public static void setModeEnabled(boolean enabled) {
        prefs().putBoolean("PREF_KEY_MODE_ENABLED", enabled);
    }

    /** The consent checkbox of the promotion screen in mode 3. */
    public static void setAgreementChecked(boolean checked) {
        prefs().putBoolean("PREF_KEY_AGREEMENT_CHECKED", checked);
    }

    /** Call statistics are sent only with the user's consent and while spam identification is on. */
    public static boolean isSendStatsEnabled() {
        return prefs().getBoolean("PREF_KEY_AGREEMENT_CHECKED", false) && isModeEnabled();
    }

    public static void registerObserver(ContentObserver observer, String key) {
        PrefsHelper.registerObserver(HSApplication.c(), observer, PREFS_NAME, key);
    }

    public static void unregisterObserver(ContentObserver observer) {
        PrefsHelper.unregisterObserver(HSApplication.c(), observer);
    }
}
