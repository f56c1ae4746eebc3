/*
 * Holds one shared pair of lists of detected and ignored security results. getInstance creates the
 * store lazily. The getters hand out the lists themselves, not copies, so every caller reads and
 * changes the same state, which the clear methods empty in place.
 */
package com.drabevik.max.security.pro;

import com.ihs.device.clean.security.HSSecurityInfo;

import java.util.ArrayList;
import java.util.List;

public class SecurityIssueStore {

    private List<HSSecurityInfo> detectedInfos;
    private List<HSSecurityInfo> ignoredInfos;
    /**
     * volatile lets the double-checked getInstance publish a fully built store to other threads.
     */
    private static volatile SecurityIssueStore instance;

    private SecurityIssueStore() {
        detectedInfos = new ArrayList<>();
        ignoredInfos = new ArrayList<>();
    }

    public static SecurityIssueStore getInstance() {
        if (instance == null) {
            synchronized (SecurityIssueStore.class) {
                if (instance == null) {
                    instance = new SecurityIssueStore();
                }
            }
        }
        return instance;
    }

    public List<HSSecurityInfo> getDetectedInfos() {
        return detectedInfos;
    }

    public void clearDetectedInfos() {
        detectedInfos.clear();
    }

    public void clearIgnoredInfos() {
        ignoredInfos.clear();
    }

    public List<HSSecurityInfo> getIgnoredInfos() {
        return ignoredInfos;
    }
}
