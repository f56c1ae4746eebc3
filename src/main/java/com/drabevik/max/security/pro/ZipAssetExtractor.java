package com.drabevik.max.security.pro;

import android.content.Context;
import android.os.Build;
import android.text.TextUtils;
import android.util.Log;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.NoSuchElementException;
import java.util.Properties;
import java.util.jar.Attributes;
import java.util.jar.JarFile;
import java.util.jar.Manifest;

/**
 * Extracts native component files from the app's assets into a folder, skipping files whose
 * recorded hash still matches the APK manifest digest.
 */

public class ZipAssetExtractor {

    private static final String TAG = ZipAssetExtractor.class.getSimpleName();

    private final String assetDir;
    private final String outputDir;

    /**
     * Switched to SHA-256 by extractNativeComponents when the first manifest entry carries a
     * SHA-256-Digest. It must match the digest attribute that needsExtraction reads, or every file
     * counts as changed and is extracted again.
     */
    private String digestAlgorithm = "SHA-1";

    public ZipAssetExtractor(String assetDir, String outputDir) {
        this.assetDir = assetDir;
        // Resolved once to an absolute path, so a relative argument is taken against the process
        // working directory at construction time.
        this.outputDir = new File(outputDir).getAbsolutePath();
    }

    /**
     * Walks the assets under rootPath/name. AssetManager.list returns an empty array for a file,
     * so length zero is treated as a file. Only the top level (empty name) and the folder named
     * after Build.CPU_ABI are descended into, so other folders are skipped. Each written file's
     * hash is added to sha, which the caller saves.
     */
    private List<File> extractAssets(Context context, String name, String rootPath,
                             String outputDir, Map<String, Attributes> manifest,
                             Properties sha) throws IOException {
        FileUtils.ensureDirectory(outputDir);
        final List<File> extractedFiles = new LinkedList<>();
        // An empty name means the root itself, so no separator is added. For example, rootPath
        // "lib" with name "" lists "lib", and name "x86" lists "lib/x86".
        String[] paths = context.getAssets().list(rootPath + (name.isEmpty() ? ""
                : File.separator + name));
        if (paths == null) {
            return extractedFiles;
        }
        if (paths.length == 0) {
            // It's a file
            File outputFile = new File(outputDir, name);
            if (needsExtraction(name, outputFile, sha, manifest)) {
                Log.d(TAG, "extract " + rootPath + File.separator + name + " to " + outputFile.getAbsolutePath());
                FileUtils.copyAsset(context.getAssets(), rootPath + File.separator + name, outputFile);
                // The copy on disk is hashed, and the value is later compared with the manifest
                // digest.
                String hash = FileUtils.computeDigest(outputFile, digestAlgorithm);
                if (hash != null) {
                    sha.setProperty(name, hash);
                } else {
                    // An unreadable copy keeps no hash, so the next run extracts it again.
                    sha.remove(name);
                }
                extractedFiles.add(outputFile);
            }
        } else {
            // It's a folder
            if (name.equals("") || name.equals(Build.CPU_ABI)) {
                for (String subFileName : paths) {
                    extractedFiles.addAll(extractAssets(context, subFileName,
                            rootPath + (name.isEmpty() ? "" : File.separator + name),
                            outputDir, manifest, sha));
                }
            }
        }
        return extractedFiles;
    }

    /**
     * Reads the per-entry attributes of the app's APK manifest, or null if the APK can't be read.
     */
    public static Map<String, Attributes> readManifestEntries(Context appContext) {
        JarFile app_runtime_jar = null;
        String packageName = appContext.getPackageName();
        String apkName = appContext.getApplicationInfo().sourceDir;
        Map<String, Attributes> manifestAttributeHashMap = null;
        try {
            app_runtime_jar = new JarFile(apkName);
            Manifest manifest = app_runtime_jar.getManifest();
            manifestAttributeHashMap = manifest.getEntries();
        } catch (IOException e) {
            Log.e(TAG, "unable to load manifest for package: " + packageName);
        } finally {
            try {
                if (app_runtime_jar != null) {
                    app_runtime_jar.close();
                }
            } catch (IOException e) { /* ignore */ }
        }
        return manifestAttributeHashMap;
    }

    /**
     * Returns false only when the file exists, a manifest was read, a hash was recorded, and that
     * hash equals the manifest digest for "assets/<name>". If any of these is missing, the file is
     * extracted.
     */
    private boolean needsExtraction(String libraryName, File outputFile, Properties shaProperties,
                                    Map<String, Attributes> manifest) {
        if (!outputFile.exists()) {
            return true;
        }

        if (manifest == null) {
            return true;
        }

        String sha = shaProperties.getProperty(libraryName, null);

        if (!TextUtils.isEmpty(sha)) {
            Attributes attributes = manifest.get("assets/" + libraryName);

            if (attributes != null) {
                String digestAttribute = digestAlgorithm.equals("SHA-256") ? "SHA-256-Digest"
                        : "SHA1-Digest";
                String manifestSha = attributes.getValue(digestAttribute);

                if (manifestSha != null) {
                    // Both sides are trimmed so that surrounding whitespace or line breaks don't
                    // make equal digests compare unequal.
                    manifestSha = manifestSha.trim();
                }

                if (sha.trim().equals(manifestSha)) {
                    return false;
                }
            }
            Log.d(TAG, "extracted file hash does not match");
        }

        return true;
    }

    public List<File> extractNativeComponents(Context context)
            throws IOException, InitializationException {
        context = context.getApplicationContext();
        Map<String, Attributes> manifestEntries = readManifestEntries(context);

        if (manifestEntries != null) {
            try {
                // Only the first entry is checked, and its algorithm is taken to apply to all
                // entries. An empty manifest throws NoSuchElementException, which is caught below,
                // and SHA-1 stays.
                Attributes attributes = manifestEntries.values().iterator().next();

                if (attributes != null) {
                    String digest = attributes.getValue("SHA-256-Digest");

                    if (digest != null) {
                        digestAlgorithm = "SHA-256";
                    }
                }
            } catch (NoSuchElementException | NullPointerException e) {
                Log.e(TAG, "can't find a manifest entry to get the algorithm used", e);
            }
        }

        // A missing file gives empty properties, so every file is extracted on the first run.
        // Malformed content throws InitializationException.
        Properties sha = FileUtils.loadProperties(new File(outputDir, "sha.properties"));

        List<File> extractedFiles = extractAssets(context, "", assetDir, outputDir, manifestEntries,
                sha);

        if (sha != null) {
            // Saved after extraction so the hashes of newly copied files are available on the next
            // run.
            try (FileOutputStream out = new FileOutputStream(new File(outputDir, "sha.properties"))) {
                sha.store(out, null);
            }
            Log.d(TAG, "finish extracting native component to " + outputDir);
        } else {
            Log.d(TAG, "no native component extracted ");
        }
        return extractedFiles;
    }
}
