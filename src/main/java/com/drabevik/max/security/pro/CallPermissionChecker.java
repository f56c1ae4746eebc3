package com.drabevik.max.security.pro;

import android.Manifest;
import android.app.Activity;
import android.content.ContentUris;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.net.Uri;
import android.os.Build;
import android.provider.ContactsContract;
import android.support.v4.content.ContextCompat;
import android.telephony.PhoneNumberUtils;
import android.telephony.TelephonyManager;
import android.text.TextUtils;
import android.widget.ImageView;

import com.ihs.app.framework.HSApplication;
import com.bridazo.test.module.callassistant.CallAssistantActivity;
import com.bridazo.test.module.callassistant.CallAssistantPromoteActivity;
import com.bridazo.test.module.setting.SettingProvider;

import org.json.JSONObject;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.HttpUrl;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

/**
 * The call assistant's facade: whether it is available and on, its permissions, the contacts and
 * numbers it works with, and the online spam lookup.
 */
public class CallPermissionChecker {

    /** A contact's name and number; tag is its photo URI, the key of loadIcon. */
    public static class ContactInfo {
        public String name;
        public String number;
        public String tag;

        @Override
        public boolean equals(Object o) {
            return o instanceof ContactInfo && TextUtils.equals(formatNumber(number), formatNumber(((ContactInfo) o).number));
        }

        @Override
        public int hashCode() {
            return formatNumber(number).hashCode();
        }

        @Override
        public String toString() {
            return name != null ? name : number;
        }
    }

    /** A row of the number pickers; action is the icon key (a photo URI) of loadIcon. */
    public static class NumberItem {
        public String title;
        public String subtitle;
        public Boolean checked;
        public String action;

        public NumberItem(String title, String subtitle, Boolean checked, String action) {
            this.title = title;
            this.subtitle = subtitle;
            this.checked = checked;
            this.action = action;
        }
    }

    private static final String[] PERMISSIONS = {
            Manifest.permission.READ_PHONE_STATE, Manifest.permission.READ_CONTACTS, Manifest.permission.CALL_PHONE};

    private static volatile String countryIso;

    /** Work-process start: takes the country the numbers are read in (SIM, network, locale). */
    public static void init() {
        String iso = "";
        TelephonyManager tm = (TelephonyManager) HSApplication.c().getSystemService(Context.TELEPHONY_SERVICE);
        if (tm != null) {
            iso = tm.getSimCountryIso();
            if (TextUtils.isEmpty(iso)) {
                iso = tm.getNetworkCountryIso();
            }
        }
        if (TextUtils.isEmpty(iso)) {
            iso = Locale.getDefault().getCountry();
        }
        countryIso = iso.toUpperCase(Locale.US);
    }

    private static String getCountryIso() {
        if (countryIso == null) {
            init();
        }
        return countryIso;
    }

    /** The device can take calls, so the call assistant is offered. */
    public static boolean isAvailable() {
        return HSApplication.c().getPackageManager().hasSystemFeature(PackageManager.FEATURE_TELEPHONY);
    }

    /** The user turned the call assistant on. */
    public static boolean isCallAssistantEnabled() {
        return isAvailable() && SettingProvider.isCallBlockEnabled(HSApplication.c());
    }

    public static boolean isMessageAssistantEnabled() {
        return RemoteConfig.getBoolean(false, "Application", "Modules", "MessageAssistant", "Enable");
    }

    public static boolean isAdEnabled() {
        return RemoteConfig.getBoolean(true, "Application", "Modules", "CallAssistant", "AdEnable");
    }

    private static String getSpamCheckUrl() {
        return RemoteConfig.getString("", "Application", "Modules", "CallAssistant", "SpamCheckUrl");
    }

    /**
     * Numbers are looked up online, and their spam counts shown, only while spam identification is
     * on and where a lookup server is set.
     */
    public static boolean isSpamCheckEnabled() {
        return BlockListManager.isModeEnabled() && !TextUtils.isEmpty(getSpamCheckUrl());
    }

    /** The post-call alert needs the assistant on and its permissions; otherwise the promotion runs. */
    public static boolean canShowCallAlert() {
        return isCallAssistantEnabled() && hasPermissions();
    }

    /** Another app (the phone app) may block or show the call first; the user is told so. */
    public static boolean shouldShowTargetAppDialog() {
        String target = HandlerUtils.getTargetPackage();
        return !TextUtils.isEmpty(target) && !TextUtils.equals(target, HSApplication.c().getPackageName());
    }

    public static boolean shouldShowTitlePrefix() {
        return RemoteConfig.getBoolean(false, "Application", "Modules", "CallAssistant", "ShowTitlePrefix");
    }

    /** Opens the call assistant, or its promotion (which then opens it) while it is off or lacks permissions. */
    public static void startCallAssistant(Activity activity) {
        if (isCallAssistantEnabled() && hasPermissions()) {
            activity.startActivity(new Intent(activity, CallAssistantActivity.class));
        } else {
            Intent intent = new Intent(activity, CallAssistantPromoteActivity.class);
            intent.putExtra("INTENT_EXTRA_ENTRANCE", "entrance");
            activity.startActivity(intent);
        }
    }

    private static boolean granted(String permission) {
        return ContextCompat.checkSelfPermission(HSApplication.c(), permission) == PackageManager.PERMISSION_GRANTED;
    }

    public static boolean hasPermissions() {
        for (String permission : PERMISSIONS) {
            if (!granted(permission)) {
                return false;
            }
        }
        // From SDK 28 a blocked call is ended through TelecomManager.endCall, which needs ANSWER_PHONE_CALLS.
        return Build.VERSION.SDK_INT < Build.VERSION_CODES.P || granted(Manifest.permission.ANSWER_PHONE_CALLS);
    }

    /** The phone state, and with it the caller's number, can be read. */
    public static boolean hasCallPermission() {
        return granted(Manifest.permission.READ_PHONE_STATE);
    }

    private static Cursor lookup(String number, String... projection) {
        if (TextUtils.isEmpty(number) || !granted(Manifest.permission.READ_CONTACTS)) {
            return null;
        }
        try {
            Uri uri = Uri.withAppendedPath(ContactsContract.PhoneLookup.CONTENT_FILTER_URI, Uri.encode(number));
            return HSApplication.c().getContentResolver().query(uri, projection, null, null, null);
        } catch (Exception e) {
            return null;
        }
    }

    private static String lookupString(String number, String column) {
        Cursor cursor = lookup(number, column);
        if (cursor == null) {
            return null;
        }
        try {
            return cursor.moveToFirst() ? cursor.getString(cursor.getColumnIndex(column)) : null;
        } finally {
            cursor.close();
        }
    }

    /** The contact's name, or null for a number not in the contacts. */
    public static String getContactName(String number) {
        return lookupString(number, ContactsContract.PhoneLookup.DISPLAY_NAME);
    }

    /** The contact's photo URI, or null. */
    public static String getAvatarUrl(String number) {
        return lookupString(number, ContactsContract.PhoneLookup.PHOTO_URI);
    }

    public static void removeContact(String number) {
        Cursor cursor = lookup(number, ContactsContract.PhoneLookup._ID);
        if (cursor == null) {
            return;
        }
        try {
            while (cursor.moveToNext()) {
                HSApplication.c().getContentResolver().delete(ContentUris.withAppendedId(ContactsContract.Contacts.CONTENT_URI,
                        cursor.getLong(cursor.getColumnIndex(ContactsContract.PhoneLookup._ID))), null, null);
            }
        } catch (Exception e) {
            Logger.log("CallPermissionChecker", "removeContact " + e);
        } finally {
            cursor.close();
        }
    }

    /** Every phone number of the contacts, one entry each. */
    public static List<ContactInfo> getContacts() {
        List<ContactInfo> contacts = new ArrayList<>();
        if (!granted(Manifest.permission.READ_CONTACTS)) {
            return contacts;
        }
        Cursor cursor = null;
        try {
            cursor = HSApplication.c().getContentResolver().query(ContactsContract.CommonDataKinds.Phone.CONTENT_URI,
                    new String[]{ContactsContract.CommonDataKinds.Phone.DISPLAY_NAME, ContactsContract.CommonDataKinds.Phone.NUMBER,
                            ContactsContract.CommonDataKinds.Phone.PHOTO_URI}, null, null, null);
            while (cursor != null && cursor.moveToNext()) {
                ContactInfo contact = new ContactInfo();
                contact.name = cursor.getString(0);
                contact.number = cursor.getString(1);
                contact.tag = cursor.getString(2);
                if (!TextUtils.isEmpty(contact.number) && !contacts.contains(contact)) {
                    contacts.add(contact);
                }
            }
        } catch (Exception e) {
            Logger.log("CallPermissionChecker", "getContacts " + e);
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        return contacts;
    }

    /** The number without spaces, dashes or brackets; the key of the spam cache. */
    public static String formatNumber(String number) {
        if (number == null) {
            return "";
        }
        String normalized = PhoneNumberUtils.normalizeNumber(number);
        return normalized != null ? normalized : number;
    }

    /** A dialable number: at least three digits, maybe after a '+'. Hidden callers come as "", "-1", "-2" or words. */
    public static boolean isValidNumber(String number) {
        return number != null && number.replaceAll("[\\s()\\-.]", "").matches("\\+?[0-9]{3,}") && !number.trim().startsWith("-");
    }

    public static void call(String number) {
        Intent intent = new Intent(Intent.ACTION_CALL, Uri.parse("tel:" + number));
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        try {
            HSApplication.c().startActivity(intent);
        } catch (Exception e) {
            Logger.log("CallPermissionChecker", "call " + e);
        }
    }

    /** Shows the contact photo at key (a URI), or the plain contact icon. */
    public static void loadIcon(ImageView view, String key) {
        if (TextUtils.isEmpty(key)) {
            view.setImageResource(R.drawable.cq);
        } else {
            view.setImageURI(Uri.parse(key));
        }
    }

    /**
     * Asks the spam server about the number. The callback gets the HTTP code ("200": listed as
     * spam, "404": not listed), the answer and the number of people who reported it.
     */
    public static void checkSpam(final String number, boolean async, final CallIdleListener.SpamCheckCallback callback) {
        HttpUrl url = HttpUrl.parse(getSpamCheckUrl());
        if (url == null || TextUtils.isEmpty(number)) {
            return;
        }
        Request request = new Request.Builder().url(url.newBuilder()
                .addQueryParameter("phone_number", formatNumber(number))
                .addQueryParameter("country_code", getCountryIso()).build()).build();
        Call call = new OkHttpClient().newCall(request);
        Callback answer = new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                callback.onSpamResult(String.valueOf(e), null, number, -1);
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                String body;
                try {
                    body = response.body() != null ? response.body().string() : "";
                } catch (IOException e) {
                    response.close();
                    onFailure(call, e);
                    return;
                }
                int spamType = -1;
                try {
                    spamType = new JSONObject(body).optInt("people_number", -1);
                } catch (Exception ignored) {
                }
                callback.onSpamResult(String.valueOf(response.code()), body, number, spamType);
                response.close();
            }
        };
        if (async) {
            call.enqueue(answer);
        } else {
            try {
                answer.onResponse(call, call.execute());
            } catch (IOException e) {
                answer.onFailure(call, e);
            }
        }
    }
}
