// Stand-in for the native antivirus SDK's MavapiConfig (outside code that can't be had): the engine
// settings (detection classes, product code, update servers) and the folders the SDK works in,
// all below the app's files folder.
package com.brarilia.mavapi;

import android.content.Context;

import java.io.File;

public class MavapiConfig {
    private final File root;
    private final boolean[] detect = new boolean[6];
    private String productCode = "";
    private String enginePath = "";

    public MavapiConfig(Context context) {
        root = new File(context.getFilesDir(), "antivirus");
    }

    public String getUpdateServers() {
        return "";
    }

    public String getPinnedSslPublicKeys() {
        return "";
    }

    public void setDetectAdspy(boolean on) { detect[0] = on; }
    public void setDetectAdware(boolean on) { detect[1] = on; }
    public void setDetectAppl(boolean on) { detect[2] = on; }
    public void setDetectPfs(boolean on) { detect[3] = on; }
    public void setDetectPua(boolean on) { detect[4] = on; }
    public void setDetectSpr(boolean on) { detect[5] = on; }

    public void setProductCode(String productCode) {
        this.productCode = productCode;
    }

    public void setEnginePath(String enginePath) {
        this.enginePath = enginePath;
    }

    public String getLibPath() {
        return new File(root, "lib").getPath();
    }

    public String getTempPath() {
        return new File(root, "temp").getPath();
    }

    public String getUpdatePath() {
        return new File(root, "update").getPath();
    }

    public String getBackupPath() {
        return new File(root, "backup").getPath();
    }

    public String getInstallPath() {
        return new File(root, "install").getPath();
    }

    /** The product the updater fetches: 1, the engine with its signature data. */
    public int getUpdateProduct() {
        return 1;
    }
}
