/*
 * Stand-in backend's in-memory state: users (the app's users, created by login, and the anchors seeded from
 * anchors.json), configuration keys (config.json), and media files (uploaded ones and those shipped in media/).
 * Users are JSON objects so that each area's operations keep the fields they need on them.
 */
package standin.backend;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.google.gson.JsonPrimitive;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.atomic.AtomicLong;

public final class Store {

    private final Map<Long, JsonObject> users = new ConcurrentHashMap<>();
    private final Map<String, byte[]> media = new ConcurrentHashMap<>();
    public final Map<String, String> config = new ConcurrentHashMap<>();
    private final AtomicLong nextUserId = new AtomicLong(10001);
    private final AtomicLong sequence = new AtomicLong(1);
    private volatile Long lastLogin;
    /** The server's own address, for the media URLs it hands out ("/media/x" in the data files). */
    public final String baseUrl;

    Store(String baseUrl) {
        this.baseUrl = baseUrl;
        for (JsonElement e : read("anchors.json").getAsJsonArray()) {
            JsonObject a = e.getAsJsonObject();
            for (Map.Entry<String, JsonElement> f : a.entrySet()) {
                if (f.getValue().isJsonArray()) {
                    JsonArray urls = new JsonArray();
                    for (JsonElement u : f.getValue().getAsJsonArray()) {
                        urls.add(url(u.getAsString()));
                    }
                    f.setValue(urls);
                } else if (f.getValue().isJsonPrimitive()) {
                    String v = f.getValue().getAsString();
                    if (v.startsWith("/media/")) {
                        f.setValue(new JsonPrimitive(url(v)));
                    }
                }
            }
            users.put(a.get("id").getAsLong(), a);
        }
        for (Map.Entry<String, JsonElement> e : read("config.json").getAsJsonObject().entrySet()) {
            config.put(e.getKey(), url(e.getValue().getAsString()));
        }
    }

    /** A full URL for a "/media/..." path; other values as they are. */
    public String url(String value) {
        return value.startsWith("/media/") ? baseUrl + value.substring(1) : value;
    }

    /** A user by numeric id or by userId; null if none. */
    public JsonObject user(String idOrUserId) {
        if (idOrUserId == null || idOrUserId.isEmpty()) {
            return null;
        }
        try {
            JsonObject u = users.get(Long.parseLong(idOrUserId));
            if (u != null) {
                return u;
            }
        } catch (NumberFormatException ignored) {
            // a userId
        }
        for (JsonObject u : users.values()) {
            if (idOrUserId.equals(u.get("userId").getAsString())) {
                return u;
            }
        }
        return null;
    }

    /** The user who logged in last (the single app user of a run). */
    public JsonObject lastLogin() {
        return lastLogin == null ? null : users.get(lastLogin);
    }

    /** The user of this device, created on its first login. */
    public synchronized JsonObject login(String device, String appId) {
        for (JsonObject u : users.values()) {
            if (u.has("device") && u.get("device").getAsString().equals(device)) {
                u.addProperty("isRegister", 1);
                lastLogin = u.get("id").getAsLong();
                return u;
            }
        }
        long id = nextUserId.getAndIncrement();
        JsonObject u = new JsonObject();
        u.addProperty("id", id);
        u.addProperty("userId", "u" + id);
        u.addProperty("appId", appId);
        u.addProperty("token", "tk" + id + "-" + Long.toHexString(System.nanoTime()));
        u.addProperty("device", device);
        u.addProperty("nickname", "User" + id);
        u.addProperty("headImg", url("/media/avatar.png"));
        u.addProperty("sex", 1);
        u.addProperty("birthday", "1995-01-01");
        u.addProperty("age", "30");
        u.addProperty("lang", "en");
        u.addProperty("extendInfo", "");
        u.addProperty("gold", 0L);
        u.addProperty("vipStatus", 0);
        u.addProperty("vipExpire", "");
        u.addProperty("level", 1);
        u.addProperty("role", "0");
        u.addProperty("source", "quick");
        u.addProperty("isRegister", 0);
        users.put(id, u);
        lastLogin = id;
        return u;
    }

    /** The seeded anchors (role "3"), in id order. */
    public List<JsonObject> anchors() {
        List<JsonObject> list = new ArrayList<>();
        for (JsonObject u : users.values()) {
            if ("3".equals(u.get("role").getAsString())) {
                list.add(u);
            }
        }
        list.sort((a, b) -> Long.compare(a.get("id").getAsLong(), b.get("id").getAsLong()));
        return list;
    }

    /** A number unique in this run (order ids, channel names, ...). */
    public long next() {
        return sequence.getAndIncrement();
    }

    /** A long field of a user; 0 when absent. */
    public static long number(JsonObject o, String key) {
        return o.has(key) && !o.get(key).isJsonNull() ? o.get(key).getAsLong() : 0;
    }

    /** A list field of a user, made on first use. */
    public static JsonArray list(JsonObject o, String key) {
        if (!o.has(key)) {
            o.add(key, new JsonArray());
        }
        return o.getAsJsonArray(key);
    }

    /** Adds the item to a list field of a user. */
    public static void append(JsonObject o, String key, JsonElement item) {
        synchronized (o) {
            list(o, key).add(item);
        }
    }

    public void putMedia(String name, byte[] data) {
        media.put(name, data);
    }

    /** An uploaded file, else a shipped one (media/<name>), else the shipped file of its kind. */
    public byte[] media(String name) {
        byte[] data = media.get(name);
        if (data == null) {
            data = resource("media/" + name);
        }
        if (data == null) {
            data = resource(mimeOf(name).startsWith("video") ? "media/video.mp4" : "media/avatar.png");
        }
        return data;
    }

    static String mimeOf(String name) {
        String n = name.toLowerCase();
        if (n.endsWith(".mp4")) {
            return "video/mp4";
        }
        if (n.endsWith(".html")) {
            return "text/html";
        }
        return n.endsWith(".jpg") || n.endsWith(".jpeg") ? "image/jpeg" : "image/png";
    }

    private static byte[] resource(String name) {
        try (InputStream in = Store.class.getResourceAsStream(name)) {
            if (in == null) {
                return null;
            }
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buf = new byte[8192];
            for (int n; (n = in.read(buf)) > 0; ) {
                out.write(buf, 0, n);
            }
            return out.toByteArray();
        } catch (IOException e) {
            return null;
        }
    }

    private static JsonElement read(String name) {
        InputStream in = Store.class.getResourceAsStream(name);
        if (in == null) {
            return name.endsWith("anchors.json") ? new JsonArray() : new JsonObject();
        }
        return JsonParser.parseReader(new InputStreamReader(in, StandardCharsets.UTF_8));
    }
}
