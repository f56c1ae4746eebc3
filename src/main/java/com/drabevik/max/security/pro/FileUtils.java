/*
 * Static file helpers: a base64 digest of a file's bytes, copying assets, streams and directory
 * trees, deleting a tree, creating a directory and loading a Properties file. All the copy paths
 * move bytes through copyStream. The caller opens both streams and closes them in nested finally
 * blocks, so each stream is closed even when the copy throws.
 */
package com.drabevik.max.security.pro;

import android.content.res.AssetManager;
import android.util.Base64;
import android.util.Log;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.Properties;

public class FileUtils {
    private static final String TAG = FileUtils.class.getSimpleName();

    /**
     * Compute a {@link String} containing the base64-encoded digest of an input file's content.
     *
     * @param apkFile a file to calculate a hash for
     * @param digestAlgo the digest algorithm to use
     * @return base64-encoded hash of passed file content,
     * or null if the algorithm is not available or the file cannot be read
     */
    public static String computeDigest(File apkFile, String digestAlgo) {
        // Returns null if the named algorithm is unavailable or the file cannot be read. Example:
        // a SHA-256 digest is 32 bytes, which encodes to 44 base64 characters.
        MessageDigest md;
        try {
            md = MessageDigest.getInstance(digestAlgo);
        } catch (NoSuchAlgorithmException e) {
            Log.e(TAG, "SHA-1 algorithm not available");
            return null;
        }

        // Compute the digest.
        FileInputStream is = null;
        int n;
        try {
            is = new FileInputStream(apkFile);
            // The file is read in 8 KB chunks, so memory use stays fixed whatever the file size;
            // each chunk feeds only the bytes actually read into the digest.
            byte[] buffer = new byte[8192];
            do {
                n = is.read(buffer);
                if (n > 0) {
                    md.update(buffer, 0, n);
                }
            } while (n != -1);
        } catch (IOException e) {
            Log.e(TAG, "failed to read file content");
            return null;
        } finally {
            if (is != null) {
                try {
                    is.close();
                } catch (IOException e) {
                    Log.e(TAG, "unable to close file input stream");
                }
            }
        }

        byte[] digest = md != null ? md.digest() : null;

        // Encode the digest as a base64 string
        return digest != null ? Base64.encodeToString(digest, Base64.DEFAULT).trim() : "";
    }

    /**
     * The output file is truncated and rewritten. If anything fails, the IOException reaches the
     * caller after both streams are closed.
     */
    public static void copyAsset(AssetManager assetManager, String assetName, File output)
            throws IOException {
        InputStream in = assetManager.open(assetName);
        try {
            OutputStream out = new FileOutputStream(output);
            try {
                copyStream(in, out);
                out.flush();
            } finally {
                out.close();
            }
        } finally {
            in.close();
        }
    }

    /**
     * listFiles returns null for a plain file or a read error, and root is then deleted directly.
     * Otherwise children are deleted depth first, then root. Delete results are ignored, so
     * failures are silent.
     */
    public static void deleteRecursively(File root) {
        File[] files = root.listFiles();

        if (files != null && files.length > 0) {
            for (File file : files) {
                if (file.isDirectory()) {
                    deleteRecursively(file);
                }
                file.delete();
            }
            root.delete();
        } else {
            root.delete();
        }
    }

    /**
     * Directories are created one level at a time with mkdir, so the parent of the destination
     * must already exist. Files are copied byte for byte and overwrite any existing file at the
     * target.
     */
    public static void copyRecursively(File from, File to) throws IOException {
        if (from.isDirectory()) {
            if (!to.exists()) {
                to.mkdir();
            }
            for (File child : from.listFiles()) {
                copyRecursively(child, new File(to, child.getName()));
            }
        } else {
            InputStream in = new FileInputStream(from);
            try {
                OutputStream out = new FileOutputStream(to);
                try {
                    copyStream(in, out);
                } finally {
                    out.close();
                }
            } finally {
                in.close();
            }
        }
    }

    /**
     * Uses a 1 KB buffer and reads until end of stream. It neither flushes nor closes the streams;
     * the caller owns them.
     */
    public static void copyStream(InputStream in, OutputStream out) throws IOException {
        byte[] buffer = new byte[1024];
        int read;
        while ((read = in.read(buffer)) != -1) {
            out.write(buffer, 0, read);
        }
    }

    /**
     * Returns true when the path already exists, even as a regular file. Otherwise mkdirs creates
     * any missing parents as well.
     */
    public static boolean ensureDirectory(String path) {
        File file = new File(path);
        return file.exists() || file.mkdirs();
    }

    public static Properties loadProperties(File file) throws InitializationException {
        InputStream input = null;
        Log.d(TAG, file.getAbsolutePath());
        Properties properties = new Properties();
        try {
            input = new FileInputStream(file);
            properties.load(input);
        } catch (IOException e) {
            // A missing or unreadable file yields the properties read so far.
        } catch (IllegalArgumentException e) {
            // Attempt to retrieve the content of the malformed properties
            // file in order to report a better error message.
            StringBuilder error = new StringBuilder();
            error.append("sha1.properties =>\n");

            BufferedReader reader = new BufferedReader(new InputStreamReader(input));
            try {
                String line;
                while ((line = reader.readLine()) != null) {
                    error.append(line);
                    error.append('\n');
                }
                reader.close();
            } catch (IOException ignore) {
            }
            throw new InitializationException(error.toString(), e);
        } finally {
            if (input != null) {
                try {
                    input.close();
                } catch (IOException e) {
                    // Ignored
                }

            }
        }
        return properties;
    }
}
