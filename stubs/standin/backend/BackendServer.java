/*
 * Stand-in for the app's backend on this machine: the HTTP API (every call is POST / told apart by the appId header,
 * body {"business":{...}}, reply {"success","code","message","data","hasMore"}) and, through SocketServer, the
 * message socket. State lives in memory (Store). Each area's operations are registered by its *Ops class.
 * Admin calls: POST /_admin/push {userId?, msgType, content} pushes a socket event, POST /_admin/me merges fields
 * into a user, and the areas' own (registerAdmin). GET /media/<name> serves uploaded files and the shipped media.
 */
package standin.backend;

import com.google.gson.Gson;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URI;
import java.nio.charset.StandardCharsets;
import java.util.Map;
import java.util.Properties;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.Executors;

public final class BackendServer {

    /** One operation: gets the call, returns the reply's data (null = {}), or throws ApiError. */
    public interface Op {
        Object handle(Call call) throws ApiError;
    }

    /** A business error: the reply carries success false with this code and message. */
    public static final class ApiError extends Exception {
        public final int code;

        public ApiError(int code, String message) {
            super(message);
            this.code = code;
        }
    }

    /**
     * Data that pages: replied as {"data":[...],"hasMore":...} inside the envelope's data. A bare page (for the
     * calls whose whole reply is the page) puts the items in the envelope's data and hasMore beside them.
     */
    public static final class Page {
        public final Object data;
        public final boolean hasMore;
        final boolean bare;

        public Page(Object data, boolean hasMore) {
            this(data, hasMore, false);
        }

        private Page(Object data, boolean hasMore, boolean bare) {
            this.data = data;
            this.hasMore = hasMore;
            this.bare = bare;
        }

        public static Page bare(Object data, boolean hasMore) {
            return new Page(data, hasMore, true);
        }
    }

    /** One request. */
    public static final class Call {
        public final String appId;
        public final Map<String, String> headers;
        public final JsonObject business;
        public final Store store;

        Call(String appId, Map<String, String> headers, JsonObject business, Store store) {
            this.appId = appId;
            this.headers = headers;
            this.business = business;
            this.store = store;
        }

        public String str(String key) {
            JsonElement e = business.get(key);
            return e == null || e.isJsonNull() ? null : e.getAsString();
        }

        public int integer(String key, int def) {
            String s = str(key);
            try {
                return s == null || s.isEmpty() ? def : Integer.parseInt(s);
            } catch (NumberFormatException e) {
                return def;
            }
        }

        /** The calling user: by the body's userId (or numeric id), else the last one logged in. */
        public JsonObject me() throws ApiError {
            JsonObject u = store.user(str("userId"));
            if (u == null) {
                u = store.lastLogin();
            }
            if (u == null) {
                throw new ApiError(30010204, "not logged in");
            }
            return u;
        }
    }

    public static final Gson GSON = new Gson();

    public final Store store;
    private final Map<String, Op> ops = new ConcurrentHashMap<>();
    private final Map<String, Op> adminOps = new ConcurrentHashMap<>();
    private final HttpServer http;
    private final int port;
    private SocketServer socket;

    private BackendServer(int port) throws IOException {
        this.port = port;
        this.store = new Store("http://127.0.0.1:" + port + "/");
        http = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        http.createContext("/", this::serve);
        http.setExecutor(Executors.newCachedThreadPool());
        UserOps.register(this);
        HomeOps.register(this);
        MineOps.register(this);
        PayOps.register(this);
        LiveOps.register(this);
        ImOps.register(this);
        GiftOps.register(this);
    }

    /** Starts the HTTP API where the app's setting points (app_config.properties) and the socket server. */
    public static BackendServer start() {
        try {
            Properties p = new Properties();
            try (InputStream in = BackendServer.class.getClassLoader().getResourceAsStream("app_config.properties")) {
                p.load(in);
            }
            BackendServer server = new BackendServer(URI.create(p.getProperty("api.base.url")).getPort());
            server.http.start();
            try {
                server.socket = SocketServer.start(server);
            } catch (RuntimeException e) {
                server.http.stop(0);
                throw e;
            }
            return server;
        } catch (IOException e) {
            throw new IllegalStateException("backend stand-in could not start", e);
        }
    }

    public void stop() {
        if (socket != null) {
            socket.stop();
        }
        http.stop(0);
    }

    public void register(String appId, Op op) {
        ops.put(appId, op);
    }

    /** An admin call POST /_admin/<what> of an area (its body is the call's business). */
    public void registerAdmin(String what, Op op) {
        adminOps.put(what, op);
    }

    public SocketServer socket() {
        return socket;
    }

    public String baseUrl() {
        return "http://127.0.0.1:" + port + "/";
    }

    /** Pushes a socket event (msgType, content) to a connected user; false if the user is not connected. */
    public boolean push(long userId, int msgType, Object content) {
        return socket != null && socket.push(userId, msgType, content instanceof String ? (String) content : GSON.toJson(content));
    }

    private void serve(HttpExchange ex) throws IOException {
        try {
            String path = ex.getRequestURI().getPath();
            if ("GET".equals(ex.getRequestMethod()) && path.startsWith("/media/")) {
                byte[] data = store.media(path.substring("/media/".length()));
                reply(ex, data == null ? 404 : 200, data == null ? new byte[0] : data, Store.mimeOf(path));
                return;
            }
            if ("PUT".equals(ex.getRequestMethod()) || ("POST".equals(ex.getRequestMethod()) && path.startsWith("/oss/"))) {
                store.putMedia(path.replaceFirst("^/oss/", ""), readAll(ex.getRequestBody()));
                reply(ex, 200, "{}".getBytes(StandardCharsets.UTF_8), "application/json");
                return;
            }
            JsonObject body = parse(readAll(ex.getRequestBody()));
            if (path.startsWith("/_admin/")) {
                admin(path.substring("/_admin/".length()), body);
                reply(ex, 200, "{}".getBytes(StandardCharsets.UTF_8), "application/json");
                return;
            }
            Map<String, String> headers = new ConcurrentHashMap<>();
            ex.getRequestHeaders().forEach((k, v) -> headers.put(k.toLowerCase(), v.get(0).trim()));
            String appId = headers.getOrDefault("appid", "");
            JsonObject business = body.has("business") && body.get("business").isJsonObject()
                    ? body.getAsJsonObject("business") : body;
            reply(ex, 200, GSON.toJson(answer(appId, headers, business)).getBytes(StandardCharsets.UTF_8), "application/json");
        } catch (RuntimeException e) {
            e.printStackTrace();
            reply(ex, 500, String.valueOf(e).getBytes(StandardCharsets.UTF_8), "text/plain");
        }
    }

    /** Runs one operation and wraps what it gives in the reply envelope. */
    JsonObject answer(String appId, Map<String, String> headers, JsonObject business) {
        JsonObject reply = new JsonObject();
        Op op = ops.get(appId);
        try {
            Object data = null;
            if (op == null) {
                System.out.println("[backend] unknown op " + appId + " " + business);
            } else {
                data = op.handle(new Call(appId, headers, business, store));
            }
            reply.addProperty("success", true);
            reply.addProperty("code", 0);
            reply.addProperty("message", "ok");
            if (data instanceof Page && ((Page) data).bare) {
                reply.add("data", GSON.toJsonTree(((Page) data).data));
                reply.addProperty("hasMore", ((Page) data).hasMore);
            } else if (data instanceof Page) {
                JsonObject page = new JsonObject();
                page.add("data", GSON.toJsonTree(((Page) data).data));
                page.addProperty("hasMore", ((Page) data).hasMore);
                reply.add("data", page);
            } else {
                reply.add("data", data == null ? new JsonObject() : GSON.toJsonTree(data));
            }
        } catch (ApiError e) {
            reply.addProperty("success", false);
            reply.addProperty("code", e.code);
            reply.addProperty("message", e.getMessage());
        }
        return reply;
    }

    /** Runs an admin call (as POST /_admin/<what> does). */
    public void admin(String what, JsonObject body) {
        if ("push".equals(what)) {
            JsonObject user = body.has("userId") ? store.user(body.get("userId").getAsString()) : store.lastLogin();
            JsonElement content = body.get("content");
            push(user.get("id").getAsLong(), body.get("msgType").getAsInt(),
                    content.isJsonPrimitive() ? content.getAsString() : GSON.toJson(content));
        } else if ("me".equals(what)) {
            JsonObject user = body.has("userId") ? store.user(body.get("userId").getAsString()) : store.lastLogin();
            for (Map.Entry<String, JsonElement> e : body.entrySet()) {
                user.add(e.getKey(), e.getValue());
            }
        } else if (adminOps.containsKey(what)) {
            try {
                adminOps.get(what).handle(new Call("_admin/" + what, new ConcurrentHashMap<>(), body, store));
            } catch (ApiError e) {
                throw new IllegalArgumentException(e.getMessage(), e);
            }
        }
    }

    private static JsonObject parse(byte[] data) {
        try {
            JsonElement e = JsonParser.parseString(new String(data, StandardCharsets.UTF_8));
            return e.isJsonObject() ? e.getAsJsonObject() : new JsonObject();
        } catch (RuntimeException e) {
            return new JsonObject();
        }
    }

    private static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buf = new byte[8192];
        for (int n; (n = in.read(buf)) > 0; ) {
            out.write(buf, 0, n);
        }
        return out.toByteArray();
    }

    private static void reply(HttpExchange ex, int status, byte[] data, String type) throws IOException {
        ex.getResponseHeaders().set("Content-Type", type);
        // No connection is kept: a client must not send an upload on one that a restarted stand-in no longer has.
        ex.getResponseHeaders().set("Connection", "close");
        ex.sendResponseHeaders(status, data.length == 0 ? -1 : data.length);
        try (OutputStream out = ex.getResponseBody()) {
            out.write(data);
        }
    }
}
