package com.drabevik.max.security.pro;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Environment;
import android.text.TextUtils;

import com.ihs.app.framework.HSApplication;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * Safe box style switch, the flags the screens keep between visits, and file helpers.
 */
public class SafeBoxUtils {
    private static final String PREFS_NAME = "optimizer_safe_box_content";

    private static PrefsHelper prefs() {
        return PrefsHelper.getInstance(HSApplication.c(), PREFS_NAME);
    }

    /**
     * The remote vault style: "new", "old", or "none" to hide every entry.
     */
    public static String getStyle() {
        return AutopilotConfig.getString("topic-6yjkddm7p", "style", "new");
    }

    public static boolean isNewStyle() {
        return !TextUtils.equals(getStyle(), "old");
    }

    public static boolean hasHiddenFilesBefore(Context context) {
        return prefs().getBoolean("PREF_KEY_HAS_HIDDEN_FILES_BEFORE", false);
    }

    public static void setHasHiddenFilesBefore(Context context) {
        prefs().putBoolean("PREF_KEY_HAS_HIDDEN_FILES_BEFORE", true);
    }

    public static void markHomePageVisited(Context context) {
        prefs().putBoolean("PREF_KEY_HOME_PAGE_VISITED", true);
    }

    public static boolean hasVisitedSafeBox() {
        return prefs().getBoolean("PREF_KEY_HOME_PAGE_VISITED", false);
    }

    public static boolean isTipsDismissed() {
        return prefs().getBoolean("PREF_KEY_TIPS_DISMISSED", false);
    }

    public static void setTipsDismissed() {
        prefs().putBoolean("PREF_KEY_TIPS_DISMISSED", true);
    }

    public static boolean isSafeBoxWarningAlertShowed() {
        return prefs().getBoolean("PREF_KEY_WARNING_ALERT_SHOWED", false);
    }

    public static void setSafeBoxWarningAlertShowed() {
        prefs().putBoolean("PREF_KEY_WARNING_ALERT_SHOWED", true);
    }

    public static boolean isRippleShown() {
        return prefs().getBoolean("PREF_KEY_RIPPLE_SHOWN", false);
    }

    public static void setRippleShown() {
        prefs().putBoolean("PREF_KEY_RIPPLE_SHOWN", true);
    }

    public static boolean isExternalStorageMounted() {
        return Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState());
    }

    /** The last segment of a path: "/sdcard/DCIM/Camera" gives "Camera". */
    public static String getFileName(String path) {
        return path == null ? "" : path.substring(path.lastIndexOf('/') + 1);
    }

    /** A count as the bucket the analytics events report: 1, 2-5, 6-10, 11-20 or 20+. */
    public static String getCountRange(int count) {
        if (count <= 1) {
            return String.valueOf(Math.max(count, 0));
        } else if (count <= 5) {
            return "2-5";
        } else if (count <= 10) {
            return "6-10";
        } else if (count <= 20) {
            return "11-20";
        }
        return "20+";
    }

    public static void copyFile(File source, File target) throws IOException {
        InputStream in = new FileInputStream(source);
        try {
            OutputStream out = new FileOutputStream(target);
            try {
                byte[] buffer = new byte[8192];
                int read;
                while ((read = in.read(buffer)) > 0) {
                    out.write(buffer, 0, read);
                }
            } finally {
                out.close();
            }
        } finally {
            in.close();
        }
    }

    public static String readFileToString(String path) throws IOException {
        File file = new File(path);
        byte[] content = new byte[(int) file.length()];
        InputStream in = new FileInputStream(file);
        try {
            int offset = 0;
            int read;
            while (offset < content.length && (read = in.read(content, offset, content.length - offset)) > 0) {
                offset += read;
            }
        } finally {
            in.close();
        }
        return new String(content, "UTF-8");
    }

    /** Asks before a delete or unhide; the action runs only on the positive button. */
    public static void showConfirmDialog(Activity activity, String title, String message, String positive,
                                         String negative, final Runnable action) {
        new AlertDialog.Builder(activity)
                .setTitle(title)
                .setMessage(message)
                .setPositiveButton(positive, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        action.run();
                    }
                })
                .setNegativeButton(negative, null)
                .show();
    }

    /** The old style's confirmation: reason "USER_DELETE" or "USER_UNHIDE" picks the texts. */
    public static void showDeleteConfirmDialog(Activity activity, String reason, Runnable action) {
        if (TextUtils.equals(reason, "USER_UNHIDE")) {
            showConfirmDialog(activity, activity.getResources().getQuantityString(R.plurals.ac, 1, 1),
                    activity.getString(R.string.apf), activity.getString(R.string.apf), activity.getString(R.string.ha), action);
        } else {
            showConfirmDialog(activity, activity.getString(R.string.ab2), activity.getResources().getQuantityString(R.plurals.ab, 1, 1),
                    activity.getString(R.string.nq), activity.getString(R.string.ha), action);
        }
    }
}
