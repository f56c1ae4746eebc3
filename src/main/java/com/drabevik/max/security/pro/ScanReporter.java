package com.drabevik.max.security.pro;

import com.ihs.device.clean.security.HSSecurityInfo;

import java.io.File;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * Remembers the files found clean during a scan, by path with their size and time, so that an
 * unchanged file is not scanned twice in one scan; a finished scan starts the record afresh.
 */
public class ScanReporter {
    private static final ScanReporter INSTANCE = new ScanReporter();
    private final Map<String, String> cleanFiles = new ConcurrentHashMap<>();

    public static ScanReporter getInstance() {
        return INSTANCE;
    }

    private static String stampOf(String path) {
        File file = new File(path);
        return file.length() + ":" + file.lastModified();
    }

    public boolean isSafe(HSSecurityInfo info) {
        String path = info.j();
        return path != null && stampOf(path).equals(cleanFiles.get(path));
    }

    public void report(HSSecurityInfo info) {
        if (info.j() != null && info.e() == 0) {
            cleanFiles.put(info.j(), stampOf(info.j()));
        }
    }

    public void onScanSucceeded() {
        cleanFiles.clear();
    }
}
