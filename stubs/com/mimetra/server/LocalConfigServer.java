// Stand-in for the maker's remote config and image server: a small HTTP server on loopback that
// answers GET /<path> with the file <root>/<path> (404 when there is none). ConfigLoader reaches
// it through AppSettings' configServerUrl / backupConfigServerUrl; the test or run that needs it
// starts it.
package com.mimetra.server;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;

public class LocalConfigServer {
    private final HttpServer server;
    private final List<String> requests = new ArrayList<>();

    private LocalConfigServer(HttpServer server) {
        this.server = server;
    }

    /** Serves the files under root on 127.0.0.1:port. */
    public static LocalConfigServer start(final File root, int port) throws IOException {
        HttpServer server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        final LocalConfigServer configServer = new LocalConfigServer(server);
        server.createContext("/", new HttpHandler() {
            @Override
            public void handle(HttpExchange exchange) throws IOException {
                synchronized (configServer.requests) {
                    configServer.requests.add(exchange.getRequestURI().getPath());
                }
                File file = new File(root, exchange.getRequestURI().getPath()).getCanonicalFile();
                boolean found = file.isFile() && file.getPath().startsWith(root.getCanonicalPath())
                        && "GET".equals(exchange.getRequestMethod());
                byte[] body = found ? Files.readAllBytes(file.toPath()) : "not found".getBytes("UTF-8");
                String name = file.getName();
                exchange.getResponseHeaders().set("Content-Type", name.endsWith(".json") ? "application/json"
                        : name.endsWith(".png") ? "image/png" : "application/octet-stream");
                exchange.sendResponseHeaders(found ? 200 : 404, body.length);
                OutputStream out = exchange.getResponseBody();
                out.write(body);
                out.close();
            }
        });
        server.start();
        return configServer;
    }

    /** Paths requested so far, in order. */
    public List<String> requests() {
        synchronized (requests) {
            return new ArrayList<>(requests);
        }
    }

    public void stop() {
        server.stop(0);
    }
}
