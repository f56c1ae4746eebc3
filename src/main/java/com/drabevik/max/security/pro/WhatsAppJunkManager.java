package com.drabevik.max.security.pro;

import android.os.Environment;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * Finds the media that WhatsApp keeps on external storage, one list per kind: the folders
 * "WhatsApp Images", "WhatsApp Video", "WhatsApp Voice Notes", "WhatsApp Audio" and "WhatsApp
 * Documents" under WhatsApp/Media, in the old place at the storage root or in the app's media
 * folder of newer Android versions. Hidden files such as .nomedia are skipped.
 */
public class WhatsAppJunkManager {
    private static final String[] MEDIA_ROOTS = {
            "WhatsApp/Media",
            "Android/media/com.whatsapp/WhatsApp/Media"
    };
    private static WhatsAppJunkManager instance;

    private final List<File> images = new ArrayList<>();
    private final List<File> videos = new ArrayList<>();
    private final List<File> voices = new ArrayList<>();
    private final List<File> audios = new ArrayList<>();
    private final List<File> documents = new ArrayList<>();
    private volatile boolean changed;

    public static synchronized WhatsAppJunkManager getInstance() {
        if (instance == null) {
            instance = new WhatsAppJunkManager();
        }
        return instance;
    }

    public synchronized void clear() {
        images.clear();
        videos.clear();
        voices.clear();
        audios.clear();
        documents.clear();
    }

    public synchronized void scanImages() {
        scan("WhatsApp Images", images);
    }

    public synchronized void scanVideos() {
        scan("WhatsApp Video", videos);
    }

    public synchronized void scanVoices() {
        scan("WhatsApp Voice Notes", voices);
    }

    public synchronized void scanAudios() {
        scan("WhatsApp Audio", audios);
    }

    public synchronized void scanDocuments() {
        scan("WhatsApp Documents", documents);
    }

    public synchronized List<File> getImages() {
        return images;
    }

    public synchronized List<File> getVideos() {
        return videos;
    }

    public synchronized List<File> getVoices() {
        return voices;
    }

    public synchronized List<File> getAudios() {
        return audios;
    }

    public synchronized List<File> getDocuments() {
        return documents;
    }

    /** Set when files were deleted elsewhere, so that the scan screen scans again. */
    public boolean isChanged() {
        return changed;
    }

    public void setChanged(boolean changed) {
        this.changed = changed;
    }

    private static void scan(String folder, List<File> into) {
        into.clear();
        File storage = Environment.getExternalStorageDirectory();
        for (String root : MEDIA_ROOTS) {
            collect(new File(storage, root + "/" + folder), into);
        }
    }

    private static void collect(File dir, List<File> into) {
        File[] files = dir.listFiles();
        if (files == null) {
            return;
        }
        for (File file : files) {
            if (file.getName().startsWith(".")) {
                continue;
            }
            if (file.isDirectory()) {
                collect(file, into);
            } else {
                into.add(file);
            }
        }
    }
}
