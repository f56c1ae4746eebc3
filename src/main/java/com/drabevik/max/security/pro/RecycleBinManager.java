package com.drabevik.max.security.pro;

import com.ihs.app.framework.HSApplication;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.List;
import java.util.Properties;

/**
 * The recycle bin of the WhatsApp cleaner. A deleted file is moved into the bin folder of its
 * junk type (a folder named WHATS_APP_JUNK_*), and the bin's index remembers where it came from,
 * so that recover can put it back at that path.
 */
public class RecycleBinManager {
    private static final String INDEX_NAME = "index.properties";
    private static RecycleBinManager instance;

    public static synchronized RecycleBinManager getInstance() {
        if (instance == null) {
            instance = new RecycleBinManager();
        }
        return instance;
    }

    /** The bin folder: app storage beside the media, so a move is a rename. */
    public File getBinDir() {
        File base = HSApplication.c().getExternalFilesDir(null);
        if (base == null) {
            base = HSApplication.c().getFilesDir();
        }
        File dir = new File(base, "recycle_bin");
        dir.mkdirs();
        return dir;
    }

    /** Moves the file into the bin under its junk type; false if it could not be moved. */
    public boolean moveToBin(File file, String junkType) {
        File typeDir = new File(getBinDir(), junkType);
        typeDir.mkdirs();
        File target = new File(typeDir, System.currentTimeMillis() + "_" + file.getName());
        if (!move(file, target)) {
            return false;
        }
        Properties index = loadIndex();
        index.setProperty(junkType + "/" + target.getName(), file.getPath());
        saveIndex(index);
        return true;
    }

    /** Puts each bin file back at the path it was deleted from. */
    public void recover(List<File> files) {
        Properties index = loadIndex();
        for (File file : files) {
            String key = getJunkType(file) + "/" + file.getName();
            String original = index.getProperty(key);
            if (original == null) {
                continue;
            }
            File target = new File(original);
            if (target.getParentFile() != null) {
                target.getParentFile().mkdirs();
            }
            if (move(file, target)) {
                index.remove(key);
            }
        }
        saveIndex(index);
    }

    /** Deletes bin files for good and forgets them. */
    public void delete(List<File> files) {
        Properties index = loadIndex();
        for (File file : files) {
            if (file.delete() || !file.exists()) {
                index.remove(getJunkType(file) + "/" + file.getName());
            }
        }
        saveIndex(index);
    }

    /** The junk type of a bin file: the name of the type folder that holds it. */
    public String getJunkType(File file) {
        File parent = file.getParentFile();
        return parent == null ? "" : parent.getName();
    }

    private static boolean move(File from, File to) {
        if (from.renameTo(to)) {
            return true;
        }
        try (InputStream in = new FileInputStream(from); OutputStream out = new FileOutputStream(to)) {
            byte[] buffer = new byte[8192];
            int read;
            while ((read = in.read(buffer)) > 0) {
                out.write(buffer, 0, read);
            }
        } catch (IOException e) {
            to.delete();
            return false;
        }
        return from.delete();
    }

    private Properties loadIndex() {
        Properties index = new Properties();
        File file = new File(getBinDir(), INDEX_NAME);
        if (file.exists()) {
            try (InputStream in = new FileInputStream(file)) {
                index.load(in);
            } catch (IOException e) {
                // An unreadable index leaves the bin's files where they are, only not restorable.
            }
        }
        return index;
    }

    private void saveIndex(Properties index) {
        try (OutputStream out = new FileOutputStream(new File(getBinDir(), INDEX_NAME))) {
            index.store(out, null);
        } catch (IOException e) {
            // The files stay in the bin; only their way back is lost.
        }
    }
}
