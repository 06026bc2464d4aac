package stubs;

import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URL;
import java.net.URLConnection;
import java.net.URLStreamHandler;
import java.nio.file.Files;

/**
 * Stand-in for the app's web hosts (https://ipinfo.io and https://feeds.example): a local web
 * server on 127.0.0.1 that answers https://HOST/PATH with the file FOLDER/HOST/PATH, or 404 where
 * there is none. Every https request of this JVM is routed to it, so the app's fixed URLs reach it
 * unchanged. stubs/web holds sample content for both hosts.
 */
public final class LocalWebHosts {
    private static volatile File folder;
    private static HttpServer server;

    private LocalWebHosts() {
    }

    /** Serves FOLDER from now on; the first call starts the server and routes https to it. */
    public static synchronized void serve(File newFolder) throws IOException {
        folder = newFolder;
        if (server != null) return;
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/", exchange -> {
            File file = new File(folder, exchange.getRequestURI().getPath());
            boolean found = file.isFile();
            byte[] body = found ? Files.readAllBytes(file.toPath()) : new byte[0];
            exchange.sendResponseHeaders(found ? 200 : 404, body.length > 0 ? body.length : -1);
            try (OutputStream out = exchange.getResponseBody()) {
                out.write(body);
            }
        });
        server.start();
        final int port = server.getAddress().getPort();
        URL.setURLStreamHandlerFactory(protocol -> !"https".equals(protocol) ? null : new URLStreamHandler() {
            @Override
            protected URLConnection openConnection(URL url) throws IOException {
                return new URL("http", "127.0.0.1", port, "/" + url.getHost() + url.getFile()).openConnection();
            }
        });
    }
}
