// Stand-in for the site-diagnostic service that SafeBrowsingHelper.checkUrlSafety asks (the private
// browser's page-safety check), which can't be had here. A small local HTTP server:
// GET /safebrowsing/diagnostic?output=pb&site=http://HOST answers with the site's status in the
// shape the helper reads ({"list_status":...,"is_malware":...,"is_malware_download":...} inside a
// two-character frame), from the malware hosts that it holds. The manifest meta-data
// "safe_browsing_server" points the helper at it; run main() to serve on port 8766.
package com.google.safebrowsing;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.HashSet;
import java.util.Set;

public class DiagnosticServer {
    private final Set<String> malwareHosts = new HashSet<>();
    private final HttpServer server;

    public DiagnosticServer(int port) throws IOException {
        malwareHosts.add("malware.testing.google.test");
        server = HttpServer.create(new InetSocketAddress("localhost", port), 0);
        server.createContext("/safebrowsing/diagnostic", new HttpHandler() {
            @Override
            public void handle(HttpExchange exchange) throws IOException {
                String site = "";
                String query = exchange.getRequestURI().getRawQuery();
                for (String pair : query == null ? new String[0] : query.split("&")) {
                    if (pair.startsWith("site=")) {
                        site = URLDecoder.decode(pair.substring(5), "UTF-8");
                    }
                }
                String host = site.replaceFirst("^[a-z]+://", "").replaceFirst("[/:?#].*$", "");
                boolean malware = malwareHosts.contains(host);
                String body = "[{\"list_status\":\"" + (malware ? "listed" : "unlisted") + "\",\"is_malware\":" + malware
                        + ",\"is_malware_download\":false}]\n";
                byte[] bytes = body.getBytes(StandardCharsets.UTF_8);
                exchange.sendResponseHeaders(200, bytes.length);
                try (OutputStream out = exchange.getResponseBody()) {
                    out.write(bytes);
                }
            }
        });
    }

    /** Adds a host that the service reports as malware. */
    public void addMalwareHost(String host) {
        malwareHosts.add(host);
    }

    public void start() {
        server.start();
    }

    public void stop() {
        server.stop(0);
    }

    /** The base url to put into the "safe_browsing_server" setting. */
    public String getUrl() {
        return "http://localhost:" + server.getAddress().getPort();
    }

    public static void main(String[] args) throws IOException {
        new DiagnosticServer(args.length > 0 ? Integer.parseInt(args[0]) : 8766).start();
    }
}
