// Stand-in for Amazon S3 (not to be had here): a JDK HTTP server on a free loopback port that keeps the
// objects the AWS SDK PUTs (path-style "/bucket/key", auth headers ignored, aws-chunked bodies decoded),
// answers with the object's MD5 as ETag, and serves them back with GET.
package backend;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * Keeps each PUT body in memory under its "/bucket/key" path and serves it back to GET and HEAD;
 * unlike S3, no request signature is checked and the bucket need not exist, where S3 answers 403
 * or NoSuchBucket.
 */
public class S3StandIn {

    static HttpServer server;
    static String url;
    static final Map<String, byte[]> OBJECTS = new ConcurrentHashMap<>();
    static final Map<String, String> TYPES = new ConcurrentHashMap<>();

    /** Starts the server once and returns its endpoint, e.g. "http://127.0.0.1:PORT". */
    public static synchronized String start() throws IOException {
        if (server == null) {
            server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
            server.createContext("/", S3StandIn::handle);
            server.start();
            url = "http://127.0.0.1:" + server.getAddress().getPort();
        }
        return url;
    }

    public static synchronized void stop() {
        if (server != null) server.stop(0);
        server = null;
    }

    /** The bytes stored under "/bucket/key", or null. */
    public static byte[] object(String path) {
        return OBJECTS.get(path);
    }

    static void handle(HttpExchange x) throws IOException {
        String path = x.getRequestURI().getPath();
        byte[] body = read(x.getRequestBody());
        if (x.getRequestMethod().equals("PUT")) {
            String sha = x.getRequestHeaders().getFirst("x-amz-content-sha256");
            // Chunk signatures are dropped unchecked, while S3 verifies each one.
            if (sha != null && sha.startsWith("STREAMING-")) body = unchunk(body);
            OBJECTS.put(path, body);
            String type = x.getRequestHeaders().getFirst("Content-Type");
            TYPES.put(path, type == null ? "application/octet-stream" : type);
            x.getResponseHeaders().set("ETag", "\"" + md5(body) + "\"");
            x.sendResponseHeaders(200, -1);
        } else if (OBJECTS.containsKey(path) && !x.getRequestMethod().equals("DELETE")) {
            byte[] b = OBJECTS.get(path);
            x.getResponseHeaders().set("Content-Type", TYPES.get(path));
            x.getResponseHeaders().set("ETag", "\"" + md5(b) + "\"");
            boolean head = x.getRequestMethod().equals("HEAD");
            x.sendResponseHeaders(200, head ? -1 : b.length);
            if (!head) try (OutputStream out = x.getResponseBody()) { out.write(b); }
        } else {
            byte[] b = "<?xml version=\"1.0\" encoding=\"UTF-8\"?><Error><Code>NoSuchKey</Code><Message>The specified key does not exist.</Message></Error>".getBytes(StandardCharsets.UTF_8);
            x.getResponseHeaders().set("Content-Type", "application/xml");
            x.sendResponseHeaders(404, b.length);
            try (OutputStream out = x.getResponseBody()) { out.write(b); }
        }
        x.close();
    }

    /** aws-chunked: "hex-size;chunk-signature=...\r\n" data "\r\n", ending with a chunk of size 0. */
    static byte[] unchunk(byte[] b) {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        int i = 0;
        while (true) {
            int nl = i;
            while (b[nl] != '\n') nl++;
            int size = Integer.parseInt(new String(b, i, nl - i, StandardCharsets.US_ASCII).split(";")[0].trim(), 16);
            if (size == 0) return out.toByteArray();
            out.write(b, nl + 1, size);
            i = nl + 1 + size + 2;
        }
    }

    static byte[] read(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buf = new byte[8192];
        for (int n; (n = in.read(buf)) > 0; ) out.write(buf, 0, n);
        return out.toByteArray();
    }

    static String md5(byte[] b) {
        try {
            StringBuilder s = new StringBuilder();
            for (byte d : MessageDigest.getInstance("MD5").digest(b)) s.append(String.format("%02x", d));
            return s.toString();
        } catch (NoSuchAlgorithmException e) {
            throw new IllegalStateException(e);
        }
    }
}
