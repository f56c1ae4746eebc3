/*
 * Hides a list of files on a background thread, then removes media records for the hidden results,
 * split into photo and video lists, and finally runs a callback on the main thread. The AsyncTask
 * overrides only forward to the named methods. The activity is held through a WeakReference, and
 * the callback is skipped once the activity is gone or finishing.
 */
package com.drabevik.max.security.pro;

import android.app.Activity;
import android.os.AsyncTask;
import android.text.TextUtils;

import com.bridazo.test.module.safebox.FileInfo;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

public class FileCacheTask extends AsyncTask<Void, Void, Void> {
    private WeakReference<Activity> activityRef;
    private List<FileInfo> files;
    private Runnable finishCallback;

    public FileCacheTask(Activity activity, List<FileInfo> files, Runnable finishCallback) {
        activityRef = new WeakReference<>(activity);
        this.finishCallback = finishCallback;
        this.files = files;
    }

    /**
     * Each file goes to hideFile. A non-empty result is filed under photos when type is exactly
     * "Photo" and under videos otherwise. Cancelling stops the loop, but records are still removed
     * for files already hidden.
     */
    protected Void cacheFilePaths(Void... voids) {
        List<String> photos = new ArrayList<>();
        List<String> videos = new ArrayList<>();
        for (FileInfo file : this.files) {
            if (isCancelled()) {
                break;
            }
            String result = SafeBoxManager.getInstance().hideFile(file);
            if (!TextUtils.isEmpty(result)) {
                if ("Photo".equals(file.type)) {
                    photos.add(result);
                } else {
                    videos.add(result);
                }
            }
        }
        SafeBoxManager.getInstance().removeMediaRecords(photos, "Photo");
        SafeBoxManager.getInstance().removeMediaRecords(videos, "Video");
        return null;
    }

    /**
     * AsyncTask calls onCancelled instead of onPostExecute after a cancel, so the callback can run
     * in either outcome.
     */
    protected void onTaskCancelled(Void aVoid) {
        super.onCancelled(aVoid);
        Activity activity = this.activityRef.get();
        if (activity != null && !activity.isFinishing() && this.finishCallback != null) {
            this.finishCallback.run();
        }
    }

    protected void onTaskCompleted(Void aVoid) {
        super.onPostExecute(aVoid);
        Activity activity = this.activityRef.get();
        if (activity != null && !activity.isFinishing() && this.finishCallback != null) {
            this.finishCallback.run();
        }
    }

    @Override
    protected Void doInBackground(Void... v) {
        return cacheFilePaths(v);
    }

    @Override
    protected void onCancelled(Void v) {
        onTaskCancelled(v);
    }

    @Override
    protected void onPostExecute(Void v) {
        onTaskCompleted(v);
    }
}
