/*
 * Stand-in backend operations for profiles and their editing: user update (age follows the birthday), a profile's
 * detail (getAngleInfoByUserId) and its update, the public album and the private pictures/videos ("albums" and
 * "secrets" on the user: listed page by page, items replaced or deleted by id), upload tokens (the file goes to
 * this server's /oss/<name> and is served back under /media/<name>), and unbinding the device.
 */
package standin.backend;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.time.LocalDate;
import java.time.Period;
import java.time.format.DateTimeParseException;
import java.util.ArrayList;
import java.util.List;

final class MineOps {

    private MineOps() {
    }

    static void register(BackendServer server) {
        for (JsonObject anchor : server.store.anchors()) {
            seed(server.store, anchor);
        }
        server.register("v.u.updateUser", MineOps::updateUser);
        server.register("v.a.getAngleInfoByUserId", MineOps::detail);
        server.register("v.a.updateAngleInfo", MineOps::updateDetail);
        server.register("v.u.albumList", call -> list(call, "albums"));
        server.register("v.u.albumPrivateList", call -> list(call, "secrets"));
        server.register("v.u.albumUpdate", call -> update(call, "albums"));
        server.register("v.u.albumPrivateUpdate", call -> update(call, "secrets"));
        server.register("v.video.vcm.vcmService.getFileToken", MineOps::fileToken);
        server.register("v.ms.upload", MineOps::fileToken);
        server.register("v.u.delDevice", MineOps::delDevice);
    }

    /**
     * An anchor's album is its covers; its secrets its video (price 100), or a photo (price 50) when it has none
     * (the anchors' short-video pager plays them), unless the data gives them.
     */
    private static void seed(Store store, JsonObject anchor) {
        if (!anchor.has("albums")) {
            JsonArray albums = new JsonArray();
            if (anchor.has("covers")) {
                for (JsonElement cover : anchor.getAsJsonArray("covers")) {
                    albums.add(item(store, cover.getAsString(), null, 0, albums.size()));
                }
            }
            anchor.add("albums", albums);
        }
        if (!anchor.has("secrets")) {
            JsonArray secrets = new JsonArray();
            String id = anchor.get("id").getAsString();
            if (!anchor.has("videoUrl") || anchor.get("videoUrl").getAsString().isEmpty()) {
                JsonObject photo = item(store, store.url("/media/secret" + id + ".png"), null, 0, 0);
                photo.addProperty("price", "50");
                secrets.add(photo);
            } else {
                JsonObject video = item(store, anchor.get("videoCoverUrl").getAsString(),
                        anchor.get("videoUrl").getAsString(), 1, 0);
                video.addProperty("price", "100");
                secrets.add(video);
            }
            anchor.add("secrets", secrets);
        }
    }

    private static JsonObject item(Store store, String url, String videoAddress, int type, int sort) {
        JsonObject item = new JsonObject();
        item.addProperty("id", String.valueOf(store.next()));
        item.addProperty("url", url);
        if (videoAddress != null && !videoAddress.isEmpty()) {
            item.addProperty("videoAddress", videoAddress);
        }
        item.addProperty("type", type);
        item.addProperty("sort", sort);
        return item;
    }

    /** Merges the given profile fields into the user; a new birthday (yyyy-MM-dd) sets the age. */
    private static Object updateUser(BackendServer.Call call) throws BackendServer.ApiError {
        JsonObject user = call.me();
        synchronized (user) {
            for (String key : new String[]{"headImg", "lang", "sex", "nickname", "birthday", "extendInfo"}) {
                JsonElement value = call.business.get(key);
                if (value != null && !value.isJsonNull()) {
                    user.add(key, value);
                }
            }
            String birthday = call.str("birthday");
            if (birthday != null && !birthday.isEmpty()) {
                try {
                    user.addProperty("age", String.valueOf(Period.between(LocalDate.parse(birthday), LocalDate.now()).getYears()));
                } catch (DateTimeParseException e) {
                    throw new BackendServer.ApiError(1, "birthday must be yyyy-MM-dd");
                }
            }
        }
        return null;
    }

    /**
     * MiloGoddessDetail of a user (userId or numeric id): profile, covers, price, online status and the secrets,
     * each unlocked for the viewer (consumerUserId) if it is the owner or has paid for it.
     */
    private static Object detail(BackendServer.Call call) throws BackendServer.ApiError {
        JsonObject user = call.store.user(call.str("userId"));
        if (user == null) {
            throw new BackendServer.ApiError(1, "user not found");
        }
        JsonObject viewer = call.store.user(call.str("consumerUserId"));
        return detailOf(user, viewer == null ? call.store.lastLogin() : viewer);
    }

    private static JsonObject detailOf(JsonObject user, JsonObject viewer) {
        JsonObject d = new JsonObject();
        synchronized (user) {
            d.addProperty("vsId", user.get("id").getAsString());
            for (String key : new String[]{"userId", "appId", "headImg", "cover", "regionName", "level", "grade", "status"}) {
                if (user.has(key)) {
                    d.add(key, user.get(key));
                }
            }
            d.addProperty("nickName", user.get("nickname").getAsString());
            d.addProperty("role", user.has("role") ? user.get("role").getAsString() : "0");
            d.addProperty("gender", Store.number(user, "sex"));
            d.addProperty("age", user.has("age") ? user.get("age").getAsString() : "0");
            d.addProperty("price", Store.number(user, "price"));
            JsonElement description = user.has("description") ? user.get("description") : user.get("extendInfo");
            if (description != null) {
                d.add("description", description);
            }
            JsonArray covers = user.has("covers") ? user.getAsJsonArray("covers").deepCopy() : new JsonArray();
            if (covers.size() == 0 && user.has("headImg")) {
                covers.add(user.get("headImg"));
            }
            d.add("covers", covers);
            d.add("secrets", viewed(user, viewer, Store.list(user, "secrets")));
        }
        return d;
    }

    /** Copies of the items with unlock 1 for the owner and for what the viewer has paid for, else 0. */
    private static JsonArray viewed(JsonObject owner, JsonObject viewer, JsonArray items) {
        JsonArray unlocked = viewer != null && viewer.has("unlockedSecrets") ? viewer.getAsJsonArray("unlockedSecrets") : new JsonArray();
        boolean own = viewer == null || viewer.get("id").equals(owner.get("id"));
        JsonArray list = new JsonArray();
        for (JsonElement e : items) {
            JsonObject item = e.getAsJsonObject().deepCopy();
            item.addProperty("unlock", own || unlocked.contains(item.get("id")) ? 1 : 0);
            list.add(item);
        }
        return list;
    }

    /** The profile's description and covers (a JSON array text) of an anchor's edit → the new detail. */
    private static Object updateDetail(BackendServer.Call call) throws BackendServer.ApiError {
        JsonObject user = call.me();
        synchronized (user) {
            if (call.str("description") != null) {
                user.addProperty("description", call.str("description"));
            }
            String covers = call.str("covers");
            if (covers != null && !covers.isEmpty()) {
                user.add("covers", JsonParser.parseString(covers).getAsJsonArray());
            }
        }
        return detailOf(user, user);
    }

    /** The user's album or secrets, page (from 1) of pageSize, as a bare page. */
    private static Object list(BackendServer.Call call, String kind) throws BackendServer.ApiError {
        JsonObject user = call.me();
        int size = Math.max(1, call.integer("pageSize", 10));
        int from = (Math.max(1, call.integer("page", 1)) - 1) * size;
        List<JsonElement> page = new ArrayList<>();
        boolean more;
        synchronized (user) {
            JsonArray items = viewed(user, call.store.lastLogin(), Store.list(user, kind));
            for (int i = from; i < Math.min(items.size(), from + size); i++) {
                page.add(items.get(i));
            }
            more = items.size() > from + size;
        }
        return BackendServer.Page.bare(page, more);
    }

    /**
     * Deletes the item deleteId and puts the newAddress items that have an address in its place (or at the end):
     * {"addIdAll": the new ids, comma-separated, "" if none}.
     */
    private static Object update(BackendServer.Call call, String kind) throws BackendServer.ApiError {
        JsonObject user = call.me();
        List<String> added = new ArrayList<>();
        synchronized (user) {
            JsonArray items = Store.list(user, kind);
            int at = items.size();
            String deleteId = call.str("deleteId");
            for (int i = 0; deleteId != null && i < items.size(); i++) {
                if (deleteId.equals(items.get(i).getAsJsonObject().get("id").getAsString())) {
                    items.remove(i);
                    at = i;
                    break;
                }
            }
            String newAddress = call.str("newAddress");
            JsonArray adds = newAddress == null || newAddress.isEmpty() ? new JsonArray() : JsonParser.parseString(newAddress).getAsJsonArray();
            List<JsonElement> rest = new ArrayList<>();
            while (items.size() > at) {
                rest.add(items.remove(at));
            }
            for (JsonElement e : adds) {
                JsonObject add = e.getAsJsonObject();
                String address = add.has("address") ? add.get("address").getAsString() : "";
                if (!address.isEmpty()) {
                    JsonObject item = item(call.store, address,
                            add.has("videoAddress") ? add.get("videoAddress").getAsString() : null,
                            add.has("type") ? add.get("type").getAsInt() : 0,
                            add.has("sort") ? add.get("sort").getAsInt() : at);
                    items.add(item);
                    added.add(item.get("id").getAsString());
                }
            }
            rest.forEach(items::add);
        }
        JsonObject reply = new JsonObject();
        reply.addProperty("addIdAll", String.join(",", added));
        return reply;
    }

    /** An upload token for fileName: PUT to this server's /oss/<fileName>, read back at /media/<fileName>. */
    private static Object fileToken(BackendServer.Call call) throws BackendServer.ApiError {
        String name = call.str("fileName");
        if (name == null || name.isEmpty()) {
            throw new BackendServer.ApiError(1, "no file name");
        }
        name = name.replaceAll("^/+", "");
        String base = call.store.baseUrl;
        JsonObject token = new JsonObject();
        token.addProperty("ossType", "aliyun");
        token.addProperty("expirySeconds", 3600L);
        token.addProperty("accessKey", "local");
        token.addProperty("accessSecret", "local");
        token.addProperty("securityToken", "t" + call.store.next());
        token.addProperty("uploadHost", base + "oss");
        token.addProperty("filePath", name);
        token.addProperty("region", "local");
        token.addProperty("bucket", "local");
        token.addProperty("domain", base.replaceAll("^https?://|[:/].*$", ""));
        token.addProperty("accessUrl", base + "media/" + name);
        token.addProperty("configId", 1L);
        return token;
    }

    /** Unbinds the device from the user: its next login from that device makes a new user. */
    private static Object delDevice(BackendServer.Call call) throws BackendServer.ApiError {
        JsonObject user = call.me();
        synchronized (user) {
            if (user.has("device") && user.get("device").getAsString().equals(call.str("device"))) {
                user.remove("device");
            }
        }
        return null;
    }
}
