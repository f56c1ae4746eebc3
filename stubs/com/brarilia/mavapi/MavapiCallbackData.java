// Stand-in for the native antivirus SDK's MavapiCallbackData (outside code that can't be had): the
// scanner's report on one file, with the detections found in it.
package com.brarilia.mavapi;

import java.util.ArrayList;

public class MavapiCallbackData {
    private final String filePath;
    private final ArrayList<MavapiMalwareInfo> malwareInfos;

    public MavapiCallbackData(String filePath, ArrayList<MavapiMalwareInfo> malwareInfos) {
        this.filePath = filePath;
        this.malwareInfos = malwareInfos;
    }

    public String getFilePath() {
        return filePath;
    }

    public String getFile() {
        return filePath;
    }

    public ArrayList<MavapiMalwareInfo> getMalwareInfos() {
        return malwareInfos;
    }
}
