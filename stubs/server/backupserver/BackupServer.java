// Stand-in for the app's backup server, which can't be had here: a plain Java program that keeps
// uploaded palette databases in memory under short IDs, hands them back by ID, and refuses every
// purchase verification. Start it with: java stubs/server/backupserver/BackupServer.java PORT
package backupserver;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.security.SecureRandom;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public class BackupServer {
    private static final String ID_CHARS = "abcdefghijkmnpqrstuvwxyz23456789";
    private final Map<String, byte[]> files = new ConcurrentHashMap<>();
    private final SecureRandom random = new SecureRandom();
    private final HttpServer server;

    private BackupServer(int port) throws IOException {
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        server.createContext("/ccpbackup.php", this::backup);
        server.createContext("/ccprestore.php", this::restore);
        server.createContext("/ccpverify.php", exchange -> answer(exchange, 200, "{\"download\": 0}".getBytes(StandardCharsets.UTF_8)));
        server.start();
    }

    /** Starts the server on 127.0.0.1; port 0 takes a free one. */
    public static BackupServer start(int port) throws IOException {
        return new BackupServer(port);
    }

    public static void main(String[] args) throws IOException {
        BackupServer server = start(Integer.parseInt(args[0]));
        System.out.println("backup server on http://127.0.0.1:" + server.port() + "/");
    }

    public int port() {
        return server.getAddress().getPort();
    }

    /** The file kept under this short ID, or null. */
    public byte[] file(String shortId) {
        return files.get(shortId);
    }

    public void stop() {
        server.stop(0);
    }

    private void backup(HttpExchange exchange) throws IOException {
        byte[] file = multipartFile(exchange.getRequestHeaders().getFirst("Content-Type"), exchange.getRequestBody().readAllBytes());
        if (file == null) {
            answer(exchange, 400, "{\"error\": \"no file\"}".getBytes(StandardCharsets.UTF_8));
            return;
        }
        String id;
        do {
            StringBuilder sb = new StringBuilder();
            for (int i = 0; i < 6; i++) sb.append(ID_CHARS.charAt(random.nextInt(ID_CHARS.length())));
            id = sb.toString();
        } while (files.putIfAbsent(id, file) != null);
        answer(exchange, 200, ("{\"shortID\": \"" + id + "\"}").getBytes(StandardCharsets.UTF_8));
    }

    private void restore(HttpExchange exchange) throws IOException {
        Map<String, String> form = new HashMap<>();
        for (String pair : new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8).split("&")) {
            int eq = pair.indexOf('=');
            if (eq > 0) form.put(URLDecoder.decode(pair.substring(0, eq), "UTF-8"), URLDecoder.decode(pair.substring(eq + 1), "UTF-8"));
        }
        byte[] file = files.get(form.getOrDefault("shortID", ""));
        if (file == null) answer(exchange, 404, "{\"error\": \"unknown code\"}".getBytes(StandardCharsets.UTF_8));
        else answer(exchange, 200, file);
    }

    /** The body of the part named "file" in a multipart/form-data request, or null. */
    private static byte[] multipartFile(String contentType, byte[] body) {
        int b = contentType == null ? -1 : contentType.indexOf("boundary=");
        if (b < 0) return null;
        String boundary = "--" + contentType.substring(b + 9).replace("\"", "");
        byte[] delimiter = ("\r\n" + boundary).getBytes(StandardCharsets.ISO_8859_1);
        int pos = indexOf(body, boundary.getBytes(StandardCharsets.ISO_8859_1), 0);
        while (pos >= 0) {
            int headersStart = pos + boundary.length() + 2;
            int headersEnd = indexOf(body, "\r\n\r\n".getBytes(StandardCharsets.ISO_8859_1), headersStart);
            int next = indexOf(body, delimiter, headersStart);
            if (headersEnd < 0 || next < 0) return null;
            String headers = new String(body, headersStart, headersEnd - headersStart, StandardCharsets.ISO_8859_1);
            if (headers.contains("name=\"file\"")) return Arrays.copyOfRange(body, headersEnd + 4, next);
            pos = next + 2;
        }
        return null;
    }

    private static int indexOf(byte[] data, byte[] pattern, int from) {
        outer:
        for (int i = from; i + pattern.length <= data.length; i++) {
            for (int j = 0; j < pattern.length; j++) {
                if (data[i + j] != pattern[j]) continue outer;
            }
            return i;
        }
        return -1;
    }

    private static void answer(HttpExchange exchange, int status, byte[] body) throws IOException {
        exchange.sendResponseHeaders(status, body.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(body);
        }
    }
}
