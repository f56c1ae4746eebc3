// Stand-in for the spam number service that the call assistant talks to (outside servers that
// can't be had): a small local HTTP server. It holds a spam list as CSV
// (country_code,phone_number,people_number,tag), serves it zipped (GET *.zip), answers number
// lookups (GET ...?phone_number=N: 200 with the entry as JSON, or 404) and takes spam reports
// (POST a JSON {phone_number, country_code, tags, ...}: the number's count goes up by one).
// The remote-config keys Application/Modules/CallAssistant/DataBaseDownloadUrl, .../SpamCheckUrl
// and Application/CallAssistant/SpamCallReportUrl point the app at it.
package example.spamdata;

import org.json.JSONObject;

import java.io.BufferedReader;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.net.URLDecoder;
import java.io.StringReader;
import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

public class SpamDataServer {

    static final String CSV = "1,12025550143,25,Robocall\n"
            + "1,12025550178,4,Telemarketer\n"
            + "1,13105550112,12,Fraud\n"
            + "1,14155550190,3,Debt Collector\n";

    private final ServerSocket serverSocket;
    /** phone_number to its CSV fields, in the order held. */
    private final Map<String, String[]> entries = new LinkedHashMap<>();
    private final List<JSONObject> reports = Collections.synchronizedList(new ArrayList<JSONObject>());

    public SpamDataServer() throws IOException {
        BufferedReader reader = new BufferedReader(new StringReader(CSV));
        for (String line = reader.readLine(); line != null; line = reader.readLine()) {
            String[] fields = line.split(",");
            entries.put(fields[1], fields);
        }
        serverSocket = new ServerSocket(0, 16, InetAddress.getLoopbackAddress());
        Thread thread = new Thread(new Runnable() {
            @Override
            public void run() {
                while (!serverSocket.isClosed()) {
                    try (Socket socket = serverSocket.accept()) {
                        handle(socket);
                    } catch (IOException ignored) {
                    }
                }
            }
        }, "SpamDataServer");
        thread.setDaemon(true);
        thread.start();
    }

    /** The address of path on this server, e.g. url("/spam_call.csv.zip"). */
    public String url(String path) {
        return "http://" + serverSocket.getInetAddress().getHostAddress() + ":" + serverSocket.getLocalPort() + path;
    }

    /** The reports taken so far. */
    public List<JSONObject> getReports() {
        return new ArrayList<>(reports);
    }

    public void close() throws IOException {
        serverSocket.close();
    }

    /** Runs the server until stopped: java example.spamdata.SpamDataServer; it prints its address. */
    public static void main(String[] args) throws Exception {
        System.out.println(new SpamDataServer().url("/"));
        Thread.currentThread().join();
    }

    private void handle(Socket socket) throws IOException {
        InputStream in = socket.getInputStream();
        String requestLine = readLine(in);
        int contentLength = 0;
        for (String header = readLine(in); !header.isEmpty(); header = readLine(in)) {
            if (header.toLowerCase().startsWith("content-length:")) {
                contentLength = Integer.parseInt(header.substring(15).trim());
            }
        }
        byte[] body = new byte[contentLength];
        for (int read = 0; read < contentLength; ) {
            int n = in.read(body, read, contentLength - read);
            if (n < 0) {
                break;
            }
            read += n;
        }
        String[] parts = requestLine.split(" ");
        String target = parts.length > 1 ? parts[1] : "/";
        String path = target.contains("?") ? target.substring(0, target.indexOf('?')) : target;
        String query = target.contains("?") ? target.substring(target.indexOf('?') + 1) : "";

        OutputStream out = socket.getOutputStream();
        if ("POST".equals(parts[0])) {
            respond(out, takeReport(new String(body, "UTF-8")) ? 200 : 400, "application/json", "{}".getBytes("UTF-8"));
        } else if (path.endsWith(".zip")) {
            respond(out, 200, "application/zip", zip());
        } else {
            String[] entry = find(param(query, "phone_number"));
            if (entry == null) {
                respond(out, 404, "application/json", "{}".getBytes("UTF-8"));
            } else {
                String json = "{\"country_code\":\"" + entry[0] + "\",\"phone_number\":\"" + entry[1]
                        + "\",\"people_number\":" + entry[2] + ",\"tag\":\"" + entry[3] + "\"}";
                respond(out, 200, "application/json", json.getBytes("UTF-8"));
            }
        }
    }

    private synchronized String[] find(String number) {
        if (number == null || number.isEmpty()) {
            return null;
        }
        String digits = number.replaceAll("[^0-9]", "");
        String[] entry = entries.get(digits);
        return entry != null ? entry : entries.get("1" + digits);
    }

    private synchronized boolean takeReport(String body) {
        try {
            JSONObject report = new JSONObject(body);
            String number = report.getString("phone_number");
            reports.add(report);
            String[] entry = find(number);
            if (entry == null) {
                String tag = report.optJSONArray("tags") != null ? report.getJSONArray("tags").optString(0, "Spam") : "Spam";
                entries.put(number.replaceAll("[^0-9]", ""), new String[]{"1", number.replaceAll("[^0-9]", ""), "1", tag});
            } else {
                entry[2] = String.valueOf(Integer.parseInt(entry[2]) + 1);
            }
            return true;
        } catch (Exception e) {
            return false;
        }
    }

    private synchronized byte[] zip() throws IOException {
        StringBuilder csv = new StringBuilder();
        for (String[] entry : entries.values()) {
            csv.append(entry[0]).append(',').append(entry[1]).append(',').append(entry[2]).append(',').append(entry[3]).append('\n');
        }
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        ZipOutputStream zip = new ZipOutputStream(bytes);
        zip.putNextEntry(new ZipEntry("spam_call.csv"));
        zip.write(csv.toString().getBytes("UTF-8"));
        zip.closeEntry();
        zip.close();
        return bytes.toByteArray();
    }

    private static String param(String query, String name) throws IOException {
        for (String pair : query.split("&")) {
            int eq = pair.indexOf('=');
            if (eq > 0 && pair.substring(0, eq).equals(name)) {
                return URLDecoder.decode(pair.substring(eq + 1), "UTF-8");
            }
        }
        return null;
    }

    private static String readLine(InputStream in) throws IOException {
        StringBuilder line = new StringBuilder();
        for (int c = in.read(); c >= 0 && c != '\n'; c = in.read()) {
            if (c != '\r') {
                line.append((char) c);
            }
        }
        return line.toString();
    }

    private static void respond(OutputStream out, int code, String type, byte[] body) throws IOException {
        String status = code == 200 ? "OK" : code == 404 ? "Not Found" : "Bad Request";
        out.write(("HTTP/1.1 " + code + " " + status + "\r\nContent-Type: " + type + "\r\nContent-Length: " + body.length
                + "\r\nConnection: close\r\n\r\n").getBytes("UTF-8"));
        out.write(body);
        out.flush();
    }
}
