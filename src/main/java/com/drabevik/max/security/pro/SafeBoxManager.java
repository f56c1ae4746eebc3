/*
 * Singleton that hides and restores photos and videos and caches grouped media lists. A photo is
 * moved, by rename or by copy and delete, under a dot-prefixed photo folder at its full original
 * path with ".pmd" appended. A video is renamed to ".pmd" in its own folder, and its new path is
 * recorded in a JSON array file ".vi" inside the video folder, which is the source of the
 * hidden-video list. After a hide, the media-store rows for the original paths are deleted.
 * Operation listeners receive "HIDE" or "UNHIDE" through their own Handler, while file-change
 * listeners are called directly. The password, its style and an unlock-line flag live in a shared
 * preferences file.
 */
package com.drabevik.max.security.pro;

import android.content.Intent;
import android.database.Cursor;
import android.database.DatabaseUtils;
import android.media.MediaMetadataRetriever;
import android.net.Uri;
import android.os.Environment;
import android.os.Handler;
import android.provider.MediaStore;
import android.text.TextUtils;

import com.ihs.app.framework.HSApplication;
import com.bridazo.test.module.safebox.FileInfo;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStreamWriter;
import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;

import org.json.JSONArray;
import org.json.JSONException;

/**
 * Every method relies on basePath, hiddenPhotoDir and hiddenVideoDir, which are set once by the
 * private constructor reached through getInstance.
 */
public class SafeBoxManager {

    /**
     * volatile is needed for the double-checked locking in getInstance, so that no thread sees a
     * partly constructed instance.
     */
    private volatile static SafeBoxManager instance;

    // basePath is the root under which the hidden folders are created
    private String basePath;

    // 通知媒体文件数据库删除记录时每次能删除的最大的个数
    private static final int DELETE_ITEM_NUM = 50;

    /**
     * These four caches are null until first loaded. The get methods load lazily, the load methods
     * replace them, and clearCache resets them to null.
     */
    private List<FileGroup> photoGroups;
    private List<FileGroup> videoGroups;
    private List<FileGroup> hiddenPhotoGroups;
    private List<FileGroup> hiddenVideoGroups;
    /**
     * The name starts with a dot. loadPhotos also skips any media-store path that contains this
     * suffix, so photos that are already hidden are not offered again.
     */
    private final static String photoFolderSuffix = "/." + HSApplication.c()
            .getPackageName() + ".photos";
    /**
     * Videos are not moved into this folder; it holds the ".vi" index file.
     */
    private final static String videoFolderSuffix = "/." + HSApplication.c()
            .getPackageName() + ".videos";
    private String hiddenPhotoDir, hiddenVideoDir;

    // 记录FileOperation结果的监听者们
    private final Map<OperationListener, Handler> operationHandlers = new ConcurrentHashMap<>();

    // 本地文件改变后通知的监听者们
    private final List<FileChangeListener> fileChangeListeners = new CopyOnWriteArrayList<>();

    /**
     * The second null check inside the lock stops two threads that both saw null from creating two
     * instances.
     */
    public static SafeBoxManager getInstance() {
        if (instance == null) {
            synchronized (SafeBoxManager.class) {
                if (instance == null) {
                    instance = new SafeBoxManager();
                }
            }
        }
        return instance;
    }

    /**
     * Builds one SQL IN clause with each path escaped by sqlEscapeString, so quotes in file names
     * cannot break the clause. For example, [/s/a.jpg, /s/b'c.jpg] becomes "_data in ('/s/a.jpg',
     * '/s/b''c.jpg')". An empty list sends no query, and a failing delete is printed and
     * swallowed.
     */
    private void deleteMediaRows(Uri uri, List<String> paths) {
        // Delete records in the media store
        if (!paths.isEmpty()) {
            StringBuilder paths_query = new StringBuilder();
            paths_query.append("(");
            for (String path : paths) {
                // A length above 1 means at least one path follows "(", so the separator goes
                // before every path except the first.
                if (paths_query.length() > 1) {
                    paths_query.append(", ");
                }
                paths_query.append(DatabaseUtils.sqlEscapeString(path));
            }
            paths_query.append(")");
            try {
                HSApplication.c().getContentResolver().delete(uri, MediaStore.MediaColumns.DATA + " in " + paths_query.toString(), null);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Depth-first walk that adds every regular file as a "Photo" with its lastModified time. A
     * directory whose list() returns null is skipped silently.
     */
    private void collectFiles(File dir, List<FileInfo> list) {
        String[] children = dir.list();
        if (children != null) {
            for (String child : children) {
                File file = new File(dir, child);
                if (file.isDirectory()) {
                    collectFiles(file, list);
                } else {
                    list.add(new FileInfo(file.getAbsolutePath(), "Photo", file.lastModified()));
                }
            }
        }
    }

    /**
     * Overwrites the ".vi" file with the array text and then verifies the write by reading the
     * file back and comparing element counts. A write error is printed, not thrown. For example,
     * if three paths were written but the file cannot be reread, readIndex gives an empty array
     * and 0 != 3 returns false.
     */
    private boolean saveIndex(JSONArray array) {
        File file = new File(hiddenVideoDir + "/.vi");
        String content = array.toString();
        FileOutputStream out = null;
        try {
            out = new FileOutputStream(file);
            OutputStreamWriter writer = new OutputStreamWriter(out);
            writer.write(content);
            // Closing the writer flushes the buffered characters before the read-back check. The
            // finally block covers the case where write threw before this line.
            writer.close();
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            if (out != null) {
                try {
                    out.close();
                } catch (IOException ignored) {
                }
            }
        }

        return readIndex().length() == array.length();
    }

    /**
     * Prepends basePath when the path does not already contain it, then creates the parent
     * folders. For example, with basePath "/storage/emulated/0", "/DCIM/a.jpg" becomes
     * "/storage/emulated/0/DCIM/a.jpg".
     */
    private String prepareFilePath(String originPath) {
        if (!originPath.contains(basePath)) {
            originPath = basePath + originPath;
            Logger.i("SafeBoxLog", "SafeBoxManager unHideFiles() environmentBasePath = " + basePath + " The Finished originPath = " + originPath);
        }

        String folderPath = "";
        String[] pathSplit = originPath.split("/");
        // Splitting that path on "/" gives ["", "storage", "emulated", "0", "DCIM", "a.jpg"].
        // Joining every part except the last with "/" rebuilds "/storage/emulated/0/DCIM/".
        for (int i = 0; i < pathSplit.length - 1; i++) {
            folderPath += pathSplit[i] + "/";
        }
        File folderFile = new File(folderPath);
        if (!folderFile.exists()) {
            boolean isSuccess = folderFile.mkdirs();
            Logger.i("SafeBoxLog", "SafeBoxManager judgeLocationAndExist() folderFile is not exist. folderFile.mkDirs() = " + isSuccess);
        }
        return originPath;
    }

    /**
     * A failed mkdirs is only logged, and callers go on regardless.
     */
    private void createFolder(String path) {
        File file = new File(path);
        if (!file.exists()) {
            boolean success = file.mkdirs();
            if (success) {
                Logger.i("SafeBoxLog", "createFileFolder() make dir success");
            } else {
                Logger.i("SafeBoxLog", "createFileFolder() make dir failed");
            }
        }

    }

    /**
     * The scan broadcast asks the media scanner to index the restored file again, so it shows up
     * in media-store queries.
     */
    private void notifyMediaScanner(String path) {
        Uri uri = Uri.parse("file://" + path);
        HSApplication.c().sendBroadcast(
                new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, uri));
    }

    /**
     * A LinkedHashMap keeps the groups in the order in which each folderPath first appears, and
     * files keep their input order within a group. For example, a/1, b/2, a/3 gives [a:[1,3],
     * b:[2]], so callers that sort beforehand control the final order.
     */
    private List<FileGroup> groupByFolder(List<FileInfo> fileInfoList) {

        final LinkedHashMap<String, FileGroup> groupsMap = new LinkedHashMap<>();
        for (FileInfo info : fileInfoList) {
            FileGroup group = groupsMap.get(info.folderPath);
            if (group == null) {
                group = new FileGroup();
                group.folderPath = info.folderPath;
                groupsMap.put(group.folderPath, group);
            }
            group.files.add(info);
        }
        List<FileGroup> groups = new ArrayList<>();
        for (Map.Entry<String, FileGroup> entry : groupsMap.entrySet()) {
            groups.add(entry.getValue());
        }
        return groups;
    }

    /**
     * Each listener's callback is posted to the Handler it was stored with, so onAction runs on
     * that Handler's thread and not on the caller's.
     */
    private void notifyOperationListeners(final String action) {
        synchronized (operationHandlers) {
            for (final OperationListener listener : operationHandlers.keySet()) {
                final Handler handler = operationHandlers.get(listener);
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        listener.onAction(action);
                    }
                });
            }
        }
    }

    /**
     * Puts the new paths ahead of the old entries. For example, old ["/v/x.mp4.pmd"] plus new
     * ["/v/y.mp4.pmd"] gives ["/v/y.mp4.pmd", "/v/x.mp4.pmd"]. An empty list returns true without
     * touching the file. An unreadable index returns false without writing, so it is not replaced
     * by the new entries alone.
     */
    private boolean addToIndex(final List<String> pmdPaths) {
        if (pmdPaths.size() == 0) {
            return true;
        }

        boolean succeed;
        JSONArray oldArray, newArray;
        oldArray = readIndexOrNull();
        if (oldArray == null) {
            return false;
        }
        newArray = new JSONArray();
        for (int i = 0; i < pmdPaths.size(); i++) {
            newArray.put(pmdPaths.get(i));
        }
        for (int i = 0; i < oldArray.length(); i++) {
            newArray.put(oldArray.optString(i));
        }
        succeed = saveIndex(newArray);

        // If verification fails, the previous array is written back so the index keeps its earlier
        // entries.
        if (!succeed) {
            saveIndex(oldArray);
        }
        return succeed;
    }

    /**
     * Keeps every entry not in the list, and removes duplicates of a listed path along with it. If
     * the index cannot be read, nothing is written, and the result of saveIndex is ignored.
     */
    private void removeFromIndex(List<String> originVideoPaths) {
        JSONArray oldArray = readIndexOrNull();
        if (oldArray == null) {
            return;
        }
        JSONArray newArray = new JSONArray();
        for (int i = 0; i < oldArray.length(); i++) {
            String path = oldArray.optString(i);
            if (!originVideoPaths.contains(path)) {
                newArray.put(path);
            }
        }
        saveIndex(newArray);

    }

    /**
     * Listeners run synchronously on the calling thread, in registration order.
     */
    private void notifyFileChanged(final List<FileInfo> fileInfoList) {
        synchronized (fileChangeListeners) {
            for (FileChangeListener listener : fileChangeListeners) {
                listener.onFilesChanged(fileInfoList);
            }
        }
    }

    /**
     * A missing file counts as an empty index. A read or parse failure returns null so that
     * callers can tell a damaged index from an empty one.
     */
    private JSONArray readIndexOrNull() {
        File file = new File(hiddenVideoDir + "/.vi");
        if (!file.exists()) {
            return new JSONArray();
        }
        try {
            return new JSONArray(SafeBoxUtils.readFileToString(hiddenVideoDir + "/.vi"));
        } catch (IOException | JSONException e) {
            e.printStackTrace();
            return null;
        }
    }

    /**
     * Treats a damaged index as empty. It is used for display and for the read-back check in
     * saveIndex.
     */
    private JSONArray readIndex() {
        JSONArray array = readIndexOrNull();
        return array == null ? new JSONArray() : array;
    }

    private SafeBoxManager() {
        // Uses external storage when it is mounted, otherwise the app's internal files directory.
        // For example, with "/storage/emulated/0" and package name P, hiddenPhotoDir becomes
        // "/storage/emulated/0/.P.photos".
        if( SafeBoxUtils.isExternalStorageMounted() ) {
            basePath = Environment.getExternalStorageDirectory().getAbsolutePath();
        } else {
            basePath = HSApplication.c().getFilesDir().getAbsolutePath();
        }
        createFolder(basePath);

        hiddenPhotoDir = basePath + photoFolderSuffix;
        createFolder(hiddenPhotoDir);

        hiddenVideoDir = basePath + videoFolderSuffix;
        createFolder(hiddenVideoDir);
    }

    /**
     * Hide one photo or video file
     *
     * @param originInfo the file to hide
     * @return null if failed, otherwise the original file path of the photo/video file
     */
    public String hideFile(FileInfo originInfo) {
        // Touches neither the media store nor the listeners; removeMediaRecords takes the returned
        // original paths for that. Any file type other than "Photo" or "Video" falls through and
        // returns null.
        switch (originInfo.fileType) {
            case "Photo":
                // The whole original path is nested under the hidden folder. For example,
                // "/s/DCIM/a.jpg" becomes hiddenPhotoDir + "/s/DCIM/a.jpg.pmd", and unhideFiles
                // reverses this by cutting off the prefix and the suffix.
                String pmdPath = hiddenPhotoDir + originInfo.path + ".pmd";
                File dest = new File(pmdPath);
                String folderPath = dest.getParentFile().getAbsolutePath();
                createFolder(folderPath);
                if (new File(originInfo.path).renameTo(new File(pmdPath))) {
                    return originInfo.path;
                }
                try {
                    // deleteLocalFile does not report its result, so the original path is returned
                    // once the copy completes without an exception.
                    SafeBoxUtils.copyFile(new File(originInfo.path), new File(pmdPath));
                    deleteLocalFile(originInfo.path);
                    return originInfo.path;
                } catch (Exception e1) {
                    e1.printStackTrace();
                }
                break;
            case "Video":
                // Videos are renamed in place and recorded in the index file
                final String pmdPath0 = originInfo.path + ".pmd";

                File dest0 = new File(pmdPath0);
                String folderPath0 = dest0.getParentFile().getAbsolutePath();
                createFolder(folderPath0);

                // A video is counted as hidden only when both the rename and the index update
                // succeed.
                if (new File(originInfo.path).renameTo(new File(pmdPath0))) {
                    if (addToIndex(new ArrayList<String>() {{
                        add(pmdPath0);
                    }})) {
                        return originInfo.path;
                    }
                    // roll back, as hideFiles2 does, so the video is not left out of the index
                    new File(pmdPath0).renameTo(new File(originInfo.path));
                }
                break;
        }
        return null;
    }

    /**
     * Return the mediaList FileInfo duration
     *
     * @param mediaList
     * @return The mediaList FileInfo with right duration
     */
    public List<FileInfo> loadVideoDurations(List<FileInfo> mediaList) {

        Logger.d("LGLog", "getVideoDurationInfo");
        // Updates the FileInfo objects in place and returns the same list, reusing one retriever
        // for every file. A missing file, or a missing duration that makes Integer.valueOf throw,
        // leaves that entry's duration unchanged, and the loop continues.
        MediaMetadataRetriever retriever = new MediaMetadataRetriever();

        for (int i = 0; i < mediaList.size(); i++) {
            FileInfo fileInfo = mediaList.get(i);
            if ("Video".equals(fileInfo.fileType) && fileInfo.path != null) {
                try {
                    retriever.setDataSource(fileInfo.path);
                    String duration = retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_DURATION);
                    mediaList.get(i).setDuration(Integer.valueOf(duration));

                } catch (Exception ex) {
                    Logger.d("DanielLog", "file not found " + ex);
                }

            }
        }
        try {
            // Frees the retriever's native resources after the loop; a failure here is only
            // printed.
            retriever.release();
        } catch (IOException e) {
            e.printStackTrace();
        }

        return mediaList;
    }

    /**
     * A null or empty path, or a file that does not exist, is ignored. The delete result is
     * discarded.
     */
    public void deleteLocalFile(String path) {
        if (!TextUtils.isEmpty(path)) {
            File file = new File(path);
            if (file.exists()) {
                file.delete();
            }
        }
    }

    /**
     * Stores the value and style in the same preferences file that getPasswordValue,
     * getPasswordStyle and hasPassword read.
     */
    public void savePassword(String password, int style) {
        PrefsHelper settings = PrefsHelper.getInstance(HSApplication.c(), "PREF_FILE_NAME_SAFE_BOX_MANAGER");
        settings.putInt("PREF_KEY_PASSWORD_STYLE", style);
        settings.putString("PREF_KEY_PASSWORD_VALUE", password);
    }

    /**
     * Any fileType other than "Photo" is treated as video. Listeners get "HIDE" and the hide
     * function is marked as used only when the list is not empty.
     */
    public void removeMediaRecords(List<String> originFilePathList, String fileType) {
        Uri fileUri;
        if ("Photo".equals(fileType)) {
            fileUri = MediaStore.Images.Media.EXTERNAL_CONTENT_URI;
        } else {
            fileUri = MediaStore.Video.Media.EXTERNAL_CONTENT_URI;
        }

        deleteMediaRows(fileUri, originFilePathList);

        if (!originFilePathList.isEmpty()) {
            notifyOperationListeners("HIDE");

            // Have used the HIDE function.
            SafeBoxPushPrefs.markHideFunctionUsed();
        }
    }

    public void setUnlockLineHidden(boolean isUnShowUnlockLine) {
        PrefsHelper settings = PrefsHelper.getInstance(HSApplication.c(), "PREF_FILE_NAME_SAFE_BOX_MANAGER");
        settings.putBoolean("PREF_KEY_UNLOCK_LINE_HIDE", isUnShowUnlockLine);
    }

    /**
     * Returns 0 or 1, the count from unhideFiles for the single entry.
     */
    public int unhideFile(FileInfo fileInfo) {
        List<FileInfo> originFileInfoList = new ArrayList<>();
        originFileInfoList.add(fileInfo);
        return unhideFiles(originFileInfoList);
    }

    /**
     * All-or-nothing hide of a batch, with entries taken in FileInfo's natural order. A break
     * inside a case leaves only the switch, so later files are still processed, and the failure
     * flag then undoes every move of the batch. Types other than "Photo" and "Video" are skipped
     * and not counted.
     */
    public int hideFiles2(List<FileInfo> originFileInfoList) {
        Collections.sort(originFileInfoList);

        boolean hideSuccess = false;
        boolean isExceptionHappened = false;
        List<String> photoOriginFilePathList = new ArrayList<>();
        int photoCount = 0;
        List<String> photoMovedList = new ArrayList<>();
        List<String> photoCopiedList = new ArrayList<>();
        List<String> videoOriginFilePathList = new ArrayList<>();
        List<String> originVideoPmdPathList = new ArrayList<>();
        int videoCount = 0;

        for (FileInfo originFileInfo : originFileInfoList) {
            switch (originFileInfo.fileType) {
                case "Photo":
                    String photoPmdPath = hiddenPhotoDir + originFileInfo.path + ".pmd";
                    File photoPmdFile = new File(photoPmdPath);

                    try {
                        // Make sure the parent folder of the pmd file exists.
                        String photoPmdFileParentFilePath = photoPmdFile.getParentFile().getAbsolutePath();
                        File photoPmdFileParentFile = new File(photoPmdFileParentFilePath);
                        if (!photoPmdFileParentFile.exists()) {
                            if (!photoPmdFileParentFile.mkdirs()) {
                                isExceptionHappened = true;
                                Logger.i("SafeBoxLog", "SafeBoxManager hideFiles() FILE_TYPE_PHOTO Cannot Create parentFiles,break!");
                                break;
                            }
                        }

                        boolean isSuccess = new File(originFileInfo.path).renameTo(photoPmdFile);
                        // if renameTo() succeeds
                        if (isSuccess) {
                            if (photoPmdFile.exists()) {
                                photoCount++;
                                photoOriginFilePathList.add(originFileInfo.path);
                                photoMovedList.add(photoPmdPath);
                            } else {
                                isExceptionHappened = true;
                                Logger.i("SafeBoxLog", "SafeBoxManager hideFiles() FILE_TYPE_PHOTO After renameTo(), the file does not exist,break!");
                                break;
                            }
                        }
                        // if renameTo() fails
                        else {
                            // When the rename fails, the photo is copied instead. The original
                            // stays in place until the whole batch succeeds, so the roll back only
                            // has to delete the copy.
                            SafeBoxUtils.copyFile(new File(originFileInfo.path), photoPmdFile);
                            if (photoPmdFile.exists()) {
                                photoCount++;
                                photoOriginFilePathList.add(originFileInfo.path);
                                photoCopiedList.add(photoPmdPath);
                            } else {
                                isExceptionHappened = true;
                                Logger.i("SafeBoxLog", "SafeBoxManager hideFiles() FILE_TYPE_PHOTO After copying, the file does not exist,break!");
                                break;
                            }
                        }
                    } catch (Exception e) {
                        isExceptionHappened = true;
                        e.printStackTrace();
                        Logger.i("SafeBoxLog", "SafeBoxManager hideFiles() FILE_TYPE_PHOTO exception = " + e.toString());
                        break;
                    }

                    // Rows are deleted as soon as 50 photo paths have built up, and the list is
                    // then cleared. For 120 photos that means deletes of 50 and 50 here, and the
                    // remaining 20 after the loop.
                    if (photoOriginFilePathList.size() >= DELETE_ITEM_NUM) {
                        Uri photoUri = MediaStore.Images.Media.EXTERNAL_CONTENT_URI;
                        deleteMediaRows(photoUri, photoOriginFilePathList);
                        photoOriginFilePathList.clear();
                    }
                    break;

                case "Video":
                    String originVideoFilePath = originFileInfo.path;
                    String originVideoPmdPath = originVideoFilePath + ".pmd";
                    File videoPmdFile;

                    try {
                        videoPmdFile = new File(originVideoPmdPath);

                        // Make sure the parent folder of the pmd file exists.
                        String videoPmdFileParentFilePath = videoPmdFile.getParentFile().getAbsolutePath();
                        File videoPmdFileParentFile = new File(videoPmdFileParentFilePath);
                        if (!videoPmdFileParentFile.exists()) {
                            if (!videoPmdFileParentFile.mkdirs()) {
                                Logger.i("SafeBoxLog", "SafeBoxManager hideFiles() FILE_TYPE_VIDEO Cannot Create parentFiles,break!");
                                isExceptionHappened = true;
                                break;
                            }
                        }

                        // rename success
                        if (new File(originFileInfo.path).renameTo(videoPmdFile)) {
                            if (videoPmdFile.exists()) {
                                videoCount++;
                                originVideoPmdPathList.add(originVideoPmdPath);
                                videoOriginFilePathList.add(originVideoFilePath);
                            } else {
                                Logger.i("SafeBoxLog", "SafeBoxManager hideFiles() FILE_TYPE_VIDEO After renameTo(), the file does not exist,break!");
                                isExceptionHappened = true;
                                break;
                            }
                        } else {
                            Logger.i("SafeBoxLog", "SafeBoxManager hideFiles() FILE_TYPE_VIDEO renameTo() failed!,break!");
                            isExceptionHappened = true;
                            break;
                        }
                    } catch (Exception e) {
                        Logger.i("SafeBoxLog", "SafeBoxManager hideFiles() FILE_TYPE_VIDEO exception = " + e.toString());
                        isExceptionHappened = true;
                        break;
                    }

                    if (videoOriginFilePathList.size() >= DELETE_ITEM_NUM) {
                        Uri videoUri = MediaStore.Video.Media.EXTERNAL_CONTENT_URI;
                        deleteMediaRows(videoUri, videoOriginFilePathList);
                        videoOriginFilePathList.clear();
                    }
                    break;
            }
        }

        // if all files were moved to the hidden location successfully
        if (!isExceptionHappened) {
            // addToIndex returns true for an empty list, so a batch with only photos succeeds at
            // this step.
            hideSuccess = addToIndex(originVideoPmdPathList);
        }

        if (!isExceptionHappened && hideSuccess) {
            deleteMediaRows(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, photoOriginFilePathList);
            deleteMediaRows(MediaStore.Video.Media.EXTERNAL_CONTENT_URI, videoOriginFilePathList);
            for (String pmdPath : photoCopiedList) {
                // Removes the originals that were copied rather than renamed. For example, with
                // hiddenPhotoDir "/s/.P.photos", "/s/.P.photos/s/DCIM/a.jpg.pmd" becomes
                // "/s/DCIM/a.jpg".
                deleteLocalFile(pmdPath.substring(hiddenPhotoDir.length(), pmdPath.lastIndexOf(".pmd")));
            }

            refreshHiddenGroups();

            // The count includes only files that were moved. Listeners are told, and the hide
            // function is marked as used, only when at least one file moved.
            if (photoCount + videoCount > 0) {
                // Have used the function of Hide
                notifyOperationListeners("HIDE");
                SafeBoxPushPrefs.markHideFunctionUsed();
            }
            return photoCount + videoCount;
        } else {
            // roll back
            for (String pmdPath : photoMovedList) {
                File photoPmdFile = new File(pmdPath);
                if (photoPmdFile.exists()) {
                    // Renamed photos are moved back to the original path derived from the ".pmd"
                    // path.
                    String photoOriginPath = pmdPath.substring(hiddenPhotoDir.length(), pmdPath.indexOf(".pmd"));
                    photoPmdFile.renameTo(new File(photoOriginPath));
                }
            }
            for (String pmdPath : photoCopiedList) {
                File photoPmdFile = new File(pmdPath);
                if (photoPmdFile.exists()) {
                    photoPmdFile.delete();
                }
            }
            for (String pmdPath : originVideoPmdPathList) {
                File videoPmdFile = new File(pmdPath);
                if (videoPmdFile.exists()) {
                    // Cutting at the last dot removes ".pmd". For example, "/s/Movies/v.mp4.pmd"
                    // becomes "/s/Movies/v.mp4".
                    String videoOriginFilePath = pmdPath.substring(0, pmdPath.lastIndexOf("."));
                    videoPmdFile.renameTo(new File(videoOriginFilePath));
                }
            }
            // Any failure returns 0, even if some files had moved before the roll back.
            return 0;
        }
    }

    /**
     * Queries images newest first and keeps those that still exist on disk and are not inside the
     * hidden photo folder. A query failure is printed, and whatever was collected is still grouped
     * and cached as photoGroups.
     */
    public List<FileGroup> loadPhotos() {
        List<FileInfo> fileInfoList = new ArrayList<>();
        Cursor cursor = null;
        try {
            cursor = HSApplication.c().getContentResolver()
                    .query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, null, null, null,
                            MediaStore.Images.Media.DATE_MODIFIED + " desc");
            while (cursor != null && cursor.moveToNext()) {
                String path = cursor.getString(cursor
                        .getColumnIndex(MediaStore.Images.Media.DATA));
                if (new File(path).exists()) {
                    if (!path.contains(photoFolderSuffix)) {
                        long lDate = cursor.getLong(cursor
                                .getColumnIndex(MediaStore.Images.Media.DATE_MODIFIED));
                        fileInfoList.add(new FileInfo(path, "Photo", lDate));
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        photoGroups = new CopyOnWriteArrayList<>();
        photoGroups.addAll(groupByFolder(fileInfoList));

        return photoGroups;
    }

    /**
     * Restores each entry and returns the number restored. A photo path loses the hiddenPhotoDir
     * prefix and the ".pmd" suffix, and a video path loses ".pmd". prepareFilePath then puts back
     * basePath if needed and recreates the parent folders. A missing photo is skipped, while a
     * missing video is still dropped from the index as a stale entry.
     */
    public int unhideFiles(List<FileInfo> originFileInfoList) {
        String targetFilePath;
        int photoCount = 0;
        int videoCount = 0;

        List<FileInfo> unHiddenFiles = new ArrayList<>();
        List<String> videoOriginPmdFilePathList = new ArrayList<>();

        for (FileInfo originFileInfo : originFileInfoList) {
            switch (originFileInfo.fileType) {
                case "Photo":
                    targetFilePath = originFileInfo.path.substring(hiddenPhotoDir.length(), originFileInfo.path.length() - ".pmd".length());

                    targetFilePath = prepareFilePath(targetFilePath);

                    File fileTarget = new File(targetFilePath);
                    File fileSource = new File(originFileInfo.path);
                    if (fileSource.exists()) {
                        // When the rename fails, the photo is copied and the hidden copy is
                        // removed. A copy IOException leaves the photo hidden and uncounted.
                        if (fileSource.renameTo(fileTarget)) {
                            notifyMediaScanner(targetFilePath);
                            photoCount++;
                            unHiddenFiles.add(originFileInfo);
                        } else {
                            try {
                                SafeBoxUtils.copyFile(fileSource, fileTarget);

                                deleteLocalFile(originFileInfo.path);

                                notifyMediaScanner(targetFilePath);
                                photoCount++;

                                unHiddenFiles.add(originFileInfo);
                            } catch (IOException e) {
                                e.printStackTrace();
                                Logger.i("SafeBoxLog", "SafeBoxManager unHideFiles() else e.toString() = " + e.toString());
                            }
                        }
                    }
                    break;
                case "Video":
                    targetFilePath = originFileInfo.path.substring(0, originFileInfo.path.length() - ".pmd".length());
                    targetFilePath = prepareFilePath(targetFilePath);
                    File fileSource0 = new File(originFileInfo.path);
                    if (fileSource0.exists()) {
                        if (fileSource0.renameTo(new File(targetFilePath))) {
                            notifyMediaScanner(targetFilePath);
                            videoCount++;
                            videoOriginPmdFilePathList.add(originFileInfo.path);
                        }
                    } else {
                        // The file is already gone, so the entry is added only for removal from
                        // the index and is not counted.
                        videoOriginPmdFilePathList.add(originFileInfo.path);
                    }
                    break;
            }
        }

        refreshHiddenGroups();

        // remove index
        removeFromIndex(videoOriginPmdFilePathList);

        // File-change listeners receive the photo entries collected in unHiddenFiles.
        if (photoCount + videoCount > 0) {
            notifyOperationListeners("UNHIDE");
            notifyFileChanged(unHiddenFiles);
        }
        return photoCount + videoCount;
    }

    /**
     * Returns the cached list if there is one; otherwise it queries the media store.
     */
    public List<FileGroup> getPhotos() {
        return photoGroups == null ? loadPhotos() : photoGroups;
    }

    public void deleteFile(FileInfo fileInfo) {
        List<FileInfo> originFileInfoList = new ArrayList<>();
        originFileInfoList.add(fileInfo);
        deleteFiles(originFileInfoList);
    }

    /**
     * Same flow as loadPhotos, plus the duration column. getColumnIndexOrThrow throws if that
     * column is absent, and the outer catch then ends the scan with the entries read so far.
     */
    public List<FileGroup> loadVideos() {
        List<FileInfo> fileInfoList = new ArrayList<>();
        Cursor cursor = null;
        try {
            cursor = HSApplication.c().getContentResolver()
                    .query(MediaStore.Video.Media.EXTERNAL_CONTENT_URI, null, null, null, MediaStore.Video.Media.DATE_MODIFIED + " desc");
            while (cursor != null && cursor.moveToNext()) {
                String videoPath = cursor.getString(cursor
                        .getColumnIndex(MediaStore.Video.Media.DATA));
                if (new File(videoPath).exists()) {
                    long lDate = cursor.getLong(cursor
                            .getColumnIndex(MediaStore.Video.Media.DATE_MODIFIED));
                    int duration = cursor.getInt(cursor
                            .getColumnIndexOrThrow(MediaStore.Video.Media.DURATION));
                    FileInfo video = new FileInfo(videoPath, "Video", lDate);
                    video.setDuration(duration);
                    fileInfoList.add(video);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }

        videoGroups = new CopyOnWriteArrayList<>();
        videoGroups.addAll(groupByFolder(fileInfoList));
        return videoGroups;
    }

    /**
     * Deletes hidden files permanently and drops video entries from the index. Every given entry
     * is reported to the file-change listeners, whatever each delete returned.
     */
    public void deleteFiles(List<FileInfo> originFileInfoList) {
        List<String> videoOriginPmdFilePathList = new ArrayList<>();
        for (FileInfo fileInfo : originFileInfoList) {
            switch (fileInfo.fileType) {
                case "Photo":
                    deleteLocalFile(fileInfo.path);
                    break;
                case "Video":
                    deleteLocalFile(fileInfo.path);
                    videoOriginPmdFilePathList.add(fileInfo.path);
                    break;
            }
        }

        refreshHiddenGroups();

        // remove the index
        removeFromIndex(videoOriginPmdFilePathList);

        // notify
        notifyFileChanged(originFileInfoList);
    }

    public List<FileGroup> getVideos() {
        return videoGroups == null ? loadVideos() : videoGroups;
    }

    /**
     * Lists are cleared before being nulled, so a caller still holding one sees it become empty.
     * The next get call reloads it.
     */
    public void clearCache() {
        if (photoGroups != null) {
            photoGroups.clear();
            photoGroups = null;
        }
        if (videoGroups != null) {
            videoGroups.clear();
            videoGroups = null;
        }
        if (hiddenPhotoGroups != null) {
            hiddenPhotoGroups.clear();
            hiddenPhotoGroups = null;
        }
        if (hiddenVideoGroups != null) {
            hiddenVideoGroups.clear();
            hiddenVideoGroups = null;
        }
    }

    /**
     * Rebuilds both hidden-file caches after a hide, unhide or delete changes the files on disk.
     */
    void refreshHiddenGroups() {
        loadHiddenPhotos();
        loadHiddenVideos();
    }

    /**
     * The entries carry the ".pmd" paths under hiddenPhotoDir, which is the form unhideFiles
     * expects when it cuts off the prefix.
     */
    public List<FileGroup> loadHiddenPhotos() {
        List<FileInfo> photos = new ArrayList<>();
        collectFiles(new File(hiddenPhotoDir), photos);
        Collections.sort(photos);

        hiddenPhotoGroups = new CopyOnWriteArrayList<>();
        hiddenPhotoGroups.addAll(groupByFolder(photos));
        return hiddenPhotoGroups;
    }

    public List<FileGroup> getHiddenPhotos() {
        return hiddenPhotoGroups == null ? loadHiddenPhotos() : hiddenPhotoGroups;
    }

    /**
     * Builds the list from the index alone, without checking that the files exist. Entries get
     * made-up times counting down from Long.MAX_VALUE in index order. For three entries they are
     * MAX, MAX-1 and MAX-2, so the newest additions, which sit at the front, get the largest
     * values.
     */
    public List<FileGroup> loadHiddenVideos() {
        List<FileInfo> videos = new ArrayList<>();
        long lastModified = Long.MAX_VALUE;
        JSONArray array = readIndex();
        for (int i = 0; i < array.length(); i++) {
            String originVideoPath = array.optString(i);
            videos.add(new FileInfo(originVideoPath, "Video", lastModified));
            lastModified--;
        }
        Collections.sort(videos);
        hiddenVideoGroups = new CopyOnWriteArrayList<>();
        hiddenVideoGroups.addAll(groupByFolder(videos));
        return hiddenVideoGroups;
    }

    public List<FileGroup> getHiddenVideos() {
        return hiddenVideoGroups == null ? loadHiddenVideos() : hiddenVideoGroups;
    }

    /**
     * 101 is returned when no style has been saved.
     */
    public int getPasswordStyle() {
        return PrefsHelper.getInstance(HSApplication.c(), "PREF_FILE_NAME_SAFE_BOX_MANAGER")
                .getInt("PREF_KEY_PASSWORD_STYLE", 101);
    }

    public String getPasswordValue() {
        return PrefsHelper.getInstance(HSApplication.c(), "PREF_FILE_NAME_SAFE_BOX_MANAGER")
                .getString("PREF_KEY_PASSWORD_VALUE", "");
    }

    public boolean isUnlockLineHidden() {
        return PrefsHelper.getInstance(HSApplication.c(), "PREF_FILE_NAME_SAFE_BOX_MANAGER").getBoolean("PREF_KEY_UNLOCK_LINE_HIDE", false);
    }

    /**
     * Check if the user has registered his password.
     *
     * @return true if his password is registered, false otherwise.
     */
    public boolean hasPassword() {
        // An empty stored value, which is also the default in getPasswordValue, means no password
        // has been saved.
        String saved = getPasswordValue();
        return (!"".equalsIgnoreCase(saved));
    }

    /**
     * Called synchronously on the thread that ran deleteFiles or unhideFiles.
     */
    public interface FileChangeListener {
        void onFilesChanged(List<FileInfo> fileInfoList);
    }

    /**
     * Receives "HIDE" or "UNHIDE", posted through the Handler paired with the listener.
     */
    public interface OperationListener {
        void onAction(String action);
    }
}
