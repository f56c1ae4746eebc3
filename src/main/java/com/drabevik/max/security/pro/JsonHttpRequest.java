package com.drabevik.max.security.pro;

import android.os.Handler;
import android.os.Looper;

import org.json.JSONObject;

import java.io.IOException;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

/**
 * A request with a JSON body whose result comes to a listener on the main thread. It hands the
 * work on to OkHttp.
 */
public class JsonHttpRequest {

    public interface ConnectionListener {
        void onConnectionFinished(JsonHttpRequest connection);

        void onConnectionFailed(JsonHttpRequest connection, ConnectionError error);
    }

    private static final MediaType JSON = MediaType.parse("application/json; charset=utf-8");

    private final String url;
    private final HttpConstants.HttpMethod method;
    private final JSONObject body;
    private ConnectionListener listener;
    private int responseCode;
    private String responseBody;

    public JsonHttpRequest(String url, HttpConstants.HttpMethod method, JSONObject body) {
        this.url = url;
        this.method = method;
        this.body = body;
    }

    public void setConnectionListener(ConnectionListener listener) {
        this.listener = listener;
    }

    public int getResponseCode() {
        return responseCode;
    }

    public String getResponseBody() {
        return responseBody;
    }

    public void startAsync() {
        Request.Builder builder;
        try {
            builder = new Request.Builder().url(url);
        } catch (IllegalArgumentException e) {
            deliver(new ConnectionError(-1, e.getMessage()));
            return;
        }
        if (method == HttpConstants.HttpMethod.POST) {
            builder.post(RequestBody.create(JSON, body != null ? body.toString() : "{}"));
        }
        new OkHttpClient().newCall(builder.build()).enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                deliver(new ConnectionError(-1, e.getMessage()));
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                responseCode = response.code();
                try {
                    responseBody = response.body() != null ? response.body().string() : "";
                } catch (IOException e) {
                    response.close();
                    deliver(new ConnectionError(-1, e.getMessage()));
                    return;
                }
                response.close();
                deliver(response.isSuccessful() ? null : new ConnectionError(responseCode, responseBody));
            }
        });
    }

    private void deliver(final ConnectionError error) {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                if (listener == null) {
                    return;
                }
                if (error == null) {
                    listener.onConnectionFinished(JsonHttpRequest.this);
                } else {
                    listener.onConnectionFailed(JsonHttpRequest.this, error);
                }
            }
        });
    }
}
