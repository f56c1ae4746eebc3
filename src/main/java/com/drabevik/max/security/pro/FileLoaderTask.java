/*
 * Loads grouped media files off the main thread, flattens the groups into one sorted list and
 * hands it to a listener on the main thread. The category picks photos, videos or both. The mode
 * picks the source: 2 uses loadPhotos and loadVideos, and any other value uses the loadHidden
 * variants. The listener is skipped when the activity has been collected or is finishing.
 */
package com.drabevik.max.security.pro;

import android.app.Activity;
import android.os.AsyncTask;

import com.bridazo.test.module.safebox.FileInfo;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class FileLoaderTask extends AsyncTask<Void, Void, List<FileInfo>> {
    private WeakReference<Activity> activityRef;
    private String category;
    private int mode;
    private OnFilesLoadedListener callback;

    public FileLoaderTask(Activity activity, String category, int mode, OnFilesLoadedListener callback) {
        this.activityRef = new WeakReference<>(activity);
        this.category = category;
        this.mode = mode;
        this.callback = callback;
    }

    /**
     * category must be non-null, since a switch on a null String throws NullPointerException, and
     * any other unknown value yields an empty list. For "AllUnhidden", photo groups come before
     * video groups, but the final sort reorders the files anyway.
     */
    protected List<FileInfo> loadFiles(Void... voids) {
        List<FileGroup> groups;
        int c;
        if (this.mode == 2) {
            switch (this.category) {
                case "Photo":
                    c = 0;
                    break;
                case "Video":
                    c = 1;
                    break;
                case "AllUnhidden":
                    c = 2;
                    break;
                default:
                    c = -1;
                    break;
            }
            switch (c) {
                case 0:
                    groups = new ArrayList<>(SafeBoxManager.getInstance().loadPhotos());
                    break;
                case 1:
                    groups = new ArrayList<>(SafeBoxManager.getInstance().loadVideos());
                    break;
                case 2:
                    groups = new ArrayList<>(SafeBoxManager.getInstance().loadPhotos());
                    groups.addAll(new ArrayList<>(SafeBoxManager.getInstance().loadVideos()));
                    break;
                default:
                case -1:
                    groups = new ArrayList<>();
                    break;
            }
        } else {
            switch (this.category) {
                case "Photo":
                    c = 0;
                    break;
                case "Video":
                    c = 1;
                    break;
                case "AllUnhidden":
                    c = 2;
                    break;
                default:
                    c = -1;
                    break;
            }
            switch (c) {
                case 0:
                    groups = new ArrayList<>(SafeBoxManager.getInstance().loadHiddenPhotos());
                    break;
                case 1:
                    groups = new ArrayList<>(SafeBoxManager.getInstance().loadHiddenVideos());
                    break;
                case 2:
                    groups = new ArrayList<>(SafeBoxManager.getInstance().loadHiddenPhotos());
                    groups.addAll(new ArrayList<>(SafeBoxManager.getInstance().loadHiddenVideos()));
                    break;
                default:
                case -1:
                    groups = new ArrayList<>();
                    break;
            }
        }

        // Files are appended group by group and a cancel is checked after each group, so a
        // cancelled load stops early with a partial list. Collections.sort uses FileInfo's natural
        // ordering, so FileInfo must be Comparable for this to compile.
        if (!groups.isEmpty()) {
            ArrayList<FileInfo> fileInfoList = new ArrayList<>();
            for (FileGroup fileGroup : groups) {
                fileInfoList.addAll(fileGroup.files);
                if (isCancelled()) {
                    break;
                }
            }

            Collections.sort(fileInfoList);
            return fileInfoList;
        } else {
            return new ArrayList<>();
        }
    }

    /**
     * Not reached after a cancel, because AsyncTask then runs onCancelled, which this class does
     * not override, so the listener hears nothing in that case.
     */
    protected void deliverResult(List<FileInfo> files) {
        super.onPostExecute(files);
        Activity activity = this.activityRef.get();
        if (activity != null && !activity.isFinishing() && this.callback != null) {
            this.callback.onFilesLoaded(files);
        }
    }

    @Override
    protected List<FileInfo> doInBackground(Void... v) {
        return loadFiles(v);
    }

    @Override
    protected void onPostExecute(List<FileInfo> list) {
        deliverResult(list);
    }

    /**
     * Receives the sorted flat list, or an empty list when nothing matched.
     */
    public interface OnFilesLoadedListener {
        void onFilesLoaded(List<FileInfo> list);
    }
}
