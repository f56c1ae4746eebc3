/*
 * Gathers static helpers for the safe-browsing feature. checkUrlSafety asks a diagnostic service
 * about a site and turns its reply into a status code; the service's base address comes from
 * manifest meta-data, with a fallback. Most other methods are getter and setter pairs over a
 * single preferences store, "optimizer_safe_browsing". They hold the start and tip flags, engine
 * type, lock state, password style, pattern and PIN values, erase timer choice and last erase
 * time. Each getter supplies a default when nothing has been saved. The rest add a launcher
 * shortcut, pull a dotted host name out of a URL, and render a Drawable into a Bitmap.
 */
package com.drabevik.max.security.pro;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.PixelFormat;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.widget.Toast;

import com.ihs.app.framework.HSApplication;
import com.bridazo.test.module.safebrowsing.SafeBrowsingMainPageActivity;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.json.JSONException;
import org.json.JSONObject;

public class SafeBrowsingHelper {
    // Returns 0 when the check failed, 1 when the site is safe, 2 when it is flagged as malware
    public static int checkUrlSafety(String siteData) {
        String SAFE_BROWSING_URL = serverUrl() + "/safebrowsing/diagnostic?output=pb&site=http://";
        String safeBrowseUrl = SAFE_BROWSING_URL + siteData;

        // Stays 0 when the request fails, the body is empty, the marker is missing or the JSON
        // cannot be parsed.
        int status = 0;
        HttpRequest httpRequest = new HttpRequest(safeBrowseUrl, HttpConstants.HttpMethod.GET);
        httpRequest.send();
        // The result is read right after send(), with no retry.
        if (httpRequest.isSucceeded()) {
            String responseBody = httpRequest.getResponseBody();
            if (!TextUtils.isEmpty(responseBody)) {
                // Text before the first object that starts with "list_status" is skipped.
                int resultPosition = responseBody.indexOf("{\"list_status\"");
                if (resultPosition >= 0) {
                    String str;
                    // The last two characters of the body are dropped, so the object must end two
                    // characters from the end: "xx{...}ab" gives "{...}".
                    str = responseBody.substring(resultPosition, responseBody.length() - 2);
                    try {
                        JSONObject jsonObject = new JSONObject(str);
                        // Both flags must be present and booleans, otherwise getBoolean throws and
                        // the status stays 0. Only when both are false is the result 1; either one
                        // true gives 2.
                        if (!jsonObject.getBoolean("is_malware") && !jsonObject.getBoolean("is_malware_download")) {
                            return 1;
                        }
                        status = 2;
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
            }
        }

        return status;
    }

    /** The diagnostic service's address: the manifest meta-data "safe_browsing_server" when set. */
    private static String serverUrl() {
        Context context = HSApplication.c();
        try {
            // If the app has no meta-data, metaData is null and the call throws; the catch below
            // then falls back to the default address.
            String server = context.getPackageManager().getApplicationInfo(context.getPackageName(),
                    PackageManager.GET_META_DATA).metaData.getString("safe_browsing_server");
            // An empty value is treated like a missing one and falls through to the default.
            if (!TextUtils.isEmpty(server)) {
                return server;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return "https://www.google.com";
    }

    public static boolean isBrowsingStarted() {
        return PrefsHelper.getPrefs(HSApplication.c(), "optimizer_safe_browsing").getBoolean("PREF_KEY_START_BROWSING", false);
    }

    public static void setBrowsingStarted() {
        PrefsHelper.getPrefs(HSApplication.c(), "optimizer_safe_browsing").putBoolean("PREF_KEY_START_BROWSING", true);
    }

    public static void setFirstShowTip() {
        PrefsHelper.getPrefs(HSApplication.c(), "optimizer_safe_browsing").putBoolean("PREF_KEY_FIRST_SHOW_TIP", true);
    }

    public static boolean isFirstShowTip() {
        return PrefsHelper.getPrefs(HSApplication.c(), "optimizer_safe_browsing").getBoolean("PREF_KEY_FIRST_SHOW_TIP", false);
    }

    public static boolean isShowCheckScan() {
        return PrefsHelper.getPrefs(HSApplication.c(), "optimizer_safe_browsing").getBoolean("PREF_KEY_SHOW_CHECK_SCAN", false);
    }

    public static void setShowCheckScan(boolean isShow) {
        PrefsHelper.getPrefs(HSApplication.c(), "optimizer_safe_browsing").putBoolean("PREF_KEY_SHOW_CHECK_SCAN", isShow);
    }

    public static int getEngineType() {
        // Engine type 1 is returned until setEngineType stores another value.
        return PrefsHelper.getPrefs(HSApplication.c(), "optimizer_safe_browsing").getInt("PREF_KEY_ENGINE_TYPE", 1);
    }

    public static void setShowProtectPage(boolean isShow) {
        PrefsHelper.getPrefs(HSApplication.c(), "optimizer_safe_browsing").putBoolean("PREF_KEY_SHOW_PROTECT_PAGE", isShow);
    }

    public static boolean isShowProtectPage() {
        return PrefsHelper.getPrefs(HSApplication.c(), "optimizer_safe_browsing").getBoolean("PREF_KEY_SHOW_PROTECT_PAGE", false);
    }

    public static boolean isLocked() {
        return PrefsHelper.getPrefs(HSApplication.c(), "optimizer_safe_browsing").getBoolean("PREF_KEY_IS_LOCK", false);
    }

    public static void markPasswordSet() {
        PrefsHelper.getPrefs(HSApplication.c(), "optimizer_safe_browsing").putBoolean("PREF_KEY_IS_LOCK", true);
    }

    /**
     * Kept only in memory, so it is false again after every process start, unlike the stored lock
     * flag.
     */
    private static boolean unlocked;

    /** Whether the password was entered in this run; the protect screen sets it. */
    public static void setUnlocked(boolean isUnlocked) {
        unlocked = isUnlocked;
    }

    public static int getPasswordType() {
        // Defaults to style 101 until setPasswordType is called.
        return PrefsHelper.getPrefs(HSApplication.c(), "optimizer_safe_browsing").getInt("PREF_KEY_PASSWORD_STYLE", 101);
    }

    public static void setPasswordType(int style) {
        PrefsHelper.getPrefs(HSApplication.c(), "optimizer_safe_browsing").putInt("PREF_KEY_PASSWORD_STYLE", style);
    }

    public static String getPatternPassword() {
        // The "PASSWORD_DEFAULT" string is returned when no pattern has been saved; getPinPassword
        // uses the same value for a missing PIN.
        return PrefsHelper.getPrefs(HSApplication.c(), "optimizer_safe_browsing").getString("PREF_KEY_PASSWORD_PATTERN", "PASSWORD_DEFAULT");
    }

    public static void setPatternPassword(String patternValue) {
        PrefsHelper.getPrefs(HSApplication.c(), "optimizer_safe_browsing").putString("PREF_KEY_PASSWORD_PATTERN", patternValue);
    }

    public static String getPinPassword() {
        return PrefsHelper.getPrefs(HSApplication.c(), "optimizer_safe_browsing").getString("PREF_KEY_PASSWORD_PIN", "PASSWORD_DEFAULT");
    }

    public static void setPinPassword(String pinValue) {
        PrefsHelper.getPrefs(HSApplication.c(), "optimizer_safe_browsing").putString("PREF_KEY_PASSWORD_PIN", pinValue);
    }

    /**
     * Maps the stored type to minutes: 1 to 10, 2 to 20, 3 to 30 and 4 to 60; any other value
     * gives 0. The default type, 1, yields 10.
     */
    public static int getEraseMinutes() {
        int erasePrivacyTimeType = getEraseTimeType();
        int erasePrivacyTime = 0;
        switch (erasePrivacyTimeType) {
            case 1:
                erasePrivacyTime = 10;
                break;
            case 2:
                erasePrivacyTime = 20;
                break;
            case 3:
                erasePrivacyTime = 30;
                break;
            case 4:
                erasePrivacyTime = 60;
                break;
        }
        return erasePrivacyTime;
    }

    public static void setEraseTimeType(int erasePrivacyTimeType) {
        PrefsHelper.getPrefs(HSApplication.c(), "optimizer_safe_browsing").putInt("PREF_KEY_ERASE_TIME_TYPE", erasePrivacyTimeType);
    }

    public static int getEraseTimeType() {
        return PrefsHelper.getPrefs(HSApplication.c(), "optimizer_safe_browsing").getInt("PREF_KEY_ERASE_TIME_TYPE", 1);
    }

    public static void setEngineType(int typeId) {
        PrefsHelper.getPrefs(HSApplication.c(), "optimizer_safe_browsing").putInt("PREF_KEY_ENGINE_TYPE", typeId);
    }

    public static boolean isEraseToday() {
        // True only if the timestamp last written by setEraseToday falls on the current day.
        return TimeUtils.isToday(PrefsHelper.getPrefs(HSApplication.c(), "optimizer_safe_browsing").getLong("PREF_KEK_TODAY_ERASE_TIME", 0L));
    }

    public static void setEraseToday() {
        PrefsHelper.getPrefs(HSApplication.c(), "optimizer_safe_browsing").putLong("PREF_KEK_TODAY_ERASE_TIME", System.currentTimeMillis());
    }

    public static void createShortcut(Context context, boolean showToast) {
        Intent newShortCut = new Intent(context, SafeBrowsingMainPageActivity.class);
        newShortCut.setAction(Intent.ACTION_MAIN);
        // SINGLE_TOP with CLEAR_TOP brings an existing SafeBrowsingMainPageActivity to the front
        // rather than starting a second one.
        newShortCut.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP | Intent.FLAG_ACTIVITY_CLEAR_TOP);

        Intent targetIntent = new Intent("com.android.launcher.action.INSTALL_SHORTCUT");
        // A false "duplicate" extra asks the launcher not to add a second icon if one with this
        // name exists.
        targetIntent.putExtra("duplicate", false);
        targetIntent.putExtra(Intent.EXTRA_SHORTCUT_NAME, context.getResources().getString(R.string.ac4));
        targetIntent.putExtra(Intent.EXTRA_SHORTCUT_ICON_RESOURCE, Intent.ShortcutIconResource.fromContext(HSApplication.c(), R.drawable.ic_safe_browsing_shortcut));
        targetIntent.putExtra(Intent.EXTRA_SHORTCUT_INTENT, newShortCut);
        context.sendBroadcast(targetIntent);
        // A broadcast returns no result, so the toast appears whether or not the launcher added
        // the shortcut.
        if (showToast) {
            Toast.makeText(context, HSApplication.c().getResources().getString(R.string.acc), Toast.LENGTH_SHORT).show();
        }
    }

    public static String extractDomain(String urlString) {
        String regex = "(?<=//|)(([\\w-])+\\.)+[\\w-]+";
        Pattern pattern = Pattern.compile(regex);
        Matcher matcher = pattern.matcher(urlString);
        String domain = "";
        if (matcher.find()) {
            domain = matcher.group();
        }
        return domain;
    }

    //draw image to bitmap
    public static Bitmap drawableToBitmap(Drawable drawable, int width, int height) {
        // A width or height of 0 or less becomes 1, so createBitmap gets a valid size. An opaque
        // drawable gets RGB_565, which has no alpha; any other drawable gets ARGB_8888.
        Bitmap bitmap = Bitmap.createBitmap(width > 0 ? width : 1, height > 0 ? height : 1,
                drawable.getOpacity() != PixelFormat.OPAQUE ? Bitmap.Config.ARGB_8888 : Bitmap.Config.RGB_565);
        Canvas canvas = new Canvas(bitmap);
        // The drawable's bounds are reset to fill the whole bitmap, replacing whatever bounds it
        // had before.
        drawable.setBounds(0, 0, canvas.getWidth(), canvas.getHeight());
        drawable.draw(canvas);
        return bitmap;
    }
}
