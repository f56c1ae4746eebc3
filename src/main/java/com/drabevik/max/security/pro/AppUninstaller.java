package com.drabevik.max.security.pro;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;

import com.ihs.device.common.HSAppInfo;

import java.util.ArrayList;
import java.util.List;

/**
 * Uninstalls apps one at a time through the system's uninstall screen. When the caller's screen
 * shows again, checkResult tells whether the app is gone and goes on with the next one.
 */
public class AppUninstaller {

    public interface UninstallListener {
        void onProgressChanged(int delta);

        void onUninstallSucceeded(HSAppInfo appInfo);

        void onUninstallFailed(HSAppInfo appInfo);
    }

    private final Activity activity;
    private final List<HSAppInfo> apps;
    private final UninstallListener listener;
    private HSAppInfo current;

    public AppUninstaller(Activity activity, List<HSAppInfo> apps, UninstallListener listener) {
        this.activity = activity;
        this.apps = new ArrayList<>(apps);
        this.listener = listener;
    }

    public void start() {
        next();
    }

    /** Called when the caller resumes: reports the app asked about last, then asks about the next. */
    public void checkResult() {
        if (current == null) {
            return;
        }
        HSAppInfo app = current;
        current = null;
        if (listener != null) {
            if (isInstalled(app.getPackageName())) {
                listener.onUninstallFailed(app);
            } else {
                listener.onUninstallSucceeded(app);
            }
            listener.onProgressChanged(1);
        }
        next();
    }

    private void next() {
        if (apps.isEmpty()) {
            return;
        }
        current = apps.remove(0);
        Intent intent = new Intent(Intent.ACTION_DELETE, Uri.parse("package:" + current.getPackageName()));
        activity.startActivity(intent);
    }

    private boolean isInstalled(String packageName) {
        try {
            activity.getPackageManager().getApplicationInfo(packageName, 0);
            return true;
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }
}
