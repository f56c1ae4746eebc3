// Stand-in for the com.ihs application framework's HSApplication (outside code that can't be had):
// the application base class with the static context, version and process-name lookups the app uses.
package com.ihs.app.framework;

import android.app.Application;
import android.content.Context;
import android.content.pm.PackageInfo;

public class HSApplication extends Application {

    /** Framework debug switch; off in this build. */
    public static boolean isDebugging = false;
    /** Framework flag read before some optional config lookups; off in this build. */
    public static boolean a_10 = false;

    private static HSApplication instance;
    private static String processName;

    /** Version info of the installed package: b is the version code. */
    public static class VersionInfo {
        public final int b;
        public final String a;

        VersionInfo(int code, String name) {
            b = code;
            a = name;
        }
    }

    public static HSApplication c() {
        return instance;
    }

    public static HSApplication getContext() {
        return instance;
    }

    public static VersionInfo i() {
        try {
            PackageInfo info = instance.getPackageManager().getPackageInfo(instance.getPackageName(), 0);
            return new VersionInfo(info.versionCode, info.versionName);
        } catch (Exception e) {
            return new VersionInfo(0, "");
        }
    }

    /** The name of the process this application runs in. */
    public static String k() {
        if (processName == null) {
            String name = Application.getProcessName();
            processName = name != null ? name : instance.getPackageName();
        }
        return processName;
    }

    @Override
    protected void attachBaseContext(Context base) {
        super.attachBaseContext(base);
        instance = this;
    }

    @Override
    public void onCreate() {
        instance = this;
        super.onCreate();
        HSSessionMgr.install(this);
        b();
    }

    /** The remote-config file name; the app overrides it. */
    public String m() {
        return "";
    }

    /** The framework settings for this process; the app overrides it. */
    protected c b() {
        return new c.a().a();
    }
}
