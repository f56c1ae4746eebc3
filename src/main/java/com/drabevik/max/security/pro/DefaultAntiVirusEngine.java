package com.drabevik.max.security.pro;

import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import com.brarilia.mavapi.MavapiCallbackData;
import com.brarilia.mavapi.MavapiMalwareInfo;
import com.ihs.app.framework.HSApplication;
import com.ihs.device.clean.security.HSSecurityInfo;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.security.MessageDigest;
import java.util.ArrayList;
import java.util.Enumeration;
import java.util.List;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;

/**
 * The app's own engine (engine id 0). It finds threats by the signature data shipped in the assets
 * (virus_signatures.txt): SHA-256 digests and byte patterns, matched against a whole file and
 * against each entry of an APK. An "update" reads that data again; the first good one makes the
 * engine ready to scan. Detections are graded by name prefix as BrariliaEngine grades them.
 */
public class DefaultAntiVirusEngine implements AntiVirusEngine {

    private static final String TAG = "DefaultAntiVirusEngine";
    private static final String PREFS = "LIB_CLEAN_SECURITY";
    private static final String KEY_READY = "SECURITY_DEFAULT_ENGINE_READY_TO_SCAN";
    private static final String KEY_NEVER_UPDATED = "SECURITY_DEFAULT_ENGINE_NEVER_UPDATED";
    private static final String KEY_VERSION = "SECURITY_DEFAULT_VIRUS_DATABASE_VERSION";

    /** One entry of the signature data: a digest or a byte pattern, with the detection name. */
    static class Signature {
        final String name;
        final String sha256;
        final byte[] pattern;

        Signature(String name, String sha256, byte[] pattern) {
            this.name = name;
            this.sha256 = sha256;
            this.pattern = pattern;
        }
    }

    private final String signatureAsset;
    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    private volatile List<Signature> signatures;
    private volatile String version;
    private volatile boolean stopped;
    private volatile boolean updating;
    private VirusScanCallback scanCallback;

    public DefaultAntiVirusEngine() {
        this("virus_signatures.txt");
    }

    DefaultAntiVirusEngine(String signatureAsset) {
        this.signatureAsset = signatureAsset;
    }

    /** Reads the signature data; null when it can't be read or an entry is malformed. */
    private List<Signature> loadSignatures() {
        List<Signature> list = new ArrayList<>();
        try (BufferedReader reader = new BufferedReader(new InputStreamReader(HSApplication.c().getAssets().open(signatureAsset), "UTF-8"))) {
            String line;
            while ((line = reader.readLine()) != null) {
                String[] fields = line.trim().split("\\s+");
                if (fields[0].isEmpty() || fields[0].startsWith("#")) {
                    continue;
                }
                if (fields.length == 2 && fields[0].equals("version")) {
                    version = fields[1];
                } else if (fields.length == 3 && fields[1].equals("sha256") && fields[2].matches("[0-9a-fA-F]{64}")) {
                    list.add(new Signature(fields[0], fields[2].toLowerCase(), null));
                } else if (fields.length == 3 && fields[1].equals("bytes") && fields[2].matches("([0-9a-fA-F]{2})+")) {
                    byte[] pattern = new byte[fields[2].length() / 2];
                    for (int i = 0; i < pattern.length; i++) {
                        pattern[i] = (byte) Integer.parseInt(fields[2].substring(2 * i, 2 * i + 2), 16);
                    }
                    list.add(new Signature(fields[0], null, pattern));
                } else {
                    Logger.d(TAG, "bad signature entry: " + line);
                    return null;
                }
            }
        } catch (IOException e) {
            Logger.d(TAG, "signature data not readable: " + e.getMessage());
            return null;
        }
        return list;
    }

    private List<Signature> getSignatures() {
        if (signatures == null) {
            signatures = loadSignatures();
        }
        return signatures;
    }

    /** The name of the first signature that the stream's content matches, or null. */
    private static String match(InputStream in, List<Signature> signatures) throws IOException {
        MessageDigest digest;
        try {
            digest = MessageDigest.getInstance("SHA-256");
        } catch (Exception e) {
            throw new IOException(e);
        }
        int longest = 1;
        for (Signature signature : signatures) {
            if (signature.pattern != null) {
                longest = Math.max(longest, signature.pattern.length);
            }
        }
        // Each pass searches the tail of the previous block plus the new block, so a pattern that
        // straddles two reads is still found.
        byte[] window = new byte[longest - 1 + 65536];
        int kept = 0;
        int read;
        String found = null;
        while ((read = in.read(window, kept, window.length - kept)) > 0) {
            digest.update(window, kept, read);
            int length = kept + read;
            for (Signature signature : signatures) {
                if (found == null && signature.pattern != null && indexOf(window, length, signature.pattern) >= 0) {
                    found = signature.name;
                }
            }
            kept = Math.min(length, longest - 1);
            System.arraycopy(window, length - kept, window, 0, kept);
        }
        if (found != null) {
            return found;
        }
        StringBuilder hex = new StringBuilder();
        for (byte b : digest.digest()) {
            hex.append(String.format("%02x", b));
        }
        for (Signature signature : signatures) {
            if (hex.toString().equals(signature.sha256)) {
                return signature.name;
            }
        }
        return null;
    }

    private static int indexOf(byte[] data, int length, byte[] pattern) {
        outer:
        for (int i = 0; i + pattern.length <= length; i++) {
            for (int j = 0; j < pattern.length; j++) {
                if (data[i + j] != pattern[j]) {
                    continue outer;
                }
            }
            return i;
        }
        return -1;
    }

    /** The detection name for a file, looking into each entry when it is an APK; null if clean. */
    String scanFile(String path) {
        List<Signature> list = getSignatures();
        if (list == null || TextUtils.isEmpty(path)) {
            return null;
        }
        File file = new File(path);
        try (InputStream in = new FileInputStream(file)) {
            String name = match(in, list);
            if (name != null) {
                return name;
            }
        } catch (IOException e) {
            Logger.d(TAG, "not readable: " + path);
            return null;
        }
        try (ZipFile zip = new ZipFile(file)) {
            Enumeration<? extends ZipEntry> entries = zip.entries();
            while (entries.hasMoreElements()) {
                ZipEntry entry = entries.nextElement();
                try (InputStream in = zip.getInputStream(entry)) {
                    String name = match(in, list);
                    if (name != null) {
                        return name;
                    }
                }
            }
        } catch (IOException e) {
            // not an archive
        }
        return null;
    }

    /** The level of a detection name (0 clean, 1 danger, 2 risk), as BrariliaEngine grades it. */
    static int gradeOf(String path, String virusName) {
        ArrayList<MavapiMalwareInfo> infos = new ArrayList<>();
        if (virusName != null) {
            infos.add(new MavapiMalwareInfo(virusName));
        }
        return new ScanResult(new MavapiCallbackData(path, infos)).getResultLevel();
    }

    private PrefsManager prefs() {
        return PrefsManager.getPrefs(HSApplication.c(), PREFS);
    }

    @Override
    public int getEngineVersion() {
        return 0;
    }

    @Override
    public boolean isEnabled() {
        return prefs().get(KEY_READY, false);
    }

    @Override
    public boolean isPaused() {
        return prefs().get(KEY_NEVER_UPDATED, true);
    }

    /** 1000 when the signature data reads, else 1001. */
    @Override
    public int getState() {
        return getSignatures() != null ? 1000 : 1001;
    }

    @Override
    public int getScanProgress() {
        return -1;
    }

    @Override
    public int getVirusCount() {
        return 1;
    }

    @Override
    public EngineInfo getEngineInfo() {
        EngineInfo engineInfo = new EngineInfo();
        engineInfo.name = TAG;
        engineInfo.path = signatureAsset;
        engineInfo.version = prefs().get(KEY_VERSION, "");
        engineInfo.isDetected = true;
        engineInfo.status = 1;
        return engineInfo;
    }

    @Override
    public int setUpdateListener(UpdateListener listener) {
        if (listener != null) {
            listener.onFinish();
            ScanDetail scanDetail = new ScanDetail();
            scanDetail.type = 1;
            scanDetail.level = 1;
            listener.onResult(scanDetail);
        }
        return 0;
    }

    /**
     * The update: reads the signature data again off the main thread, then on the main thread
     * broadcasts ENGINE_UPDATE_DONE as BrariliaEngine does and reports 1024 (done) or 0 (failed).
     */
    @Override
    public int setProtectListener(final ProtectCallback callback) {
        if (updating) {
            return -3;
        }
        updating = true;
        if (callback != null) {
            callback.onStart();
        }
        new Thread(new Runnable() {
            @Override
            public void run() {
                final List<Signature> loaded = loadSignatures();
                mainHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        int result = loaded != null ? 0 : -1;
                        if (loaded != null) {
                            signatures = loaded;
                            prefs().put(KEY_VERSION, version == null ? "" : version);
                        }
                        Intent intent = new Intent("com.ihs.device.clean.security.ENGINE_UPDATE_DONE");
                        intent.setPackage(HSApplication.c().getPackageName());
                        intent.putExtra("INTENT_EXTRA_ENGINE_UPDATE_RETURN_CODE", result);
                        intent.putExtra("INTENT_EXTRA_ENGINE_UPDATE_RESULT", result);
                        intent.putExtra("INTENT_EXTRA_IS_ENGINE_AUTO_UPDATE", isPaused());
                        prefs().put(KEY_NEVER_UPDATED, false);
                        if (result == 0) {
                            prefs().put(KEY_READY, true);
                        }
                        HSApplication.c().sendBroadcast(intent);
                        updating = false;
                        if (callback != null) {
                            callback.onProgress(result == 0 ? 1024 : 0);
                        }
                    }
                });
            }
        }).start();
        return 0;
    }

    /**
     * Scans every non-system app's APK in the calling thread and reports each one through
     * onThreatFound (level 0 and a null name when clean), then onCancel as the end, as
     * BrariliaEngine does. stop() ends it early with onComplete.
     */
    @Override
    public int setScanListener(VirusScanCallback callback) {
        if (callback == null) {
            return -3;
        }
        if (getState() != 1000) {
            return -5;
        }
        stopped = false;
        scanCallback = callback;
        callback.onStart();
        PackageManager packageManager = HSApplication.c().getPackageManager();
        List<ApplicationInfo> apps = new ArrayList<>();
        for (ApplicationInfo applicationInfo : packageManager.getInstalledApplications(0)) {
            if ((applicationInfo.flags & ApplicationInfo.FLAG_SYSTEM) == 0) {
                apps.add(applicationInfo);
            }
        }
        callback.onProgress(apps.size());
        for (ApplicationInfo app : apps) {
            if (stopped) {
                return 0;
            }
            String virusName = scanFile(app.sourceDir);
            int level = gradeOf(app.sourceDir, virusName);
            if (level > 0) {
                Logger.d(TAG, ((level == 1) ? "Danger" : "Risk") + ": " + app.packageName + " : " + virusName);
            }
            synchronized (this) {
                if (stopped) {
                    return 0;
                }
                callback.onThreatFound(level, level > 0 ? virusName : null, app.packageName, String.valueOf(app.loadLabel(packageManager)), app.publicSourceDir);
            }
        }
        synchronized (this) {
            if (stopped) {
                return 0;
            }
            scanCallback = null;
        }
        callback.onCancel();
        return 0;
    }

    @Override
    public List<String> getFileList(String virusName) {
        List<String> descriptions = new ArrayList<>();
        if (virusName != null) {
            String description = "";
            for (String prefix : BrariliaEngine.VIRUS_DESCRIPTIONS.keySet()) {
                if (virusName.toUpperCase().startsWith(prefix)) {
                    description = BrariliaEngine.VIRUS_DESCRIPTIONS.get(prefix);
                    break;
                }
            }
            descriptions.add(description);
        }
        return descriptions;
    }

    /** The mode switch: this engine has one mode, so it asks for an engine start at once. */
    @Override
    public int startScan(int scanType, VirusScanListener scanListener) {
        if (scanListener != null) {
            scanListener.onStart();
            scanListener.onProgress(100);
            scanListener.onFinish(0);
        }
        return 0;
    }

    /**
     * Scans one item (an app by its package, or a file by its path) and fills in the result.
     */
    @Override
    public void deleteThreat(HSSecurityInfo info) {
        String path = info.j();
        if (TextUtils.isEmpty(path) && !TextUtils.isEmpty(info.getPackageName())) {
            try {
                path = HSApplication.c().getPackageManager().getApplicationInfo(info.getPackageName(), 0).sourceDir;
            } catch (PackageManager.NameNotFoundException e) {
                return;
            }
        }
        String virusName = scanFile(path);
        int level = gradeOf(path, virusName);
        info.a(path, info.getPackageName(), level, level > 0 ? virusName : null, info.d());
        if (!TextUtils.isEmpty(info.l())) {
            info.a(getFileList(info.l()));
        }
    }

    @Override
    public boolean isInitialized() {
        return !isEnabled();
    }

    @Override
    public void stop() {
        VirusScanCallback callback;
        synchronized (this) {
            stopped = true;
            callback = scanCallback;
            scanCallback = null;
        }
        if (callback != null) {
            callback.onComplete();
        }
    }
}
