// Stand-in for the com.ihs device SDK's HSSecurityInfo (outside code that can't be had): one scanned
// item (an installed app, or a file by its path) with what the engine found in it. It travels over
// the scan service's binder and as an intent extra, so it is Parcelable.
package com.ihs.device.clean.security;

import android.content.pm.PackageManager;
import android.os.Parcel;
import android.text.TextUtils;

import com.ihs.app.framework.HSApplication;
import com.ihs.device.common.HSAppInfo;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.zip.ZipFile;

public class HSSecurityInfo extends HSAppInfo {

    private String appName;
    private String path = "";
    private int type = 1;
    private boolean apk;
    private int level;
    private String virusName;
    private final List<String> descriptions = new ArrayList<>();

    /** A file, named by a(path). */
    public HSSecurityInfo() {
        super("");
    }

    /** An installed app. */
    public HSSecurityInfo(String packageName) {
        super(packageName);
        apk = true;
    }

    protected HSSecurityInfo(Parcel in) {
        super(in);
        appName = in.readString();
        path = in.readString();
        type = in.readInt();
        apk = in.readInt() == 1;
        level = in.readInt();
        virusName = in.readString();
        in.readStringList(descriptions);
    }

    /** The app's label, read from the package manager the first time. */
    public String getAppName() {
        if (appName == null) {
            appName = "";
            if (!TextUtils.isEmpty(getPackageName())) {
                PackageManager packageManager = HSApplication.c().getPackageManager();
                try {
                    appName = String.valueOf(packageManager.getApplicationInfo(getPackageName(), 0).loadLabel(packageManager));
                } catch (PackageManager.NameNotFoundException e) {
                    appName = getPackageName();
                }
            }
        }
        return appName;
    }

    /** Sets the path of the item. */
    public HSSecurityInfo a(String path) {
        this.path = path;
        return this;
    }

    /** Sets the item type: 1 an app, 2 a file. */
    public HSSecurityInfo a(int type) {
        this.type = type;
        return this;
    }

    /** Reads the file: an APK is a zip that holds an AndroidManifest.xml. */
    public HSSecurityInfo a(File file) {
        path = file.getPath();
        apk = false;
        if (file.isFile()) {
            try (ZipFile zip = new ZipFile(file)) {
                apk = zip.getEntry("AndroidManifest.xml") != null;
            } catch (Exception e) {
                apk = false;
            }
        }
        return this;
    }

    /** Stores a scan result of the item (whose package stays). */
    public void a(String path, String packageName, int level, String virusName, int type) {
        this.path = path;
        this.level = level;
        this.virusName = virusName;
        this.type = type;
    }

    /** Stores a result that the engine reported for the item's package. */
    public void a(String packageName, int level, String virusName) {
        this.level = level;
        this.virusName = virusName;
    }

    /** Stores the descriptions of the detection. */
    public void a(List<String> descriptions) {
        this.descriptions.clear();
        this.descriptions.addAll(descriptions);
    }

    /** Whether the item is an app or an APK file, which the engine scans. */
    public boolean c() {
        return apk;
    }

    public int d() {
        return type;
    }

    /** The threat level: 0 none, 1 danger, 2 risk. */
    public int e() {
        return level;
    }

    /** The descriptions of the detection. */
    public List<String> f() {
        return descriptions;
    }

    public String j() {
        return path;
    }

    /** The sort key: dangers, then risks, then the rest. */
    public long k() {
        return level == 0 ? Integer.MAX_VALUE : level;
    }

    /** The detection name, or null. */
    public String l() {
        return virusName;
    }

    @Override
    public void writeToParcel(Parcel out, int flags) {
        super.writeToParcel(out, flags);
        out.writeString(appName);
        out.writeString(path);
        out.writeInt(type);
        out.writeInt(apk ? 1 : 0);
        out.writeInt(level);
        out.writeString(virusName);
        out.writeStringList(descriptions);
    }

    public static final Creator<HSSecurityInfo> CREATOR = new Creator<HSSecurityInfo>() {
        @Override
        public HSSecurityInfo createFromParcel(Parcel in) {
            return new HSSecurityInfo(in);
        }

        @Override
        public HSSecurityInfo[] newArray(int size) {
            return new HSSecurityInfo[size];
        }
    };

    @Override
    public String toString() {
        return getPackageName() + " " + path + " level " + level + (virusName == null ? "" : " " + virusName);
    }
}
