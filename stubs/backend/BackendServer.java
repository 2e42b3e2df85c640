// Local in-memory stand-in for the app's REST backend; not the real server.
// BackendServer: the HTTP side. It listens on localhost, routes each request by its Host header
// ({company}.vendor.example, public.vendor.example, admin.vendor.example), serves the uploaded
// images at /files/{n}.png and writes every answer as JSON ({"errors":[...]} when refused).
package backend;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public final class BackendServer {

    /** Company hosts are {subdomain}.vendor.example. */
    static final String DOMAIN = ".vendor.example";
    /** Hosts of the company lookup and of countries/registration. */
    static final String PUBLIC_HOST = "public.vendor.example";
    static final String ADMIN_HOST = "admin.vendor.example";

    private static final Pattern FILE = Pattern.compile("/files/(\\d+)\\.png");
    private static final Gson GSON = new GsonBuilder().serializeNulls().disableHtmlEscaping().create();

    private final HttpServer server;
    private final ExecutorService executor;
    private final Store store = new Store();
    private final Api api;

    private BackendServer(int port) throws IOException {
        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        executor = Executors.newCachedThreadPool(r -> {
            Thread t = new Thread(r, "backend-stand-in");
            t.setDaemon(true);
            return t;
        });
        api = new Api(store, "http://localhost:" + server.getAddress().getPort());
        server.createContext("/", this::handle);
        server.setExecutor(executor);
        server.start();
    }

    /** Starts a server with a fresh seeded store; port 0 picks a free port. */
    public static BackendServer start(int port) {
        try {
            return new BackendServer(port);
        } catch (IOException e) {
            throw new IllegalStateException("cannot listen on port " + port, e);
        }
    }

    public int port() {
        return server.getAddress().getPort();
    }

    public String url() {
        return "http://localhost:" + port();
    }

    public void stop() {
        server.stop(0);
        executor.shutdownNow();
    }

    public static void main(String[] args) throws InterruptedException {
        BackendServer s = start(args.length > 0 ? Integer.parseInt(args[0]) : 8089);
        Runtime.getRuntime().addShutdownHook(new Thread(s::stop));
        System.out.println("Backend stand-in listening on " + s.url()
                + " (Host: samplecompany" + DOMAIN + "; sign in as manager@samplecompany.example"
                + " or worker@samplecompany.example, password secret123)");
        new CountDownLatch(1).await();
    }

    // ---------------------------------------------------------------- one request

    private void handle(HttpExchange ex) throws IOException {
        try (ex) {
            String method = ex.getRequestMethod().toUpperCase(Locale.ROOT);
            int status = 200;
            JsonElement answer;
            try {
                String path = decodePath(ex.getRequestURI().getRawPath());
                Matcher file = FILE.matcher(path);
                if (method.equals("GET") && file.matches()) {
                    serveFile(ex, file.group(1));
                    return;
                }
                Map<String, String> headers = new HashMap<>();
                ex.getRequestHeaders().forEach((k, v) -> headers.put(k.toLowerCase(Locale.ROOT), v.isEmpty() ? "" : v.get(0)));
                String body = new String(ex.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
                Api.Req req = new Api.Req(method, path, query(ex.getRequestURI().getRawQuery()), headers, body);
                synchronized (store) {
                    answer = dispatch(host(headers.get("host")), req);
                }
            } catch (Store.Fail f) {
                status = f.status;
                answer = errors(f.errors);
            } catch (IllegalArgumentException e) {
                status = 400;
                answer = errors(List.of("Bad request: " + e.getMessage()));
            } catch (RuntimeException e) {
                status = 500;
                answer = errors(List.of("Internal error: " + e));
            }
            send(ex, status, "application/json; charset=utf-8", GSON.toJson(answer).getBytes(StandardCharsets.UTF_8));
        }
    }

    private JsonElement dispatch(String host, Api.Req req) {
        if (PUBLIC_HOST.equals(host)) return api.publicCall(req);
        if (ADMIN_HOST.equals(host)) return api.adminCall(req);
        if (host.endsWith(DOMAIN) && host.length() > DOMAIN.length()) {
            return api.companyCall(host.substring(0, host.length() - DOMAIN.length()), req);
        }
        throw new Store.Fail(404, "not found");
    }

    /** The Host header in lower case, without a ":port" suffix. */
    static String host(String header) {
        if (header == null) return "";
        String h = header.trim().toLowerCase(Locale.ROOT);
        int colon = h.lastIndexOf(':');
        if (colon >= 0 && h.indexOf(']') < colon) h = h.substring(0, colon);
        return h;
    }

    private void serveFile(HttpExchange ex, String n) throws IOException {
        Integer id = Api.toInt(n);
        Store.StoredFile f;
        synchronized (store) {
            f = id == null ? null : store.file(id);
        }
        if (f == null) {
            send(ex, 404, "application/json; charset=utf-8",
                    GSON.toJson(errors(List.of("not found"))).getBytes(StandardCharsets.UTF_8));
        } else {
            send(ex, 200, f.contentType(), f.bytes());
        }
    }

    private static void send(HttpExchange ex, int status, String type, byte[] bytes) throws IOException {
        ex.getResponseHeaders().set("Content-Type", type);
        ex.sendResponseHeaders(status, bytes.length == 0 ? -1 : bytes.length);
        try (OutputStream out = ex.getResponseBody()) {
            out.write(bytes);
        }
    }

    private static JsonElement errors(List<String> messages) {
        JsonArray list = new JsonArray();
        messages.forEach(list::add);
        return Api.obj("errors", list);
    }

    /** Decodes each path segment on its own, so an encoded "/" (%2F) stays inside its segment. */
    private static String decodePath(String raw) {
        if (raw == null) return "/";
        StringBuilder sb = new StringBuilder();
        String[] parts = raw.split("/", -1);
        for (int i = 0; i < parts.length; i++) {
            if (i > 0) sb.append('/');
            sb.append(URLDecoder.decode(parts[i].replace("+", "%2B"), StandardCharsets.UTF_8).replace("/", "%2F"));
        }
        return sb.toString();
    }

    private static Map<String, String> query(String raw) {
        Map<String, String> q = new LinkedHashMap<>();
        if (raw == null || raw.isEmpty()) return q;
        for (String pair : raw.split("&")) {
            if (pair.isEmpty()) continue;
            int eq = pair.indexOf('=');
            String k = eq < 0 ? pair : pair.substring(0, eq);
            String v = eq < 0 ? "" : pair.substring(eq + 1);
            q.put(URLDecoder.decode(k, StandardCharsets.UTF_8), URLDecoder.decode(v, StandardCharsets.UTF_8));
        }
        return q;
    }
}
