package com.drabevik.max.security.pro;

import android.os.Handler;
import android.os.Looper;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;
import okhttp3.ResponseBody;

/**
 * One HTTP request, handed on to OkHttp: send() runs it on the calling thread; start() runs it in the
 * background and tells the listeners, on the main thread, of the progress of the body (written to the
 * output file when one is set) and of the result. cancel() stops it; a cancelled request reports nothing.
 */
public class HttpRequest {

    public interface ProgressListener {
        void onProgress(HttpRequest request, byte[] bytes, long currentBytes, long totalBytes);
    }

    public interface ResultListener {
        void onFinished(HttpRequest request);

        void onFailure(HttpRequest request, RequestError error);
    }

    private static final OkHttpClient CLIENT = new OkHttpClient();

    private final String url;
    private final HttpConstants.HttpMethod method;
    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    private File outputFile;
    private ProgressListener progressListener;
    private ResultListener resultListener;
    private volatile Call call;
    private volatile boolean cancelled;
    private int responseCode = -1;
    private String responseBody;

    public HttpRequest(String url) {
        this(url, HttpConstants.HttpMethod.GET);
    }

    public HttpRequest(String url, HttpConstants.HttpMethod method) {
        this.url = url;
        this.method = method;
    }

    public void setOutputFile(File file) {
        outputFile = file;
    }

    public void setProgressListener(ProgressListener listener) {
        progressListener = listener;
    }

    public void setResultListener(ResultListener listener) {
        resultListener = listener;
    }

    private Call newCall() {
        Request.Builder builder = new Request.Builder().url(url);
        if (method == HttpConstants.HttpMethod.POST) {
            builder.post(okhttp3.RequestBody.create(null, new byte[0]));
        }
        call = CLIENT.newCall(builder.build());
        return call;
    }

    /** Runs the request on this thread; afterwards isSucceeded and getResponseBody tell the result. */
    public void send() {
        try (Response response = newCall().execute()) {
            read(response);
        } catch (IOException e) {
            responseCode = -1;
        }
    }

    public void start() {
        newCall().enqueue(new Callback() {
            @Override
            public void onFailure(Call c, IOException e) {
                fail(new RequestError(-1, e.getMessage()));
            }

            @Override
            public void onResponse(Call c, Response response) {
                try {
                    read(response);
                } catch (IOException e) {
                    fail(new RequestError(responseCode, e.getMessage()));
                    return;
                } finally {
                    response.close();
                }
                if (!isSucceeded()) {
                    fail(new RequestError(responseCode, response.message()));
                } else if (!cancelled && resultListener != null) {
                    mainHandler.post(new Runnable() {
                        @Override
                        public void run() {
                            if (!cancelled) {
                                resultListener.onFinished(HttpRequest.this);
                            }
                        }
                    });
                }
            }
        });
    }

    public void cancel() {
        cancelled = true;
        if (call != null) {
            call.cancel();
        }
    }

    private void fail(final RequestError error) {
        if (!cancelled && resultListener != null) {
            mainHandler.post(new Runnable() {
                @Override
                public void run() {
                    if (!cancelled) {
                        resultListener.onFailure(HttpRequest.this, error);
                    }
                }
            });
        }
    }

    private void read(Response response) throws IOException {
        responseCode = response.code();
        ResponseBody body = response.body();
        if (body == null) {
            return;
        }
        if (outputFile == null && progressListener == null) {
            responseBody = body.string();
            return;
        }
        final long total = body.contentLength();
        byte[] buffer = new byte[8192];
        long current = 0;
        InputStream in = body.byteStream();
        try (OutputStream out = outputFile == null ? null : new FileOutputStream(outputFile)) {
            int n;
            while (!cancelled && (n = in.read(buffer)) > 0) {
                if (out != null) {
                    out.write(buffer, 0, n);
                }
                current += n;
                final byte[] chunk = java.util.Arrays.copyOf(buffer, n);
                final long done = current;
                if (progressListener != null) {
                    mainHandler.post(new Runnable() {
                        @Override
                        public void run() {
                            if (!cancelled) {
                                progressListener.onProgress(HttpRequest.this, chunk, done, total);
                            }
                        }
                    });
                }
            }
        }
    }

    public boolean isSucceeded() {
        return responseCode >= 200 && responseCode < 300;
    }

    public String getResponseBody() {
        return responseBody;
    }
}
