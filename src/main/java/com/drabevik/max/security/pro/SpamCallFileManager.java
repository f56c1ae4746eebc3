/*
 * Downloads a zipped CSV of spam numbers, unpacks it into the cache directory and imports it into
 * SpamCallDatabase through SpamCallFileUtil. init wires a session broadcast receiver and an
 * observer on the call reminder setting, and every trigger must pass shouldDownload and stamp
 * lastDownloadTime before downloadFile runs. The stages run in order: download, decompressFile,
 * importToDatabase. Each stage saves its result as a preference flag, and a stage whose flag is
 * already true is skipped. After a later stage fails, the next trigger resumes at that stage
 * instead of downloading again.
 */
package com.drabevik.max.security.pro;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.database.ContentObserver;
import android.os.Handler;
import android.text.TextUtils;

import com.ihs.app.framework.HSApplication;
import com.bridazo.test.module.setting.SettingProvider;

public class SpamCallFileManager {

    /**
     * Both paths sit in the cache directory: the zip is the download target and unzip input, and
     * the CSV is the unzip output and import input.
     */
    private String unzippedFilePath;
    private String zippedFilePath;
    /**
     * Kept only in memory, so it is 0 after every process start and the first trigger passes the
     * one-hour check.
     */
    private long lastDownloadTime = 0;
    private PrefsHelper prefs;

    /**
     * Evaluated when the class loads, so HSApplication.c() must already return the application by
     * then.
     */
    public static final String cacheDir =  HSApplication.c().getCacheDir().getAbsolutePath();

    private BroadcastReceiver sessionReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (shouldDownload()) {
                // Stamped before the download starts, so triggers within the next hour are skipped
                // even while this download is still running or retrying.
                lastDownloadTime = System.currentTimeMillis();
                downloadFile(5);
            }
        }
    };

    /**
     * The instance is created on the first getInstance call, guarded by the JVM's class
     * initialization.
     */
    static class InstanceHolder {
        private static final SpamCallFileManager instance = new SpamCallFileManager();
    }

    private SpamCallFileManager() {
        this.zippedFilePath = cacheDir + "/zippedSpamCallList.zip";
        this.unzippedFilePath = cacheDir + "/unzippedSpamCallList.csv";
        prefs = PrefsHelper.getInstance(HSApplication.c(), "optimizer_spam_call_data");
    }

    public static SpamCallFileManager getInstance() {
        return InstanceHolder.instance;
    }

    /**
     * Each failed attempt calls this again with one retry fewer, so downloadFile(5) makes at most
     * five attempts: calls with 5 down to 1 may download, and the call with 0 returns at the
     * guard.
     */
    private void downloadFile(final int retries) {
        Logger.log("SpamCallFileManager", "downLoadFile");
        ThreadPoolManager.getInstance().getExecutor().execute(new Runnable() {
            @Override
            public void run() {
                    if (retries <= 0) {
                        return;
                    }
                // A download recorded as finished, even in an earlier process, goes straight to
                // extracting the existing zip.
                if (isDownloadFinished()) {
                    decompressFile();
                    return;
                }
                String downloadUrl = "";
                if ("oneAppMaxSecurityPro".equals("oneAppMaxSecurityPro")) {
                    downloadUrl = RemoteConfig.getString("https://cdn.spamdata.example/spamcalldata/spam_call_old.csv.zip", new String[]{"Application", "Modules", "CallAssistant", "DataBaseDownloadUrl"});
                }
                // An empty URL ends the attempt with no flag change and no retry.
                if (!TextUtils.isEmpty(downloadUrl)) {
                    SpamCallFileUtil.downloadFile(downloadUrl, zippedFilePath, new SpamCallFileUtil.ResultCallback() {

                        @Override
                        public void onComplete(boolean isSuccess) {
                            // This runs on the HTTP client's callback thread, and decompressing
                            // and importing then run on it too, since unzipFile and
                            // importCsvToDatabase call back before returning.
                            saveDownloadFinished(isSuccess);
                            Logger.log("SpamCallFileManager", "Download " + isSuccess);
                            if (isSuccess) {
                                decompressFile();
                                TopicTracker.track("SPAMCALL_DATABASE_IDENTIFICATION_TOPIC_ID", "download_database_ok");
                                Analytics.logEvent("Database_Install_Success", new String[]{"type", "download_success"});
                            } else {
                                // Each failed attempt logs its own fail event, up to five for one
                                // trigger.
                                downloadFile(retries - 1);
                               Analytics.logEvent("Database_Install_Fail", new String[]{"type", "download_fail"});
                            }
                        }

                        @Override
                        public void onWritten(boolean isSuccess) {

                        }

                        @Override
                        public void onFailure(boolean isSuccess) {

                        }
                    });
                }
            }
        });
    }

    private void saveInitFinished(boolean isFinished) {
        prefs.putBoolean("MMKV_KEY_INIT_FINISHED", isFinished);
    }

    private void saveDownloadFinished(boolean isFinished) {
        prefs.putBoolean("MMKV_KEY_DOWNLOAD_FILE_FINISHED", isFinished);
    }

    private void saveDecompressFinished(boolean isFinished) {
        prefs.putBoolean("MMKV_KEY_DECOMPRESS_FILE_FINISHED", isFinished);
    }

    /**
     * Static so completion can be checked without the singleton; it reads the same preference name
     * the prefs field uses.
     */
    public static boolean isInitFinished( ) {
        PrefsHelper prefs = PrefsHelper.getInstance(HSApplication.c(), "optimizer_spam_call_data");
        return prefs.getBoolean( "MMKV_KEY_INIT_FINISHED", false);
    }

    private boolean shouldDownload() {
        // The database is only needed when the call assistant mode is 3
        if ("oneAppMaxSecurityPro".equals("oneAppMaxSecurityPro")) {
            if (AutopilotConfig.getDouble("topic-7526ds6bg", "call_assistant_mode", 0.0d) != 3.0) {
                return false;
            }
        }


        // All three permissions and the stored call reminder setting must be on; any one missing
        // ends the check.
        boolean permissionCallLog = AccessUtils.hasPermission("android.permission.READ_PHONE_STATE");
        if (!permissionCallLog || !AccessUtils.hasPermission("android.permission.CALL_PHONE")
                || !AccessUtils.hasPermission("android.permission.READ_CONTACTS") || !SettingProvider.isCallReminderEnabled(HSApplication.c())) {
            Logger.log("SpamCallFileManager", "call assistant on opened or permission denied");
            return false;
        }
        // The limit is one hour, 3600000 ms: a download stamped 30 minutes ago gives an interval
        // of 1800000 and the check fails.
        long downloadInterval = System.currentTimeMillis() - lastDownloadTime;
        if (downloadInterval < 3600000L) {
            Logger.log("SpamCallFileManager", "down load interval return");
            return false;
        }
        return true;
    }

    /**
     * unzipFile reports through onFailure, passing true after a successful extraction, so the
     * result handling lives there and the other two methods stay empty.
     */
    private void decompressFile() {
        Logger.log("SpamCallFileManager", "decompressFile");
        if (isDecompressFinished()) {
            importToDatabase();
        } else {
            SpamCallFileUtil.unzipFile(zippedFilePath, unzippedFilePath, new SpamCallFileUtil.ResultCallback() {
                @Override
                public void onComplete(boolean isSuccess) {

                }

                @Override
                public void onFailure(boolean isSuccess) {
                    // On false the zip stays marked as downloaded, so the next trigger retries
                    // only the extraction.
                    saveDecompressFinished(isSuccess);
                    Logger.log("SpamCallFileManager", "Decompress " + isSuccess);
                    if (isSuccess) {
                        importToDatabase();
                        Analytics.logEvent("Database_Install_Success", new String[]{"type", "extract_success"});
                    } else {
                        Analytics.logEvent("Database_Install_Fail", new String[]{"type", "extract_fail"});
                    }
                }

                @Override
                public void onWritten(boolean b) {

                }
            });
        }
    }

    private void importToDatabase() {
        Logger.log("SpamCallFileManager", "addSpamInfoToDB");
        // Once the init flag is true the import is skipped, so the CSV is written to the database
        // only once; importCsvToDatabase reports through onWritten.
        if (!isInitFinished()) {
            Analytics.logEvent("Database_Install_Start");

            SpamCallFileUtil.importCsvToDatabase( unzippedFilePath, new SpamCallFileUtil.ResultCallback() {
                @Override
                public void onComplete(boolean isSuccess) {

                }

                @Override
                public void onFailure(boolean b) {

                }

                @Override
                public void onWritten(boolean isSuccess) {
                    // After a failed import the download and decompress flags stay true, so the
                    // next trigger that passes shouldDownload goes straight back to importing.
                    saveInitFinished(isSuccess);
                    Logger.log("SpamCallFileManager", "AddToDatabase " + isSuccess);
                    if (isSuccess) {
                        TopicTracker.track("SPAMCALL_DATABASE_IDENTIFICATION_TOPIC_ID", "write_database_ok");
                        Analytics.logEvent("Database_Install_Success", new String[]{"type", "write_success"});
                    } else {
                        Analytics.logEvent("Database_Install_Fail", new String[]{"type", "write_fail"});
                    }
                }
            });
        }
    }

    private boolean isDownloadFinished() {
        return prefs.getBoolean("MMKV_KEY_DOWNLOAD_FILE_FINISHED", false);
    }

    private boolean isDecompressFinished() {
        return prefs.getBoolean("MMKV_KEY_DECOMPRESS_FILE_FINISHED", false);
    }

    /**
     * Must run on a thread with a Looper, because new Handler() ties the observer's callbacks to
     * the calling thread's looper.
     */
    public void init() {
        Logger.log("SpamCallFileManager", "init");
        IntentFilter sesstionFilter = new IntentFilter();
        sesstionFilter.addAction("hs.app.session.SESSION_START");
        sesstionFilter.addAction("hs.app.session.SESSION_END");
        HSApplication.c().registerReceiver(this.sessionReceiver, sesstionFilter);
        // Changing the call reminder setting reruns the check, since that setting is one of
        // shouldDownload's conditions.
        HSApplication.c().getContentResolver().registerContentObserver(SettingProvider.getUri(HSApplication.c(), "PATH_CALL_REMINDER_SWITCH"), false, new ContentObserver(new Handler()) {
            @Override
            public void onChange(boolean selfChange) {
                super.onChange(selfChange);
                if (shouldDownload()) {
                    lastDownloadTime = System.currentTimeMillis();
                    downloadFile(5);
                }
            }
        });
        // Also checks once right away instead of waiting for the first session broadcast.
        if (shouldDownload()) {
            lastDownloadTime = System.currentTimeMillis();
            downloadFile(5);
        }
    }
}
