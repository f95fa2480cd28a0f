/*
 * Stand-in backend operations for home: the anchor lists (getAngleListNew: all anchors; queryStarList: the star
 * anchors; queryStatusList: those with a video; queryCpList: the anchors the user has liked, from the app events
 * appEventInform keeps), page by page and filtered by language (the English name of the anchor's lang), the free
 * random match (a user has one until the first match), the daily sign-in (seven days in a row, each claimed once a
 * day for its gold; a missed day or a full week starts over), banners (banners.json), feedback and the matches
 * watched, both kept on the user.
 */
package standin.backend;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.InputStream;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;
import java.time.LocalDate;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.function.Predicate;

final class HomeOps {
    /** The gold of each of the seven sign-in days. */
    static final int[] SIGN_IN_AWARDS = {10, 20, 30, 40, 50, 60, 100};

    private HomeOps() {
    }

    static void register(BackendServer server) {
        JsonArray banners = new JsonArray();
        try (InputStream in = HomeOps.class.getResourceAsStream("banners.json")) {
            for (JsonElement e : JsonParser.parseReader(new InputStreamReader(in, StandardCharsets.UTF_8)).getAsJsonArray()) {
                JsonObject banner = e.getAsJsonObject();
                banner.addProperty("url", server.store.url(banner.get("url").getAsString()));
                banner.addProperty("configUrl", server.store.url(banner.get("configUrl").getAsString()));
                banners.add(banner);
            }
        } catch (Exception e) {
            throw new IllegalStateException("banners.json", e);
        }
        server.register("v.a.getAngleListNew", call -> new BackendServer.Page(rooms(call, a -> true),
                more(call, a -> true)));
        server.register("v.a.queryStarList", call -> rooms(call, a -> Store.number(a, "starFlag") == 1));
        server.register("v.a.queryStatusList", HomeOps::statusList);
        server.register("v.a.queryCpList", HomeOps::cpList);
        server.register("v.a.queryUserRandomRight", HomeOps::randomRight);
        server.register("v.acti.queryDailySignIn", HomeOps::querySignIn);
        server.register("v.acti.joinActivity", HomeOps::joinActivity);
        server.register("v.video.vcm.vcmService.Bannerlist", call -> banners);
        server.register("v.video.vcm.vcmService.feedbackCreate", call -> keep(call, "feedbacks",
                "content", "email", "type", "img", "source"));
        server.register("v.a.reportMatchWatch", call -> keep(call, "matchWatches", "index", "hasVideo"));
    }

    /** The anchors that pass and whose language is the asked one (lang: its English name), in id order. */
    private static List<JsonObject> anchors(BackendServer.Call call, Predicate<JsonObject> filter) {
        String lang = call.str("lang");
        List<JsonObject> list = new ArrayList<>();
        for (JsonObject a : call.store.anchors()) {
            String code = a.has("lang") ? a.get("lang").getAsString() : "";
            if (filter.test(a) && (lang == null || lang.isEmpty()
                    || lang.equalsIgnoreCase(Locale.forLanguageTag(code).getDisplayLanguage(Locale.ENGLISH)))) {
                list.add(a);
            }
        }
        return list;
    }

    /** The index of the page's first item (pageNo from 1), and the page's size. */
    private static int[] page(BackendServer.Call call) {
        int size = Math.max(1, call.integer("pageSize", 20));
        return new int[]{(Math.max(1, call.integer("pageNo", 1)) - 1) * size, size};
    }

    private static boolean more(BackendServer.Call call, Predicate<JsonObject> filter) {
        int[] page = page(call);
        return anchors(call, filter).size() > page[0] + page[1];
    }

    /** The page of anchors as MiloRoomBean. */
    private static List<JsonObject> rooms(BackendServer.Call call, Predicate<JsonObject> filter) {
        List<JsonObject> anchors = anchors(call, filter);
        int[] page = page(call);
        List<JsonObject> list = new ArrayList<>();
        for (int i = page[0]; i < Math.min(anchors.size(), page[0] + page[1]); i++) {
            list.add(room(anchors.get(i), i));
        }
        return list;
    }

    private static JsonObject room(JsonObject anchor, int index) {
        JsonObject room = new JsonObject();
        synchronized (anchor) {
            for (String key : new String[]{"userId", "appId", "nickname", "headImg", "cover", "age", "role", "starFlag",
                    "hotFlag", "description", "level", "status", "regionName", "price", "hasVideo", "videoUrl",
                    "videoCoverUrl", "income"}) {
                if (anchor.has(key)) {
                    room.add(key, anchor.get(key));
                }
            }
            room.addProperty("vsId", anchor.get("id").getAsString());
            room.addProperty("uid", anchor.get("id").getAsString());
            room.addProperty("gender", Store.number(anchor, "sex"));
            room.addProperty("isSuperAnchor", Store.number(anchor, "hotFlag") == 1);
            room.addProperty("covers", anchor.has("covers") ? anchor.get("covers").toString() : "");
            room.addProperty("index", String.valueOf(index));
        }
        return room;
    }

    /** QueryStatusListBean of the anchors with a video. */
    private static Object statusList(BackendServer.Call call) {
        List<JsonObject> anchors = anchors(call, a -> a.has("videoUrl") && !a.get("videoUrl").getAsString().isEmpty());
        int[] page = page(call);
        List<JsonObject> list = new ArrayList<>();
        for (int i = page[0]; i < Math.min(anchors.size(), page[0] + page[1]); i++) {
            JsonObject a = anchors.get(i);
            JsonObject bean = new JsonObject();
            bean.add("userId", a.get("userId"));
            bean.addProperty("uid", a.get("id").getAsString());
            bean.add("headImg", a.get("headImg"));
            bean.add("appId", a.get("appId"));
            list.add(bean);
        }
        return list;
    }

    /** FindSweetiesBean of the anchors the user has liked (event user_like_robot), latest first; affinity: the likes. */
    private static Object cpList(BackendServer.Call call) throws BackendServer.ApiError {
        JsonObject me = call.me();
        Map<String, Integer> likes = new LinkedHashMap<>();
        synchronized (me) {
            JsonArray events = me.has("events") ? me.getAsJsonArray("events") : new JsonArray();
            for (int i = events.size() - 1; i >= 0; i--) {
                JsonObject event = events.get(i).getAsJsonObject();
                if ("user_like_robot".equals(event.get("event").getAsString()) && event.has("extra")) {
                    JsonElement uid = JsonParser.parseString(event.get("extra").getAsString()).getAsJsonObject().get("robotUid");
                    if (uid != null) {
                        likes.merge(uid.getAsString(), 1, Integer::sum);
                    }
                }
            }
        }
        List<JsonObject> all = new ArrayList<>();
        for (Map.Entry<String, Integer> like : likes.entrySet()) {
            JsonObject a = call.store.user(like.getKey());
            if (a == null) {
                continue;
            }
            JsonObject bean = new JsonObject();
            bean.add("userId", a.get("userId"));
            bean.addProperty("uid", a.get("id").getAsString());
            bean.add("nickname", a.get("nickname"));
            bean.add("headImg", a.get("headImg"));
            bean.add("appId", a.get("appId"));
            bean.addProperty("balance", String.valueOf(Store.number(a, "gold")));
            bean.addProperty("timeStr", "");
            bean.addProperty("affinity", like.getValue());
            bean.addProperty("state", Store.number(a, "status"));
            bean.addProperty("grade", Store.number(a, "level"));
            all.add(bean);
        }
        int[] page = page(call);
        return all.subList(Math.min(all.size(), page[0]), Math.min(all.size(), page[0] + page[1]));
    }

    /** Success while the user has a free random match: until the first match. */
    private static Object randomRight(BackendServer.Call call) throws BackendServer.ApiError {
        if (call.me().has("lastMatch")) {
            throw new BackendServer.ApiError(1, "no free match");
        }
        return null;
    }

    /** The user's sign-in days in a row that still count today (0 after a missed day or a full week). */
    private static int signedDays(JsonObject user, LocalDate today) {
        String last = user.has("signInDate") ? user.get("signInDate").getAsString() : "";
        int days = (int) Store.number(user, "signInDays");
        if (last.equals(today.toString())) {
            return days;
        }
        return last.equals(today.minusDays(1).toString()) && days < SIGN_IN_AWARDS.length ? days : 0;
    }

    /** QueryDailySignInBean {flag: claimed today, days, awards: the seven days' gold}. */
    private static Object querySignIn(BackendServer.Call call) throws BackendServer.ApiError {
        JsonObject me = call.me();
        LocalDate today = LocalDate.now();
        JsonObject bean = new JsonObject();
        synchronized (me) {
            bean.addProperty("flag", me.has("signInDate") && me.get("signInDate").getAsString().equals(today.toString()));
            bean.addProperty("days", signedDays(me, today));
        }
        JsonArray awards = new JsonArray();
        for (int i = 0; i < SIGN_IN_AWARDS.length; i++) {
            JsonObject award = new JsonObject();
            award.addProperty("goodsType", 1);
            award.addProperty("goodsValue", SIGN_IN_AWARDS[i]);
            award.addProperty("sort", i + 1);
            awards.add(award);
        }
        bean.add("awards", awards);
        return bean;
    }

    /** Claims today's sign-in: its day's gold goes to the user. */
    private static Object joinActivity(BackendServer.Call call) throws BackendServer.ApiError {
        JsonObject me = call.me();
        LocalDate today = LocalDate.now();
        synchronized (me) {
            if (me.has("signInDate") && me.get("signInDate").getAsString().equals(today.toString())) {
                throw new BackendServer.ApiError(1, "already signed in today");
            }
            int days = signedDays(me, today);
            me.addProperty("gold", Store.number(me, "gold") + SIGN_IN_AWARDS[days]);
            me.addProperty("signInDays", days + 1);
            me.addProperty("signInDate", today.toString());
        }
        return null;
    }

    /** Keeps the call's fields (and the time) in the user's list. */
    static Object keep(BackendServer.Call call, String list, String... fields) throws BackendServer.ApiError {
        JsonObject me = call.me();
        JsonObject item = new JsonObject();
        for (String field : fields) {
            if (call.business.has(field)) {
                item.add(field, call.business.get(field));
            }
        }
        item.addProperty("time", System.currentTimeMillis());
        Store.append(me, list, item);
        return null;
    }
}
