// Stand-in for the remote speed-test download servers (a server that can't be had): a small local
// HTTP file server that answers every GET with a test file of a given size. Its URL goes into the
// remote-config key Application/Modules/WiFiSpeedTest.
package speedtestserver;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.util.concurrent.locks.LockSupport;

public class SpeedTestFileServer {
    private final HttpServer server;
    private final int fileSize;

    /**
     * Serves a file of fileSize bytes on the loopback address, at most bytesPerSecond fast (0: no
     * limit), the way a remote server behind a link of that speed would; port 0 picks a free port.
     */
    public SpeedTestFileServer(int port, final int fileSize, final int bytesPerSecond) throws IOException {
        this.fileSize = fileSize;
        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        server.createContext("/", new HttpHandler() {
            @Override
            public void handle(HttpExchange exchange) throws IOException {
                exchange.getResponseHeaders().set("Content-Type", "application/octet-stream");
                exchange.sendResponseHeaders(200, fileSize);
                byte[] chunk = new byte[8192];
                OutputStream out = exchange.getResponseBody();
                long start = System.currentTimeMillis();
                try {
                    for (int sent = 0; sent < fileSize; sent += chunk.length) {
                        out.write(chunk, 0, Math.min(fileSize - sent, chunk.length));
                        if (bytesPerSecond > 0) {
                            long due = start + (sent + chunk.length) * 1000L / bytesPerSecond;
                            long wait = due - System.currentTimeMillis();
                            if (wait > 0) {
                                LockSupport.parkNanos(wait * 1000000L);
                            }
                        }
                    }
                } finally {
                    exchange.close();
                }
            }
        });
        server.start();
    }

    /** The URL of the test file. */
    public String getUrl() {
        return "http://127.0.0.1:" + server.getAddress().getPort() + "/speedtest.bin";
    }

    public void stop() {
        server.stop(0);
    }

    /**
     * Runs the server: java speedtestserver.SpeedTestFileServer [port] [file size in bytes]
     * [bytes per second, 0 for no limit].
     */
    public static void main(String[] args) throws IOException {
        int port = args.length > 0 ? Integer.parseInt(args[0]) : 8808;
        int size = args.length > 1 ? Integer.parseInt(args[1]) : 50 * 1024 * 1024;
        int rate = args.length > 2 ? Integer.parseInt(args[2]) : 0;
        System.out.println(new SpeedTestFileServer(port, size, rate).getUrl());
    }
}
