// Stand-in for the native OpenList core (libopenlist_jni): a Robolectric shadow of OpenListCoreBridge serving <dir>/files over HTTP.
package openlist.core;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import garvifen.xyz.sha1.OpenListCoreBridge;

import java.io.IOException;
import java.io.OutputStream;
import java.io.RandomAccessFile;
import java.io.UncheckedIOException;
import java.net.InetSocketAddress;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.time.ZoneOffset;
import java.time.format.DateTimeFormatter;
import java.util.List;
import java.util.Set;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import java.util.stream.Stream;

import org.json.JSONArray;
import org.json.JSONObject;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

/**
 * Unlike the OpenList core, this shadow answers only login, fs get, fs list and /d/ downloads, and
 * gives code 404 to every other API path. Its login tokens are random UUIDs held in memory for one
 * server, not the core's signed tokens.
 */
@Implements(OpenListCoreBridge.class)
public class OpenListCoreShadow {
    private static final String ADMIN = "admin";
    private static final String PASSWORD_FILE = "admin_password";
    private static final DateTimeFormatter MODIFIED =
            DateTimeFormatter.ofPattern("yyyy-MM-dd'T'HH:mm:ss.SSS'Z'").withZone(ZoneOffset.UTC);
    private static final Pattern RANGE = Pattern.compile("bytes=(\\d+)-(\\d*)");
    private static final List<Runnable> running = new CopyOnWriteArrayList<>();

    @Implementation
    public static String setPassword(String dir, String pass) {
        try {
            Files.createDirectories(Paths.get(dir));
            Files.write(Paths.get(dir, PASSWORD_FILE), pass.getBytes(StandardCharsets.UTF_8));
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
        return ADMIN;
    }

    @Implementation
    public static void startServer(int port, String dir, String pass, String user) {
        Path root = Paths.get(dir, "files").toAbsolutePath().normalize();
        String admin = user == null || user.trim().isEmpty() ? ADMIN : user;
        Set<String> tokens = ConcurrentHashMap.newKeySet();
        HttpServer server;
        try {
            Files.createDirectories(root);
            server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
        ExecutorService executor = Executors.newCachedThreadPool();
        server.setExecutor(executor);
        server.createContext("/", exchange -> {
            try {
                handle(exchange, root, port, dir, pass, admin, tokens);
            } catch (Exception e) {
                exchange.sendResponseHeaders(500, -1);
            } finally {
                exchange.close();
            }
        });
        CountDownLatch stopped = new CountDownLatch(1);
        Runnable stop = () -> {
            server.stop(0);
            executor.shutdownNow();
            stopped.countDown();
        };
        running.add(stop);
        server.start();
        try {
            stopped.await();
        } catch (InterruptedException e) {
            stop.run();
            Thread.currentThread().interrupt();
        } finally {
            running.remove(stop);
        }
    }

    // Stops every server that startServer runs, so that the blocked calls return.
    public static void stopAll() {
        for (Runnable stop : running) {
            stop.run();
        }
    }

    private static void handle(HttpExchange exchange, Path root, int port, String dir, String pass,
            String admin, Set<String> tokens) throws Exception {
        String uri = exchange.getRequestURI().getPath();
        boolean known = tokens.contains(String.valueOf(exchange.getRequestHeaders().getFirst("Authorization")));
        if (uri.startsWith("/d/")) {
            if (!known) {
                exchange.sendResponseHeaders(401, -1);
                return;
            }
            download(exchange, resolve(root, uri.substring(2)));
            return;
        }
        String raw = new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
        JSONObject body = raw.isEmpty() ? new JSONObject() : new JSONObject(raw);
        if (uri.equals("/api/auth/login")) {
            Path stored = Paths.get(dir, PASSWORD_FILE);
            String password = Files.exists(stored) ? new String(Files.readAllBytes(stored), StandardCharsets.UTF_8) : pass;
            if (!admin.equals(body.optString("username")) || !password.equals(body.optString("password"))) {
                answer(exchange, 400, "password is incorrect", null);
                return;
            }
            String token = UUID.randomUUID().toString();
            tokens.add(token);
            answer(exchange, 200, "success", new JSONObject().put("token", token));
            return;
        }
        if (!uri.equals("/api/fs/get") && !uri.equals("/api/fs/list")) {
            answer(exchange, 404, "not found", null);
            return;
        }
        if (!known) {
            answer(exchange, 401, "token is invalidated", null);
            return;
        }
        String path = body.optString("path", "/");
        Path file = resolve(root, path);
        if (file == null || !Files.exists(file) || (uri.equals("/api/fs/list") && !Files.isDirectory(file))) {
            answer(exchange, 500, "object not found", null);
            return;
        }
        if (uri.equals("/api/fs/get")) {
            JSONObject data = describe(file);
            data.put("raw_url", Files.isDirectory(file) ? "" : "http://127.0.0.1:" + port + "/d" + encode(path));
            answer(exchange, 200, "success", data);
            return;
        }
        // Here fs/list returns only content, with no total or other listing fields, and ignores
        // the request's paging.
        JSONArray content = new JSONArray();
        try (Stream<Path> children = Files.list(file)) {
            for (Path child : (Iterable<Path>) children.sorted()::iterator) {
                content.put(describe(child));
            }
        }
        answer(exchange, 200, "success", new JSONObject().put("content", content));
    }

    // Null when the path leaves the served folder.
    private static Path resolve(Path root, String path) {
        Path file = root.resolve(path.replaceFirst("^/+", "")).normalize();
        return file.startsWith(root) ? file : null;
    }

    private static JSONObject describe(Path file) throws Exception {
        boolean dir = Files.isDirectory(file);
        return new JSONObject()
                .put("name", file.getFileName().toString())
                .put("size", dir ? 0 : Files.size(file))
                .put("is_dir", dir)
                .put("modified", MODIFIED.format(Files.getLastModifiedTime(file).toInstant()));
    }

    private static String encode(String path) {
        StringBuilder builder = new StringBuilder();
        for (String segment : path.split("/")) {
            if (!segment.isEmpty()) {
                builder.append('/').append(URLEncoder.encode(segment, StandardCharsets.UTF_8).replace("+", "%20"));
            }
        }
        return builder.length() == 0 ? "/" : builder.toString();
    }

    private static void download(HttpExchange exchange, Path file) throws IOException {
        if (file == null || !Files.isRegularFile(file)) {
            exchange.sendResponseHeaders(404, -1);
            return;
        }
        long length = Files.size(file);
        long start = 0;
        long end = length - 1;
        int status = 200;
        String range = exchange.getRequestHeaders().getFirst("Range");
        Matcher matcher = range == null ? null : RANGE.matcher(range.trim());
        if (matcher != null && matcher.matches()) {
            start = Long.parseLong(matcher.group(1));
            if (start >= length) {
                exchange.getResponseHeaders().set("Content-Range", "bytes */" + length);
                exchange.sendResponseHeaders(416, -1);
                return;
            }
            if (!matcher.group(2).isEmpty()) {
                end = Math.min(end, Long.parseLong(matcher.group(2)));
            }
            status = 206;
            exchange.getResponseHeaders().set("Content-Range", "bytes " + start + "-" + end + "/" + length);
        }
        long count = end - start + 1;
        exchange.sendResponseHeaders(status, count > 0 ? count : -1);
        try (RandomAccessFile input = new RandomAccessFile(file.toFile(), "r");
                OutputStream output = exchange.getResponseBody()) {
            input.seek(start);
            byte[] buffer = new byte[65536];
            while (count > 0) {
                int n = input.read(buffer, 0, (int) Math.min(buffer.length, count));
                if (n < 0) {
                    break;
                }
                output.write(buffer, 0, n);
                count -= n;
            }
        }
    }

    private static void answer(HttpExchange exchange, int code, String message, JSONObject data) throws Exception {
        JSONObject reply = new JSONObject().put("code", code).put("message", message);
        if (data != null) {
            reply.put("data", data);
        }
        byte[] bytes = reply.toString().getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
        exchange.sendResponseHeaders(200, bytes.length);
        try (OutputStream output = exchange.getResponseBody()) {
            output.write(bytes);
        }
    }
}
