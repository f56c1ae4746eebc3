// Stand-in for the URL-category service (AUC) that AucHelper calls, which can't be had here.
// A small local HTTP server: POST /api/auth gives a session for a request that carries a key,
// POST /api/query?session=S answers {"categories": [[...], ...]}, one list per url sent, read from
// the categories per host that it holds (category 1: safe; hosts it doesn't list count as safe).
// The manifest meta-data "auc_server" points AucHelper at it; run main() to serve on port 8765.
package com.brarilia.auc;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import org.json.JSONArray;
import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;
import java.util.UUID;

public class AucServer {
    /** Category ids: 1 safe, 5 malware, 6 phishing. */
    private final Map<String, int[]> categoriesByHost = new HashMap<>();
    private final Set<String> sessions = new HashSet<>();
    private final HttpServer server;

    public AucServer(int port) throws IOException {
        categoriesByHost.put("malware.testing.google.test", new int[]{5});
        categoriesByHost.put("phishing.example.net", new int[]{6});
        categoriesByHost.put("www.wikipedia.org", new int[]{1});
        server = HttpServer.create(new InetSocketAddress("localhost", port), 0);
        server.createContext("/api/auth", new HttpHandler() {
            @Override
            public void handle(HttpExchange exchange) throws IOException {
                JSONObject request = readJson(exchange);
                if (request == null || request.optString("key").isEmpty()) {
                    send(exchange, 401, "{}");
                    return;
                }
                String session = UUID.randomUUID().toString();
                synchronized (sessions) {
                    sessions.add(session);
                }
                send(exchange, 200, "{\"session\":" + JSONObject.quote(session) + "}");
            }
        });
        server.createContext("/api/query", new HttpHandler() {
            @Override
            public void handle(HttpExchange exchange) throws IOException {
                String query = exchange.getRequestURI().getQuery();
                String session = query != null && query.startsWith("session=") ? query.substring(8) : "";
                boolean known;
                synchronized (sessions) {
                    known = sessions.contains(session);
                }
                JSONObject request = readJson(exchange);
                if (!known || request == null) {
                    send(exchange, known ? 400 : 401, "{}");
                    return;
                }
                JSONArray urls = request.optJSONArray("urls");
                JSONArray categories = new JSONArray();
                for (int i = 0; urls != null && i < urls.length(); i++) {
                    categories.put(categoriesOf(urls.optString(i)));
                }
                send(exchange, 200, "{\"categories\":" + categories + "}");
            }
        });
    }

    /** Adds or replaces the categories of a host. */
    public void putHost(String host, int... categories) {
        categoriesByHost.put(host, categories);
    }

    private JSONArray categoriesOf(String url) {
        String host = url.replaceFirst("^[a-z]+://", "").replaceFirst("[/:?#].*$", "");
        JSONArray result = new JSONArray();
        for (int category : categoriesByHost.containsKey(host) ? categoriesByHost.get(host) : new int[]{1}) {
            result.put(category);
        }
        return result;
    }

    public void start() {
        server.start();
    }

    public void stop() {
        server.stop(0);
    }

    /** The base url to put into the "auc_server" setting. */
    public String getUrl() {
        return "http://localhost:" + server.getAddress().getPort();
    }

    private static JSONObject readJson(HttpExchange exchange) {
        try (InputStream in = exchange.getRequestBody()) {
            ByteArrayOutputStream body = new ByteArrayOutputStream();
            byte[] buffer = new byte[4096];
            int read;
            while ((read = in.read(buffer)) > 0) {
                body.write(buffer, 0, read);
            }
            return new JSONObject(new String(body.toByteArray(), StandardCharsets.UTF_8));
        } catch (Exception e) {
            return null;
        }
    }

    private static void send(HttpExchange exchange, int code, String body) throws IOException {
        byte[] bytes = body.getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", "application/json");
        exchange.sendResponseHeaders(code, bytes.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(bytes);
        }
    }

    public static void main(String[] args) throws IOException {
        new AucServer(args.length > 0 ? Integer.parseInt(args[0]) : 8765).start();
    }
}
