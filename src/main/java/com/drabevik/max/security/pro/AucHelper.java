package com.drabevik.max.security.pro;

import android.content.Context;
import android.content.pm.PackageManager;
import android.text.TextUtils;

import com.ihs.app.framework.HSApplication;

import java.io.IOException;
import java.util.concurrent.TimeUnit;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

/**
 * Client for the URL categorisation service: one call gets a session token, the other classifies a
 * URL with it. Results arrive asynchronously through AucCallback, never as return values.
 */
public class AucHelper {

    /**
     * Reports through onSessionResult: true with the "session" string on success, or false with ""
     * on an HTTP error, an unreadable or malformed body, or a network failure.
     */
    public static void fetchSessionAuth(final AucCallback callback) {
        String authKey = "";
        Context context = HSApplication.c();
        try {
            // The key comes from the manifest meta-data entry "auc_key". If the package lookup
            // fails, the key stays "" and the request is still sent.
            authKey = context.getPackageManager().getApplicationInfo(context.getPackageName(),
                    PackageManager.GET_META_DATA).metaData.getString("auc_key");
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }

        JSONObject postData = new JSONObject();
        JSONObject metaData = new JSONObject();
        // A failed put is only logged, so the body is sent with whatever fields were added before
        // it.
        try {
            metaData.put("product", "One-App-AUC");
            metaData.put("product_version", "2.2.4");
            metaData.put("lang", "en");
            metaData.put("platform", "android");
            postData.put("key", authKey);
            postData.put("user_guid", UserIdHelper.getGuid());
            postData.put("metadata", metaData);
        } catch (JSONException e) {
            e.printStackTrace();
        }

        String json = postData.toString();
        Logger.log("WebProtectionAUCHelper", "json " + json);
        postJson(serverUrl() + "/api/auth", json,
                new Callback() {

                    @Override
                    public void onResponse(Call call, Response response) throws IOException {
                        // Only a successful response with a body is parsed. Every other status,
                        // 401 included, is reported as failure here.
                        if (response.isSuccessful() && null != response.body()) {
                            try {
                                String responseJson = response.body().string();
                                Logger.log("WebProtectionAUCHelper", "getSessionAuth onResponse success responseJson " + responseJson);
                                // getString throws when "session" is missing, which falls into the
                                // catch below and reports false.
                                String sessionAuth = new JSONObject(responseJson).getString("session");
                                Logger.log("WebProtectionAUCHelper", "getSessionAuth onResponse success sessionAuth " + sessionAuth);
                                callback.onSessionResult(true, sessionAuth);
                            } catch (JSONException | IOException e) {
                                e.printStackTrace();
                                Logger.log("WebProtectionAUCHelper", "getSessionAuth onResponse success onAuthCallback exception false");
                                callback.onSessionResult(false, "");
                            }
                        } else {
                            if (null != response.body()) {
                                response.body().close();
                            }
                            Logger.log("WebProtectionAUCHelper", "getSessionAuth onResponse response failed");
                            callback.onSessionResult(false, "");
                        }
                    }

                    @Override
                    public void onFailure(Call call, IOException e) {
                        Logger.log("WebProtectionAUCHelper", "getSessionAuth onFailure exception" + e);
                        callback.onSessionResult(false, "");
                    }
                });
    }

    /**
     * The service's address: the manifest meta-data "auc_server" when set, else the public one.
     */
    private static String serverUrl() {
        Context context = HSApplication.c();
        try {
            String server = context.getPackageManager().getApplicationInfo(context.getPackageName(),
                    PackageManager.GET_META_DATA).metaData.getString("auc_server");
            if (!TextUtils.isEmpty(server)) {
                return server;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return "https://v2.auc.brarilia.com";
    }

    /**
     * An empty json sends nothing and never calls the callback, so callers waiting on it would
     * wait forever. Each call builds a fresh client with 10 s connect, read and write timeouts.
     */
    private static void postJson(String url, String json, final Callback callback) {
        if (!TextUtils.isEmpty(json)) {
            new OkHttpClient.Builder()
                    .connectTimeout(10, TimeUnit.SECONDS)
                    .readTimeout(10, TimeUnit.SECONDS)
                    .writeTimeout(10, TimeUnit.SECONDS)
                    .build()
                    .newCall(new Request.Builder()
                            .url(url)
                            .post(RequestBody.create(
                                    MediaType.parse("application/json; charset=utf-8"),
                                    json))
                            .build())
                    .enqueue(new Callback() {
                        @Override
                        public void onResponse(Call call, Response response) throws IOException {
                            callback.onResponse(call, response);
                        }

                        @Override
                        public void onFailure(Call call, IOException e) {
                            callback.onFailure(call, e);
                        }
                    });
        }
    }

    /**
     * Sends the URL as a one-element "urls" array, with the session appended to the query string
     * as given. Outcomes: onQueryResult(true, 1 or -1) when parsed; (true, 0) when the body has an
     * unexpected shape; onUnauthorized alone on 401; (false, 0) on other HTTP errors, network
     * failure or a JSON build error.
     */
    public static void queryUrl(final String sessionAuth, final String url, final AucCallback callback) {
        try {
            JSONObject postData = new JSONObject();
            JSONArray jsonArray = new JSONArray();
            jsonArray.put(url);
            postData.put("urls", jsonArray);

            String json = postData.toString();
            Logger.log("WebProtectionAUCHelper", "json query url " + json);
            postJson(serverUrl() + "/api/query?session=" + sessionAuth, json,
                    new Callback() {
                        @Override
                        public void onResponse(Call call, Response response) throws IOException {
                            if (response.isSuccessful() && null != response.body()) {
                                String json = response.body().string();
                                Logger.log("WebProtectionAUCHelper", "queryURL onResponse success json" + json);
                                try {
                                    JSONObject responseJson = new JSONObject(json);
                                    JSONArray categories = responseJson.getJSONArray("categories");
                                    boolean isSafe = false;
                                    // Only the first row is read, matching the single URL sent.
                                    // Every element must be an Integer; anything else throws and
                                    // yields (true, 0). For example, [[3, 1]] gives 1, [[3]] gives
                                    // -1, and [] throws and gives 0.
                                    JSONArray array = (JSONArray) categories.get(0);
                                    for (int i = 0; i < array.length(); i++) {
                                        boolean hit = (1 == (Integer) array.get(i));
                                        if (hit) {
                                            isSafe = true;
                                        }
                                    }
                                    // 1: a category 1 was reported, -1: none was
                                    int status = isSafe ? 1 : -1;
                                    callback.onQueryResult(true, status);
                                } catch (Exception e) {
                                    e.printStackTrace();
                                    callback.onQueryResult(true, 0);
                                }
                            } else if (response.code() == 401) {
                                if (null != response.body()) {
                                    response.body().close();
                                }
                                callback.onUnauthorized();
                            } else {
                                if (null != response.body()) {
                                    response.body().close();
                                }
                                Logger.log("WebProtectionAUCHelper", "queryURL onResponse fail");
                                callback.onQueryResult(false, 0);
                            }
                        }

                        @Override
                        public void onFailure(Call call, IOException e) {
                            Logger.log("WebProtectionAUCHelper", "queryURL onFailure IOException" + e);
                            callback.onQueryResult(false, 0);
                        }
                    });
        } catch (JSONException e) {
            e.printStackTrace();
            callback.onQueryResult(false, 0);
        }
    }

    /**
     * All methods are empty, so callers override only the results they care about, and the rest
     * are dropped.
     */
    public abstract static class AucCallback {
        public void onSessionResult(boolean isSuccess, String sessionAuth) {

        }

        public void onQueryResult(boolean isSuccess, int status) {

        }

        public void onUnauthorized() {
        }
    }
}
