/*
 * Performs the three file steps behind SpamCallFileManager: an HTTP download of the zip,
 * extraction of one CSV entry from it, and parsing that CSV into SpamCallDatabase. downloadFile
 * queues its request and calls back later on the HTTP client's thread. unzipFile and
 * importCsvToDatabase do all their work and call back before returning. Each step reports a
 * success flag through a different ResultCallback method: downloadFile through onComplete,
 * unzipFile through onFailure and importCsvToDatabase through onWritten.
 */
package com.drabevik.max.security.pro;

import com.ihs.app.framework.HSApplication;

import java.io.BufferedInputStream;
import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.FileReader;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;
import java.util.zip.ZipInputStream;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

class SpamCallFileUtil {

    /**
     * The method names do not tell outcomes apart; each step calls only its own method and passes
     * success as the argument.
     */
    interface ResultCallback {
        void onComplete(boolean isSuccess);
        void onWritten(boolean isSuccess);
        void onFailure(boolean isSuccess);
    }

    static void downloadFile(String downloadUrl, final String outputFilePath, final ResultCallback onCompleteCallback) {
        Logger.log("SpamCallFileManager", "***downloadSpamCallFile***");
        Request request = new Request.Builder().url(downloadUrl).build();
        // Builds a new client for every call with 10-second connect, write and read timeouts and
        // queues the request, so this method returns at once.
        OkHttpClient.Builder builder = new OkHttpClient.Builder();
        builder.connectTimeout(10L, TimeUnit.SECONDS);
        builder.writeTimeout(10L, TimeUnit.SECONDS);
        builder.readTimeout(10L, TimeUnit.SECONDS);
        builder.build().newCall(request).enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                if (onCompleteCallback != null) {
                    onCompleteCallback.onComplete(false);
                }
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                InputStream inputStream = null;
                byte[] buf = new byte[2048];
                FileOutputStream outputStream = null;
                File outputFile = new File(outputFilePath);
                if (!outputFile.exists()) {
                    outputFile.createNewFile();
                }
                try {
                    // FileOutputStream truncates an existing file, so a new attempt overwrites a
                    // partial earlier download.
                    outputStream = new FileOutputStream(outputFile);
                    // A missing body or an error answer reports failure and leaves the created
                    // file empty.
                    if (response.body() == null || !response.isSuccessful()) {
                        if (response.body() != null) {
                            response.body().close();
                        }
                        if (onCompleteCallback != null) {
                            onCompleteCallback.onComplete(false);
                        }
                        return;
                    }
                    inputStream = response.body().byteStream();
                    // Copies in 2048-byte chunks until read returns -1 at the end of the body,
                    // then reports success.
                    while (true) {
                        int len = inputStream.read(buf);
                        if (len > 0) {
                            outputStream.write(buf, 0, len);
                            Logger.log("SpamCallFileManager", "buffer length " + len);
                        } else {
                            if (onCompleteCallback != null) {
                                onCompleteCallback.onComplete(true);
                            }
                            return;
                        }
                    }
                } catch (Exception e) {
                    // Any exception while copying reports false and may leave a partial file
                    // behind.
                    e.printStackTrace();
                    if (onCompleteCallback != null) {
                        onCompleteCallback.onComplete(false);
                    }
                } finally {
                    try {
                        if (outputStream != null) {
                            outputStream.flush();
                            outputStream.close();
                        }
                        if (inputStream != null) {
                            inputStream.close();
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }
        });
    }

    /**
     * Copies one CSV entry of the zip to outputFilePath. The ZipInputStream only lists entry
     * names; the bytes come from a ZipFile on the same archive, opened once at the first match.
     */
    static void unzipFile(String inputFilePath, String outputFilePath, final ResultCallback onCompleteCallback) {
        InputStream inputStream = null;
        FileOutputStream outputStream = null;
        Logger.log("SpamCallFileManager", "inputFilePath --- " + inputFilePath + "\noutputFilePath --- " + outputFilePath);
        File zipfile = new File(inputFilePath);
        File unzipfile = new File(outputFilePath);
        ZipInputStream unzipInputStream = null;
        ZipEntry zipEntry;
        ZipFile zipFile = null;
        try {
            // An existing output file is deleted and recreated empty before extraction.
            if (unzipfile.exists()) {
                unzipfile.delete();
                unzipfile.createNewFile();
            }
            // A missing zip throws FileNotFoundException here, which the IOException handler
            // reports as false.
            unzipInputStream = new ZipInputStream(new BufferedInputStream(new FileInputStream(zipfile)));
            while (true) {
                zipEntry = unzipInputStream.getNextEntry();
                if (zipEntry != null) {
                    // Guards against entry names that resolve outside the root directory
                    String canonicalPath = new File("/test/data/temp", zipEntry.getName()).getCanonicalPath();
                    Logger.log("SpamCallFileManager", "canonicalPath ==== " + canonicalPath + "\nROOT_FILE_PATH /test/data/temp");
                    // Entry 'data/list.csv' resolves to '/test/data/temp/data/list.csv' and
                    // matches. '../list.csv' resolves to '/test/data/list.csv' and 'list.txt'
                    // lacks the suffix, so both are skipped.
                    if (canonicalPath.startsWith("/test/data/temp") && canonicalPath.endsWith(".csv")) {
                        if (zipFile == null) {
                            zipFile = new ZipFile(zipfile);
                        }
                        Logger.log("SpamCallFileManager", "match in  ==== " + zipEntry.getName());
                        // Each match replaces inputStream, so when several CSV entries match the
                        // last one is copied.
                        inputStream = zipFile.getInputStream(zipFile.getEntry(zipEntry.getName()));
                    }
                } else {
                    break;
                }
            }
            // This path calls the callback without a null check, so callers must pass one.
            if (inputStream == null) {
                Logger.log("SpamCallFileManager", "inputStream == null return");
                onCompleteCallback.onFailure(false);
                return;
            }
            outputStream = new FileOutputStream(unzipfile);
            byte[] buffer = new byte[1024];
            // Copies in 1024-byte chunks; read returns -1 at the end of the entry, which reports
            // success as onFailure(true).
            while (true) {
                int read = inputStream.read(buffer);
                if (read > 0) {
                    outputStream.write(buffer, 0, read);
                    Logger.log("SpamCallFileManager", "decompressing ……");
                } else {
                    if (onCompleteCallback != null) {
                        onCompleteCallback.onFailure(true);
                    }
                    return;
                }
            }
        } catch (IOException e) {
            e.printStackTrace();
            if (onCompleteCallback != null) {
                onCompleteCallback.onFailure(false);
            }
        } finally {
            // The callback, and any import it starts, has returned before these streams are
            // closed.
            try {
                if (inputStream != null) {
                    inputStream.close();
                }
                if (outputStream != null) {
                    outputStream.close();
                }
                if (zipFile != null) {
                    zipFile.close();
                }
                if (unzipInputStream != null) {
                    unzipInputStream.close();
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Reads every line into memory first and saves the whole list with one
     * SpamCallDatabase.saveSpamCalls call, so a bad line anywhere means nothing is saved.
     */
    static void importCsvToDatabase(String filePath, final ResultCallback onCompleteCallback) {
        File decompressFile = new File(filePath);
        if (decompressFile.exists()) {
            BufferedReader br = null;
            try {
                br = new BufferedReader(new FileReader(decompressFile));
                List<SpamCallInfo> spamCallList = new ArrayList();
                while (true) {
                    String line = br.readLine();
                    if (line == null) {
                        break;
                    }
                    String[] spamCall = line.split(",");
                    // Fields map in order to country code, phone number, people number and tag,
                    // the argument order querySpamCall also uses, and extra fields are ignored.
                    // split drops trailing empty strings, so 'a,b,c,' and an empty line give fewer
                    // than four fields. spamCall[3] then throws, and the handler reports
                    // onWritten(false).
                    spamCallList.add(new SpamCallInfo(spamCall[0], spamCall[1], spamCall[2], spamCall[3]));
                }
                Logger.log("SpamCallFileManager", "add to db ……" + spamCallList.size());
                SpamCallDatabase.saveSpamCalls(HSApplication.c(), spamCallList);
                // An empty file gives an empty list, saves nothing and still reports true.
                if (onCompleteCallback != null) {
                    onCompleteCallback.onWritten(true);
                }
                if (br != null) {
                    try {
                        br.close();
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                }

            } catch (Exception e1) {
                e1.printStackTrace();
                if (onCompleteCallback != null) {
                    onCompleteCallback.onWritten(false);
                }
                if (br != null) {
                    try {
                        br.close();
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                }
            } catch (Throwable th) {
                if (br != null) {
                    try {
                        br.close();
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                }
                throw th;
            }
        } else {
            // A missing file reports false without touching the database.
            if (onCompleteCallback != null) {
                onCompleteCallback.onWritten(false);
            }
        }
    }
}
