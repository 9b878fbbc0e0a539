// Stand-in for the app's remote servers (theme/gift catalogue host, the media it points at, the Remote Config values,
// the cross-promotion ad server, the resource list): one local HTTP server that answers each original URL path with the
// file of the same path under a data folder (default stubs/data). Query strings are ignored. In text files (.json, .txt,
// .xml, .html or no extension) the placeholder {{server}} is replaced with this server's base URL, so JSON can point back at it.
// The app reads the base URL from the system property callflash.server.
package server;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

public class ContentServer {
    public static final String PLACEHOLDER = "{{server}}";

    private final File dataDir;
    private HttpServer httpServer;

    public ContentServer() {
        this(new File("stubs/data"));
    }

    public ContentServer(File dataDir) {
        this.dataDir = dataDir.getAbsoluteFile();
    }

    /** Starts serving on the loopback address; port 0 picks a free port (see getPort). */
    public void start(int port) throws IOException {
        httpServer = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        httpServer.createContext("/", this::handle);
        httpServer.start();
    }

    public void stop() {
        if (httpServer != null) {
            httpServer.stop(0);
            httpServer = null;
        }
    }

    public int getPort() {
        return httpServer.getAddress().getPort();
    }

    /** e.g. http://127.0.0.1:18080 : the value for the callflash.server property. */
    public String getBaseUrl() {
        return "http://" + httpServer.getAddress().getAddress().getHostAddress() + ":" + getPort();
    }

    private void handle(HttpExchange exchange) throws IOException {
        try (InputStream body = exchange.getRequestBody()) {
            body.readAllBytes();
        }
        String path = exchange.getRequestURI().getPath();
        File file = new File(dataDir, path).getCanonicalFile();
        boolean inside = file.getPath().startsWith(dataDir.getCanonicalPath() + File.separator);
        if (!inside || !file.isFile()) {
            exchange.sendResponseHeaders(404, -1);
            exchange.close();
            return;
        }
        byte[] data = Files.readAllBytes(file.toPath());
        String type = contentType(file.getName());
        if (type.startsWith("application/json") || type.startsWith("text/")) {
            data = new String(data, StandardCharsets.UTF_8).replace(PLACEHOLDER, getBaseUrl()).getBytes(StandardCharsets.UTF_8);
        }
        exchange.getResponseHeaders().set("Content-Type", type);
        boolean head = "HEAD".equals(exchange.getRequestMethod());
        exchange.sendResponseHeaders(200, head ? -1 : data.length);
        if (!head) {
            try (OutputStream out = exchange.getResponseBody()) {
                out.write(data);
            }
        }
        exchange.close();
    }

    private static String contentType(String name) {
        int dot = name.lastIndexOf('.');
        String ext = dot < 0 ? "" : name.substring(dot + 1).toLowerCase();
        switch (ext) {
            case "":
            case "json":
                return "application/json; charset=utf-8";
            case "txt":
                return "text/plain; charset=utf-8";
            case "xml":
                return "text/xml; charset=utf-8";
            case "html":
                return "text/html; charset=utf-8";
            case "mp4":
                return "video/mp4";
            case "png":
                return "image/png";
            case "jpg":
                return "image/jpeg";
            case "gif":
                return "image/gif";
            default:
                return "application/octet-stream";
        }
    }

    /** java server.ContentServer PORT [DATA_DIR] : serves until the process is stopped. */
    public static void main(String[] args) throws IOException {
        ContentServer server = new ContentServer(new File(args.length > 1 ? args[1] : "stubs/data"));
        server.start(Integer.parseInt(args[0]));
        System.out.println("serving " + server.dataDir + " at " + server.getBaseUrl());
    }
}
