/*
 * Reduces one SDK callback to a file path, a level and a malware name. The constructor checks the
 * reported names against two prefix groups in order: a match in the first group gives level 1,
 * otherwise a match with SPR or PUA gives level 2, otherwise the level stays 0 and the name stays
 * null. The engine builds one for each scan result.
 */
package com.drabevik.max.security.pro;

import com.brarilia.mavapi.MavapiCallbackData;
import com.brarilia.mavapi.MavapiMalwareInfo;

import java.util.ArrayList;

/**
 * 可疑检出项数据
 */
class ScanResult {
    private String filePath;
    private String virusName;
    private int resultLevel;

    private static final String[] SAFE_PREFIXES_1 = new String[]{"EXP", "TR", "ANDROID", "JS", "LINUX", "ADWARE", "EICAR"};
    private static final String[] SAFE_PREFIXES_2 = new String[]{"SPR", "PUA"};

    ScanResult(MavapiCallbackData mavapiCallbackData) {
        filePath = "";
        resultLevel = 0;
        filePath = mavapiCallbackData.getFilePath();
        ArrayList<MavapiMalwareInfo> avResults = mavapiCallbackData.getMalwareInfos();
        if (avResults != null && !avResults.isEmpty()) {
            // Prefixes form the outer loop and names the inner one, so the earliest prefix in the
            // array that any name matches wins. Example: names TR/Foo and EXP/Bar give EXP/Bar,
            // because EXP is checked first. A name starting with APPL matches neither group and
            // stays at level 0.
            for (String safePrefix : SAFE_PREFIXES_1) {
                for (MavapiMalwareInfo avResult : avResults) {
                    if (avResult.getName().toUpperCase().startsWith(safePrefix)) {
                        resultLevel = 1;
                        virusName = avResult.getName();
                        return;
                    }
                }
            }
            for (String safePrefix : SAFE_PREFIXES_2) {
                for (MavapiMalwareInfo avResult : avResults) {
                    if (avResult.getName().toUpperCase().startsWith(safePrefix)) {
                        resultLevel = 2;
                        virusName = avResult.getName();
                        return;
                    }
                }
            }
        }
    }

    String getFilePath() {
        return filePath;
    }

    String getVirusName() {
        return virusName;
    }

    int getResultLevel() {
        return resultLevel;
    }
}
