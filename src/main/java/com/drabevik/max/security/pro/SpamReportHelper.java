package com.drabevik.max.security.pro;

import android.content.Context;
import android.os.Build;
import android.telephony.TelephonyManager;
import android.text.TextUtils;

import com.ihs.app.framework.HSApplication;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.Locale;

/**
 * Sends a spam report of a number, with the reason the user chose, to the report server
 * (Application/CallAssistant/SpamCallReportUrl; empty turns reporting off).
 */
public class SpamReportHelper {

    public static void reportNumber(String number, String label) {
        reportNumber(number, label, null);
    }

    /** listener may be null; the server's answer only tells whether the report arrived. */
    public static void reportNumber(String number, String label, JsonHttpRequest.ConnectionListener listener) {
        String reportUrl = RemoteConfig.getString("", "Application", "CallAssistant", "SpamCallReportUrl");
        if (TextUtils.isEmpty(reportUrl) || TextUtils.isEmpty(number)) {
            return;
        }
        Context context = HSApplication.c();
        JSONObject postData = new JSONObject();
        try {
            postData.put("phone_number", number);
            postData.put("country_code", getCountryCode(context));
            postData.put("tags", new JSONArray().put(TextUtils.isEmpty(label) ? "Spam" : label));
            postData.put("unique_id", DeviceIdUtils.getUniqueId());
            postData.put("app_id", RemoteConfig.getString("YOUR_APP_ID", "libCommons", "AppID"));
            postData.put("bundle_id", context.getPackageName());
            postData.put("app_version", "2.2.4");
            postData.put("os", "android");
            postData.put("os_version", Build.VERSION.RELEASE);
        } catch (Exception e) {
            Logger.log("SpamReportHelper", "report data " + e);
        }
        JsonHttpRequest request = new JsonHttpRequest(reportUrl, HttpConstants.HttpMethod.POST, postData);
        request.setConnectionListener(listener);
        request.startAsync();
    }

    /** SIM country, then network country, then the locale's, upper case. */
    static String getCountryCode(Context context) {
        String countryCode = "";
        TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
        if (tm != null) {
            countryCode = tm.getSimCountryIso().toUpperCase(Locale.US);
            if (TextUtils.isEmpty(countryCode)) {
                countryCode = tm.getNetworkCountryIso().toUpperCase(Locale.US);
            }
        }
        return TextUtils.isEmpty(countryCode) ? Locale.getDefault().getCountry() : countryCode;
    }
}
