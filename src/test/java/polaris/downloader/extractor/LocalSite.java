/*
 * Runs a local HttpServer whose single handler logs each request, looks up a route by raw path and
 * answers with the route's text. While it runs, the JVM-wide http.proxyHost and http.proxyPort
 * properties point at it, so plain-HTTP fetches to any host land here. Tests register routes
 * through page or through routes directly, read requests afterwards, and rely on after() to clear
 * the properties and stop the server.
 */
package polaris.downloader.extractor;

import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.UncheckedIOException;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.function.Function;

import org.junit.rules.ExternalResource;

/**
 * A web server on 127.0.0.1 (port 0) that is also the JVM's HTTP proxy while it runs, so it answers
 * for any site's host name: each path gives the text its route makes of the request body. As a
 * test's @Rule it stops after each test.
 */
public final class LocalSite extends ExternalResource {
    /**
     * Keyed by raw path without the query, so two URLs that differ only in their query share a
     * route. A route receives the request body, which lets a test answer differently per request.
     * Concurrent because handlers run on the server's thread while the test thread writes.
     */
    final Map<String, Function<String, String>> routes = new ConcurrentHashMap<>();
    /** "METHOD host path" and the Cookie header of each request, in order. */
    final List<String> requests = new CopyOnWriteArrayList<>();
    private final HttpServer server;

    public LocalSite() {
        try {
            // Port 0 lets the system choose a free port; url and the proxy settings read it back
            // from getAddress.
            server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
        server.createContext("/", exchange -> {
            String path = exchange.getRequestURI().getRawPath();
            String body = read(exchange.getRequestBody());
            requests.add(exchange.getRequestMethod() + " " + exchange.getRequestURI().getHost() + " " + path
                    + " " + exchange.getRequestHeaders().getFirst("Cookie"));
            Function<String, String> route = routes.get(path);
            byte[] answer = route == null ? new byte[0] : route.apply(body).getBytes(StandardCharsets.UTF_8);
            // The type follows only the path's suffix, so every route not ending in .m3u8 is
            // served as HTML.
            exchange.getResponseHeaders().set("Content-Type", path.endsWith(".m3u8")
                    ? "application/vnd.apple.mpegurl" : "text/html; charset=utf-8");
            // A HEAD answer's length goes in by hand: the server sends no body for it.
            boolean head = exchange.getRequestMethod().equals("HEAD");
            if (head)
                exchange.getResponseHeaders().set("Content-Length", String.valueOf(answer.length));
            // A length of -1 means no body, used for HEAD and for empty answers, so an unknown
            // path gives a bodiless 404.
            exchange.sendResponseHeaders(route == null ? 404 : 200, head || answer.length == 0 ? -1 : answer.length);
            try (OutputStream out = exchange.getResponseBody()) {
                if (!head)
                    out.write(answer);
            }
        });
        server.start();
        // These properties are global to the JVM, so every HTTP connection opened during the test
        // goes through this server until close clears them.
        System.setProperty("http.proxyHost", "127.0.0.1");
        System.setProperty("http.proxyPort", String.valueOf(server.getAddress().getPort()));
    }

    public void page(String path, String text) {
        routes.put(path, body -> text);
    }

    /** The address of path on this server itself. */
    public String url(String path) {
        return "http://127.0.0.1:" + server.getAddress().getPort() + path;
    }

    public void close() {
        System.clearProperty("http.proxyHost");
        System.clearProperty("http.proxyPort");
        server.stop(0);
    }

    @Override
    protected void after() {
        close();
    }

    private static String read(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buffer = new byte[4096];
        // The loop ends on a read of 0 as well as at the end of the stream.
        for (int n; (n = in.read(buffer)) > 0; )
            out.write(buffer, 0, n);
        return out.toString("UTF-8");
    }
}
