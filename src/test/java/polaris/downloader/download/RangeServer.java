/*
 * Serves one file from an in-process com.sun.net.httpserver on a port the OS picks. The data is
 * random bytes seeded by size, so a given size always gives the same content. Fields are volatile
 * or concurrent because tests change them while the server's pooled threads read them. handle
 * checks in order: the fixed status, the one-time failure, then a HEAD or GET of the whole file or
 * of a Range.
 */
package polaris.downloader.download;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.util.List;
import java.util.Random;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

/**
 * Test server on 127.0.0.1: serves one file with HEAD, Range (206 + Content-Range) and an ETag,
 * in slices of chunk bytes with pause ms between them; status, when set, is answered instead;
 * holdAfter bytes into a response it waits for drop() and then cuts the connection; a request for
 * the Range failOnce is answered failStatus (503) once.
 */
class RangeServer {
    final byte[] data;
    /**
     * Every Range header received, in arrival order; requests without one are not listed.
     */
    final List<String> ranges = new CopyOnWriteArrayList<>();
    volatile int status;
    /**
     * pause 0 means no sleep between slices, and holdAfter -1 means a response is never held.
     */
    volatile int chunk = 16 * 1024;
    volatile long pause;
    volatile long holdAfter = -1;
    volatile String failOnce;
    volatile int failStatus = 503;
    /**
     * Counts down only once, so after drop or stop any later hold returns immediately and the
     * connection is cut at once.
     */
    private final CountDownLatch dropped = new CountDownLatch(1);
    private final HttpServer server;

    RangeServer(int size) throws IOException {
        data = new byte[size];
        new Random(size).nextBytes(data);
        // Port 0 lets the OS choose a free port, which url reads back.
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/", this::handle);
        // A cached pool lets a held or slowed response run beside new requests, such as a resume's
        // Range request.
        server.setExecutor(java.util.concurrent.Executors.newCachedThreadPool());
        server.start();
    }

    String url(String name) {
        return "http://127.0.0.1:" + server.getAddress().getPort() + "/" + name;
    }

    void drop() {
        // holdAfter is cleared first, so a request arriving after drop is served whole.
        holdAfter = -1;
        dropped.countDown();
    }

    void stop() {
        // Releasing the latch lets any held handler end before the server stops.
        dropped.countDown();
        server.stop(0);
    }

    private void handle(HttpExchange exchange) throws IOException {
        if (status != 0) {
            exchange.sendResponseHeaders(status, -1);
            exchange.close();
            return;
        }
        String range = exchange.getRequestHeaders().getFirst("Range");
        long start = 0;
        long end = data.length - 1;
        int code = 200;
        if (range != null && range.equals(failOnce)) {
            failOnce = null;
            exchange.sendResponseHeaders(failStatus, -1);
            exchange.close();
            return;
        }
        if (range != null) {
            ranges.add(range);
            // Only the "bytes=start-end" form is parsed; with split's limit of -1, an open end
            // gives an empty second part. For example, "bytes=163840-" on 300,000 bytes gives
            // start 163840, end 299999, length 136160 and Content-Range "bytes
            // 163840-299999/300000".
            String[] parts = range.substring("bytes=".length()).split("-", -1);
            start = Long.parseLong(parts[0]);
            if (!parts[1].isEmpty()) {
                end = Math.min(end, Long.parseLong(parts[1]));
            }
            code = 206;
            exchange.getResponseHeaders().set("Content-Range", "bytes " + start + "-" + end + "/" + data.length);
        }
        exchange.getResponseHeaders().set("Content-Type", "application/octet-stream");
        exchange.getResponseHeaders().set("ETag", "\"v1\"");
        exchange.getResponseHeaders().set("Accept-Ranges", "bytes");
        long length = end - start + 1;
        // HEAD gets the same headers plus Content-Length, and -1 sends no body.
        if ("HEAD".equals(exchange.getRequestMethod())) {
            exchange.getResponseHeaders().set("Content-Length", Long.toString(length));
            exchange.sendResponseHeaders(code, -1);
            exchange.close();
            return;
        }
        exchange.sendResponseHeaders(code, length);
        OutputStream out = exchange.getResponseBody();
        try {
            long sent = 0;
            for (long pos = start; pos <= end; ) {
                // holdAfter is read once per slice, so a change made mid-response takes effect at
                // the next slice.
                long hold = holdAfter;
                if (hold >= 0 && sent >= hold) {
                    // Waits at most 20 s, then throws, so the exchange closes before the rest of
                    // the body is sent.
                    dropped.await(20, TimeUnit.SECONDS);
                    throw new IOException("connection dropped");
                }
                // The last slice is cut to what remains, so 300,000 bytes in 8192-byte slices
                // leave 5,088 for the last one.
                int n = (int) Math.min(chunk, end + 1 - pos);
                out.write(data, (int) pos, n);
                out.flush();
                pos += n;
                sent += n;
                if (pause > 0) {
                    Thread.sleep(pause);
                }
            }
            out.close();
        } catch (InterruptedException e) {
            throw new IOException(e);
        } finally {
            exchange.close();
        }
    }
}
