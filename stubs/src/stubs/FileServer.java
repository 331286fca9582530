/*
 * Stand-in for the app's download servers (downloads.example and www.devicelist.example), which
 * cannot be reached from here. It answers GET /iporder/DEVICEORDER/<name> with the file <name> from
 * its data folder and 404 for a name it lacks. The app keeps its URLs: the JVM settings
 * http.proxyHost / http.proxyPort point its HTTP requests at this server on this machine.
 *
 * Run alone: java stubs/src/stubs/FileServer.java <port> [data folder, default stubs/data]
 */
package stubs;

import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.file.Files;

public class FileServer {
    private static final String PREFIX = "/iporder/DEVICEORDER/";

    /** Starts serving dataDir on the loopback address; port 0 takes a free port. */
    public static HttpServer start(int port, File dataDir) throws IOException {
        HttpServer server = HttpServer.create(
                new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        server.createContext(PREFIX, exchange -> {
            String name = exchange.getRequestURI().getPath().substring(PREFIX.length());
            File file = new File(dataDir, name);
            if (!"GET".equals(exchange.getRequestMethod()) || name.contains("/") || !file.isFile()) {
                exchange.sendResponseHeaders(404, -1);
            } else {
                byte[] body = Files.readAllBytes(file.toPath());
                exchange.sendResponseHeaders(200, body.length);
                try (OutputStream out = exchange.getResponseBody()) {
                    out.write(body);
                }
            }
            exchange.close();
        });
        server.start();
        return server;
    }

    public static void main(String[] args) throws IOException {
        File dataDir = new File(args.length > 1 ? args[1] : "stubs/data");
        HttpServer server = start(Integer.parseInt(args[0]), dataDir);
        System.out.println("Serving " + dataDir + " on " + server.getAddress());
    }
}
