package server;

import java.io.File;
import java.io.IOException;
import java.net.ServerSocket;
import java.net.URI;

import com.video.light.best.callflash.util.AppConstants;

/**
 * Starts server.ContentServer for a test. The port is picked once per JVM (a free one) and kept in
 * the system property callflash.server, because the app reads that property once when its URL
 * constants load; every later start reuses the same port.
 */
public final class TestContentServer {
    private TestContentServer() {
    }

    /** The base URL the app uses, e.g. http://127.0.0.1:40123; picks the port on first use. */
    public static synchronized String baseUrl() throws IOException {
        String base = System.getProperty("callflash.server");
        if (base == null) {
            int port;
            try (ServerSocket socket = new ServerSocket(0)) {
                port = socket.getLocalPort();
            }
            ContentServer probe = new ContentServer();
            probe.start(port);
            base = probe.getBaseUrl();
            probe.stop();
            System.setProperty("callflash.server", base);
        }
        return base;
    }

    /** The app reads callflash.server once; if its catalogue URLs loaded earlier, point them at the server. */
    public static void pointCatalogueAtServer() throws IOException {
        AppConstants.groupFlashVideoUrl = rehost(AppConstants.groupFlashVideoUrl);
        AppConstants.groupTriggerUrl = rehost(AppConstants.groupTriggerUrl);
    }

    private static String rehost(String url) throws IOException {
        URI uri = URI.create(url);
        return baseUrl() + uri.getRawPath() + (uri.getRawQuery() == null ? "" : "?" + uri.getRawQuery());
    }

    /** Serves stubs/data; stop it in @After. */
    public static ContentServer start() throws IOException {
        return start(new File("stubs/data"));
    }

    /** Serves another data folder (same original paths) on the same port. */
    public static ContentServer start(File dataDir) throws IOException {
        int port = Integer.parseInt(baseUrl().substring(baseUrl().lastIndexOf(':') + 1));
        ContentServer server = new ContentServer(dataDir);
        server.start(port);
        return server;
    }
}
