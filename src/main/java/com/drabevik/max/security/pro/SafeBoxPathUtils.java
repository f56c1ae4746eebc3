package com.drabevik.max.security.pro;

import android.content.Context;
import android.os.Environment;

import java.io.File;

/**
 * Where the vault keeps hidden photos: "<storage>/.<package>.photos", on external storage when it
 * is mounted, else in the app's files. Files there are already hidden and can't be picked again.
 */
public class SafeBoxPathUtils {

    public static String getPrivateDirPath(Context context, boolean create) {
        File base = SafeBoxUtils.isExternalStorageMounted() ? Environment.getExternalStorageDirectory() : context.getFilesDir();
        File dir = new File(base, "." + context.getPackageName() + ".photos");
        if (create && !dir.exists()) {
            dir.mkdirs();
        }
        return dir.getAbsolutePath();
    }
}
