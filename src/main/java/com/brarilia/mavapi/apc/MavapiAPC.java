/*
 * Classifies the installed non-system apps by their stored hashes and keeps the results in a local
 * Room database. initialize checks the API key, opens the database and loads or creates a
 * persistent random user id. On first use it also scans the installed packages on a background
 * thread and records each one. queryAPKsSync then reads those records, keeps the ones that have a
 * hash and pass the optional package filter, and sends them to ApcClient in pages. It writes the
 * returned records back to the database and hands them out keyed by package name. The static
 * fields apiKey, userId and apcDb are shared by both steps, so initialize must run before any
 * query.
 */
package com.brarilia.mavapi.apc;

import android.arch.persistence.room.Room;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.util.Log;

import com.drabevik.max.security.pro.AppDatabase;
import com.drabevik.max.security.pro.ApcClient;
import com.drabevik.max.security.pro.ApkInfoDao;
import com.drabevik.max.security.pro.HashUtils;
import com.drabevik.max.security.pro.InstalledApkInfo;
import com.drabevik.max.security.pro.PagedList;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.UUID;

public final class MavapiAPC {
    private static String TAG = MavapiAPC.class.getSimpleName();

    private static String INIT_DONE_KEY = "init_done";


    private static String apiKey = "YOUR-API-KEY-HERE";

    private static String userId; // random id sent with each query to identify the user

    /**
     * Assigned by initialize; queryAPKsSync reads it without checking for null.
     */
    static AppDatabase apcDb;


    public interface InitCallback {
        void onComplete(boolean success);
    }

    public static class PackageResult {
        /**
         * The category values 0, 1 and 2 mirror what is stored in apcCategory; a null category is
         * mapped to CATEGORY_UNDEFINED.
         */
        public static int CATEGORY_UNDEFINED = 0;
        public static int CATEGORY_SAFE = 1;
        public static int CATEGORY_MALICIOUS = 2;

        private String packageName;
        private int category;
        private String detection;

        public PackageResult(String packageName, int category, String detection) {
            this.packageName = packageName;
            this.category = category;
            this.detection = detection;
        }

        @Override
        public String toString() {
            return String.format(Locale.US, "(pkg=%s, category=%d, detection=%s)", packageName, category, detection);
        }
    }


    public static class ApiException extends Exception {
        private int errorCode = -1; // default when no code is given
        public ApiException(String message) {
            super(message);
        }

        public ApiException(int errorCode, String message) {
            super(message);
            this.errorCode = errorCode;
        }
    }


    private MavapiAPC() {}

    // initialize the api
    public static void initialize(final Context context, String apiKey, final InitCallback callback) {
        // The callback is required: it is invoked even on this early rejection.
        if (apiKey == null || apiKey.isEmpty() || apiKey.equals("YOUR-API-KEY-HERE")) {
            Log.e(TAG, "invalid api key");
            callback.onComplete(false);
            return;
        }
        // The key is stored before the database is built, and isInitialized looks only at this
        // field.
        MavapiAPC.apiKey = apiKey;
        apcDb = Room.databaseBuilder(context, AppDatabase.class, "mavapi_apc")
                .build();

        final SharedPreferences settings = context.getSharedPreferences("mavapi_apc_prefs", Context.MODE_PRIVATE);
        userId = settings.getString("rand_id", null);
        if (userId == null) {
            // The hashed random UUID is saved under "rand_id", so later runs send the same id.
            userId = HashUtils.hashString(UUID.randomUUID().toString());
            settings.edit().putString("rand_id", userId).apply();
        }


        boolean init_done = settings.getBoolean(INIT_DONE_KEY, false);
        // The flag is written only after every package was inserted without an exception, so a
        // failed scan runs again on the next initialize.
        if (init_done) {
            // no need to do the initial packages scanning
            callback.onComplete(true);
        } else {
            // do the initial packages scanning
            new Thread(new Runnable() {
                @Override
                public void run() {
                    try {
                        Log.d("MavapiAPC", "starting initial analysis");
                        long scanStart = System.currentTimeMillis();
                        PackageManager packageManager = context.getPackageManager();
                        List<PackageInfo> packages = packageManager.getInstalledPackages(PackageManager.GET_SIGNATURES);
                        ApkInfoDao apkInfoDao = apcDb.getApkInfoDao();
                        for (PackageInfo packageInfo: packages) {
                            // Packages whose public source path starts with "/system" are left out
                            // of the database and so are never queried.
                            if (!packageInfo.applicationInfo.publicSourceDir.startsWith("/system")) {
                                InstalledApkInfo apkInfo = InstalledApkInfo.fromPackage(context, packageManager, packageInfo);
                                apkInfoDao.insert(apkInfo);
                            }
                        }
                        settings.edit().putBoolean(INIT_DONE_KEY, true).apply();
                        long scanTime = System.currentTimeMillis() - scanStart;
                        Log.d("MavapiAPC", String.format("initial analysis done in %.2fs", (float)scanTime / 1000.f));
                        callback.onComplete(true);
                    } catch (Exception e) {
                        Log.e("MavapiAPC", "error doing the initial analysis of the packages", e);
                        callback.onComplete(false);
                    }
                }
            }).start();
        }
    }

    public static boolean isInitialized() {
        return apiKey != null && !apiKey.isEmpty() && !apiKey.equals("YOUR-API-KEY-HERE");
    }

    /**
     * A null filter selects every stored app; a non-null filter keeps only the listed package
     * names. The work runs on the calling thread, one client call per page.
     */
    public static Map<String, PackageResult> queryAPKsSync(List<String> packageNameFilter) throws ApiException {
        if (!isInitialized()) {
            throw new ApiException("MavapiAPC should first be initialized with a proper API key");
        }

        Map<String, PackageResult> allApksResults = new HashMap<>();

        // query db for non system apps
        List<InstalledApkInfo> apkInfoList = apcDb.getApkInfoDao().getAll();

        // not optimal filtering here
        List<InstalledApkInfo> apksToQuery = new ArrayList<>();
        for (InstalledApkInfo i: apkInfoList) {
            // ignore apk with empty hash
            if (i.sha256 == null || i.sha256.isEmpty()) {
                continue;
            }
            // ignore installed app that are filtered
            if (packageNameFilter == null || packageNameFilter.contains(i.packageName)) {
                apksToQuery.add(i);
            }
        }
        // query detections page by page
        List<InstalledApkInfo> apkResults = new ArrayList<>();
        // Pages hold at most 250 records, and each page is sent in its own queryDetections call
        // with the stored key and user id.
        PagedList<InstalledApkInfo> apkPages = PagedList.paginate(apksToQuery, 250);
        for (int i = 0; i < apkPages.size(); i++) {
            List<InstalledApkInfo> apkInfoResults = ApcClient.getInstance().queryDetections(apiKey, userId, apkPages.getPage(i));
            apkResults.addAll(apkInfoResults);
        }
        // save detection result to db
        apcDb.getApkInfoDao().updateAll(apkResults);
        // convert apkInfo to results for output
        for (InstalledApkInfo r: apkResults) {
            // Keyed by package name, so a later record with the same name replaces an earlier one.
            allApksResults.put(r.packageName, new PackageResult(
                    r.packageName,
                    (r.apcCategory != null) ? r.apcCategory : PackageResult.CATEGORY_UNDEFINED,
                    r.apcDetection
            ));
        }
        return allApksResults;
    }
}
