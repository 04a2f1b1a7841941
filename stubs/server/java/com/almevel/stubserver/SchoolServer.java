/*
 * Stand-in for the school platform's HTTP servers (the bases HttpClient.interfase, task, wrong,
 * evaluate, message, question, JIFENURL, the app-list host and the device-policy URL all point
 * here through the app's config.properties / SERVER_URL): it answers the paths the app calls in
 * the reply shape the app's parsers read, {"code":"2000","msg":"...","data":...}, from one school
 * seeded from stubs/server/seed.json and kept in memory, keeping what the app sends.
 */
package com.almevel.stubserver;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonElement;
import com.google.gson.JsonNull;
import com.google.gson.JsonObject;
import com.sun.net.httpserver.Headers;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.TreeSet;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * The stand-in school server. Routes are a map from path (no leading "/") to {@link Handler};
 * each area of the platform registers its own (AccountApi, SchoolApi, MessageApi, DeviceApi), and
 * more are added with {@link #route}. Files the app uploads, and the pictures the seed names, are
 * served under files/; the platform's own pages and pictures (static/, templates/) from the folders of
 * those names beside the seed file.
 *
 * <pre>
 *   SchoolServer s = SchoolServer.start(0);        // a free loopback port
 *   System.setProperty("SERVER_URL", s.baseUrl()); // read by the app's PropertiesUtil
 *   ...
 *   s.stop();
 * </pre>
 * Standalone: java -cp &lt;classpath with gson&gt; com.almevel.stubserver.SchoolServer [port] [seed.json]
 */
public class SchoolServer {

    public static final int DEFAULT_PORT = 18080;
    public static final String SUCCESS = "2000";
    /** The first path segment the platform is served under, dropped before routing. */
    public static final String PREFIX = "school/";

    static final Gson GSON = new GsonBuilder().serializeNulls().disableHtmlEscaping().create();

    private final HttpServer http;
    private final ExecutorService executor;
    private final SchoolData data;
    /** The folder of the seed file, holding static/ and templates/. */
    private final Path root;
    private final Map<String, Handler> routes = new ConcurrentHashMap<>();
    /** Paths the app called that have no handler, for whoever adds the next ones. */
    private final Set<String> unanswered = new TreeSet<>();

    private SchoolServer(int port, SchoolData data, Path root) throws IOException {
        this.data = data;
        this.root = root;
        this.http = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        this.executor = Executors.newFixedThreadPool(4, r -> {
            Thread t = new Thread(r, "school-server");
            t.setDaemon(true);
            return t;
        });
        http.setExecutor(executor);
        http.createContext("/", this::exchange);
        AccountApi.register(this, data);
        SchoolApi.register(this, data);
        MessageApi.register(this, data);
        ResourceApi.register(this, data);
        DeviceApi.register(this, data);
        HomeApi.register(this, data);
        TaskApi.register(this, data);
        QuestionApi.register(this, data);
        LessonApi.register(this, data);
        ContactsApi.register(this, data);
        ProfileApi.register(this, data);
        WrongApi.register(this, data);
        EvaluateApi.register(this, data);
    }

    /** Starts on this loopback port (0 = any free port) with the default seed (see SchoolData.defaultSeed). */
    public static SchoolServer start(int port) {
        return start(port, SchoolData.defaultSeed());
    }

    public static SchoolServer start(int port, Path seed) {
        try {
            SchoolServer server = new SchoolServer(port, SchoolData.load(seed), seed.toAbsolutePath().getParent());
            server.http.start();
            return server;
        } catch (IOException e) {
            throw new IllegalStateException("school server could not start on port " + port, e);
        }
    }

    public void stop() {
        http.stop(0);
        executor.shutdownNow();
    }

    public int port() {
        return http.getAddress().getPort();
    }

    /**
     * The base URL to give the app (SERVER_URL), ending in "/": the platform stands under a first path
     * segment of its own ({@link #PREFIX}), so that a call adding a path that starts with "/" to it sends
     * "/school//..." and never a request target starting with "//", which the JDK's server refuses (400).
     */
    public String baseUrl() {
        return "http://127.0.0.1:" + port() + "/" + PREFIX;
    }

    public SchoolData data() {
        return data;
    }

    /**
     * Adds or replaces the answer of a path (no leading "/", e.g. "api/login"). A path ending in "/"
     * (e.g. "qiniu/") answers every path under it that has no answer of its own (the longest such path).
     */
    public void route(String path, Handler handler) {
        routes.put(path, handler);
    }

    public Set<String> routes() {
        return new TreeSet<>(routes.keySet());
    }

    public synchronized Set<String> unanswered() {
        return new TreeSet<>(unanswered);
    }

    private void exchange(HttpExchange ex) throws IOException {
        try {
            String rawPath = ex.getRequestURI().getRawPath() == null ? "/" : ex.getRequestURI().getRawPath();
            String path = rawPath.replaceAll("/{2,}", "/").replaceAll("^/", "");
            if (path.startsWith(PREFIX)) path = path.substring(PREFIX.length());
            if (path.startsWith("files/")) {
                serveFile(ex, path.substring("files/".length()));
                return;
            }
            if (path.startsWith("static/") || path.startsWith("templates/")) {
                servePage(ex, root.resolve(path).normalize());
                return;
            }
            Map<String, String> headers = new LinkedHashMap<>();
            for (Map.Entry<String, List<String>> h : ex.getRequestHeaders().entrySet()) {
                if (!h.getValue().isEmpty()) headers.put(h.getKey(), h.getValue().get(0));
            }
            String host = ex.getRequestHeaders().getFirst("Host");
            String base = "http://" + (host != null ? host : "127.0.0.1:" + port()) + "/" + PREFIX;
            Request req = new Request(ex.getRequestMethod(), path, base, headers);
            req.readQuery(ex.getRequestURI().getRawQuery());
            req.readBody(ex.getRequestHeaders().getFirst("Content-Type"), readAll(ex.getRequestBody()));
            String token = req.header("accessToken");
            if (token == null) token = req.param("accessToken");
            Handler handler = routes.get(path);
            for (int i = path.lastIndexOf('/'); handler == null && i > 0; i = path.lastIndexOf('/', i - 1)) {
                handler = routes.get(path.substring(0, i + 1));
            }
            if (handler == null) {
                synchronized (this) {
                    unanswered.add(path);
                }
                System.err.println("[school-server] no handler for " + path + " " + req.params.keySet());
                send(ex, 404, envelope("404", "接口不存在: " + path, JsonNull.INSTANCE));
                return;
            }
            Object result;
            try {
                if (token != null) {
                    req.user = data.userByToken(token);
                    if (req.user == null) throw new ApiException(ApiException.TOKEN_INVALID, "登录已失效");
                }
                result = handler.handle(req);
            } catch (ApiException e) {
                send(ex, 200, envelope(e.code, e.getMessage(), new com.google.gson.JsonPrimitive("")));
                return;
            }
            if (result instanceof Handler.Bytes) {
                Handler.Bytes b = (Handler.Bytes) result;
                ex.getResponseHeaders().set("Content-Type", b.contentType);
                ex.sendResponseHeaders(200, b.bytes.length);
                try (OutputStream out = ex.getResponseBody()) {
                    out.write(b.bytes);
                }
            } else if (result instanceof Handler.Raw) {
                send(ex, ((Handler.Raw) result).status, ((Handler.Raw) result).json);
            } else {
                JsonElement el = result instanceof JsonElement ? (JsonElement) result
                        : result == null ? JsonNull.INSTANCE : GSON.toJsonTree(result);
                send(ex, 200, envelope(SUCCESS, "成功", el));
            }
        } catch (RuntimeException e) {
            e.printStackTrace();
            send(ex, 500, envelope("500", "服务器错误: " + e, JsonNull.INSTANCE));
        } finally {
            ex.close();
        }
    }

    static String envelope(String code, String msg, JsonElement data) {
        JsonObject o = new JsonObject();
        o.addProperty("code", code);
        o.addProperty("msg", msg);
        o.add("data", data);
        return GSON.toJson(o);
    }

    private void serveFile(HttpExchange ex, String name) throws IOException {
        SchoolData.StoredFile f = data.file(name);
        if (f == null) {
            ex.sendResponseHeaders(404, -1);
            ex.close();
            return;
        }
        ex.getResponseHeaders().set("Content-Type", f.contentType);
        ex.sendResponseHeaders(200, f.bytes.length);
        try (OutputStream out = ex.getResponseBody()) {
            out.write(f.bytes);
        }
    }

    /** A page or picture of the platform's own folders (static/, templates/), as stored. */
    private void servePage(HttpExchange ex, Path file) throws IOException {
        if (!file.startsWith(root) || !Files.isRegularFile(file)) {
            ex.sendResponseHeaders(404, -1);
            ex.close();
            return;
        }
        byte[] bytes = Files.readAllBytes(file);
        ex.getResponseHeaders().set("Content-Type", file.toString().endsWith(".png") ? "image/png" : "text/html;charset=UTF-8");
        ex.sendResponseHeaders(200, bytes.length);
        try (OutputStream out = ex.getResponseBody()) {
            out.write(bytes);
        }
    }

    private static void send(HttpExchange ex, int status, String json) throws IOException {
        byte[] bytes = json.getBytes(StandardCharsets.UTF_8);
        Headers h = ex.getResponseHeaders();
        h.set("Content-Type", "application/json;charset=UTF-8");
        ex.sendResponseHeaders(status, bytes.length);
        try (OutputStream out = ex.getResponseBody()) {
            out.write(bytes);
        }
    }

    private static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buf = new byte[8192];
        int n;
        while ((n = in.read(buf)) > 0) out.write(buf, 0, n);
        return out.toByteArray();
    }

    public static void main(String[] args) throws InterruptedException {
        int port = args.length > 0 ? Integer.parseInt(args[0]) : DEFAULT_PORT;
        Path seed = args.length > 1 ? Paths.get(args[1]) : SchoolData.defaultSeed();
        SchoolServer server = start(port, seed);
        Runtime.getRuntime().addShutdownHook(new Thread(server::stop));
        System.out.println("School server on " + server.baseUrl() + " (seed " + seed + "), "
                + server.routes().size() + " paths; Ctrl-C stops it");
        Thread.currentThread().join();
    }
}
