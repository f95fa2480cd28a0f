/*
 * Stand-in backend operations for users: login (thirdAuth), profile lookup, account, level, config, checks.
 */
package standin.backend;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

final class UserOps {

    /** The highest level (the VIP centre's top grade). */
    static final int MAX_LEVEL = 10;
    /** The home screen's bottom tabs. */
    static final int HOME_TABS = 4;

    private UserOps() {
    }

    static void register(BackendServer server) {
        server.register("v.u.thirdAuth", UserOps::thirdAuth);
        server.register("v.u.queryUserVsid", UserOps::queryUserVsid);
        server.register("v.ac.getUserAccountDetail", UserOps::accountDetail);
        server.register("v.u.queryUserLevelDetail", UserOps::levelDetail);
        server.register("v.ms.config", UserOps::config);
        server.register("v.u.userCheck", UserOps::userCheck);
        server.register("v.a.getPageStyle", UserOps::pageStyle);
        server.register("v.acti.appEventInform", call -> HomeOps.keep(call, "events", "event", "extra"));
    }

    /** RegisterBean {token, userInfo}: the device's user, created on its first login. */
    static Object thirdAuth(BackendServer.Call call) {
        String appId = call.str("appId");
        JsonObject user = call.store.login(call.str("device") == null ? "" : call.str("device"),
                appId == null ? "milo" : appId);
        JsonObject bean = new JsonObject();
        bean.add("token", user.get("token"));
        bean.add("userInfo", user);
        return bean;
    }

    /** UserInfoBean of a user (the app's own or an anchor) by numeric id. */
    static Object queryUserVsid(BackendServer.Call call) throws BackendServer.ApiError {
        JsonObject user = call.store.user(call.str("vsId"));
        if (user == null) {
            throw new BackendServer.ApiError(1, "user not found");
        }
        return user;
    }

    /** AccountDetail: balance and VIP state. */
    static Object accountDetail(BackendServer.Call call) throws BackendServer.ApiError {
        JsonObject user = call.me();
        JsonObject detail = new JsonObject();
        detail.add("id", user.get("id"));
        detail.add("userId", user.get("userId"));
        detail.add("appId", user.get("appId"));
        detail.addProperty("gold", Store.number(user, "gold"));
        detail.addProperty("vipStatus", Store.number(user, "vipStatus"));
        JsonElement expire = user.get("vipExpire");
        if (expire != null && !expire.isJsonNull() && !expire.getAsString().isEmpty()) {
            detail.add("vipExpire", expire);
        }
        return detail;
    }

    /**
     * UserLevelBean from the user's level and experience (exp): going from grade g to g + 1 takes g * 100 exp, so
     * grade g starts at 50 * g * (g - 1) total exp.
     */
    static Object levelDetail(BackendServer.Call call) throws BackendServer.ApiError {
        JsonObject user = call.me();
        int grade = (int) Math.max(1, Math.min(MAX_LEVEL, Store.number(user, "level")));
        long total = Store.number(user, "exp");
        long current = Math.max(0, total - 50L * grade * (grade - 1));
        JsonObject level = new JsonObject();
        level.addProperty("grade", grade);
        level.addProperty("totalExp", total);
        level.addProperty("curExp", current);
        level.addProperty("upgradeExp", grade == MAX_LEVEL ? 0 : Math.max(0, grade * 100L - current));
        level.addProperty("nextGrade", grade == MAX_LEVEL ? "" : String.valueOf(grade + 1));
        return level;
    }

    /** The config keys as [{key, value}], or only the asked key. */
    static Object config(BackendServer.Call call) {
        String key = call.str("key");
        List<JsonObject> list = new ArrayList<>();
        for (Map.Entry<String, String> e : new TreeMap<>(call.store.config).entrySet()) {
            if (key == null || key.equals(e.getKey())) {
                JsonObject item = new JsonObject();
                item.addProperty("key", e.getKey());
                item.addProperty("value", e.getValue());
                list.add(item);
            }
        }
        return list;
    }

    /** UserCheckBean: white unless the user is blacklisted (field "black"). */
    static Object userCheck(BackendServer.Call call) throws BackendServer.ApiError {
        JsonObject user = call.me();
        JsonObject check = new JsonObject();
        check.addProperty("white", !(user.has("black") && user.get("black").getAsBoolean()));
        return check;
    }

    /** One TabBean per home tab. */
    static Object pageStyle(BackendServer.Call call) {
        List<JsonObject> tabs = new ArrayList<>();
        for (int i = 0; i < HOME_TABS; i++) {
            tabs.add(new JsonObject());
        }
        return tabs;
    }
}
