/*
 * Stand-in backend operations for calls: the link price, asking for / accepting / refusing / cancelling a link
 * (each link is a call on a channel: cname, liveId and an RTC token per side), the call callbacks (joined, left),
 * the random match (an online anchor not in a call, else error 30090020: the queue) and liking a match, the robot
 * call declined, the free call's top-up reminder, the user's score for the anchor after a call (kept on the
 * anchor). Each user's latest call is kept; the other side learns of it over the socket: incoming call (2007),
 * accepted (2008, to both sides), refused / cancelled (2006, reason 1 / 2), left (2005). An accepted, not free
 * call is paid by its user (not the anchor) by the minute from joining: gold goes down by the anchor's price
 * (2004); short of the next minute: 2009; out of gold: 2019 and the call ends.
 * Admin, for the anchor's side (anchors have no app here): POST /_admin/call {from, to?, lianmaiType?} the anchor
 * calls the user; /_admin/answer, /_admin/decline, /_admin/hangup {userId} the user (anchor) answers, declines or
 * leaves its call.
 */
package standin.backend;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.Collections;
import java.util.Map;
import java.util.WeakHashMap;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.ScheduledFuture;
import java.util.concurrent.TimeUnit;

public final class LiveOps {
    /** matchAnchor: no anchor free, the user waits in line. */
    public static final int IN_LINE = 30090020;
    static final int NO_CALL = 3009001;
    static final long DEFAULT_PRICE = 60;
    static final long MINUTE_MS = 60_000;

    static final int REQUEST_FOR_LIANM = 2007;
    static final int ACCEPTED_FOR_LIANM = 2008;
    static final int REJECTED_FOR_LIANM = 2006;
    static final int EXIT_CHANNEL = 2005;
    static final int BALANCE_CHANGED = 2004;
    static final int BALANCE_INSUFFICIENT = 2009;
    static final int LINK_ENDED = 2019;

    private final BackendServer server;
    private final Store store;
    private static final Map<BackendServer, LiveOps> OPS = Collections.synchronizedMap(new WeakHashMap<>());

    /** Numeric user id -> the user's latest call. */
    private final Map<Long, JsonObject> calls = new ConcurrentHashMap<>();
    private final Map<String, ScheduledFuture<?>> billing = new ConcurrentHashMap<>();
    private final ScheduledExecutorService clock = Executors.newSingleThreadScheduledExecutor(r -> {
        Thread t = new Thread(r, "live-billing");
        t.setDaemon(true);
        return t;
    });

    private LiveOps(BackendServer server) {
        this.server = server;
        this.store = server.store;
    }

    static void register(BackendServer server) {
        LiveOps ops = new LiveOps(server);
        OPS.put(server, ops);
        server.register("v.a.getLinkPrice", ops::linkPrice);
        server.register("v.r.requestLink", ops::requestLink);
        server.register("v.r.acceptLink", ops::acceptLink);
        server.register("v.r.refuseLink", ops::refuseLink);
        server.register("v.r.cancelLink", ops::cancelLink);
        server.register("v.r.appCallBackOneToOne", ops::callBack);
        server.register("v.r.matchAnchor", ops::matchAnchor);
        server.register("v.r.fainLink", ops::fainLink);
        server.register("v.acti.userRefuseVideoWithRobot", ops::robotRefused);
        server.register("v.a.huntCallRechargeRemind", ops::rechargeRemind);
        server.register("v.a.anchorAppraisal", ops::appraisal);
        server.registerAdmin("call", call -> ops.open(user(call, "from"), user(call, "to"),
                call.str("lianmaiType") == null ? "1" : call.str("lianmaiType"), "ringing"));
        server.registerAdmin("answer", call -> ops.accept(ops.openCall(user(call, "userId")), user(call, "userId")));
        server.registerAdmin("decline", call -> ops.refuse(ops.openCall(user(call, "userId")), user(call, "userId")));
        server.registerAdmin("hangup", call -> ops.cancel(ops.openCall(user(call, "userId")), user(call, "userId")));
    }

    /** The user's latest call (a copy), or null: {cname, liveId, caller, callee, lianmaiType, state, joined, left, tokens}. */
    public static JsonObject call(BackendServer server, String idOrUserId) {
        JsonObject user = server.store.user(idOrUserId);
        JsonObject call = user == null ? null : OPS.get(server).calls.get(user.get("id").getAsLong());
        if (call == null) {
            return null;
        }
        synchronized (call) {
            return call.deepCopy();
        }
    }

    /** PriceBean {price}: the anchor's price per minute. */
    Object linkPrice(BackendServer.Call call) throws BackendServer.ApiError {
        JsonObject user = known(call.str("userId"));
        JsonObject bean = new JsonObject();
        bean.addProperty("price", price(user));
        return bean;
    }

    /** RequestLinkBean {token, cname, liveId}: the user calls linkUserId, who is rung. */
    Object requestLink(BackendServer.Call call) throws BackendServer.ApiError {
        JsonObject me = call.me();
        JsonObject link = open(me, known(call.str("linkUserId")), "1", "ringing");
        return grant(link, me);
    }

    /** LinkSuccessBean {token, cname, liveId}: the user answers linkUserId's call. */
    Object acceptLink(BackendServer.Call call) throws BackendServer.ApiError {
        JsonObject me = call.me();
        JsonObject link = find(me, call.str("cname"));
        accept(link, me);
        return grant(link, me);
    }

    Object refuseLink(BackendServer.Call call) throws BackendServer.ApiError {
        JsonObject me = call.me();
        refuse(find(me, call.str("cname")), me);
        return null;
    }

    /** Ends the user's call with linkUserId, if there is one. */
    Object cancelLink(BackendServer.Call call) throws BackendServer.ApiError {
        JsonObject me = call.me();
        JsonObject link = openCall(me);
        if (link != null && isParty(link, known(call.str("linkUserId")))) {
            cancel(link, me);
        }
        return null;
    }

    /** The user joined (eventType 1) or left (2) the channel cname. */
    Object callBack(BackendServer.Call call) throws BackendServer.ApiError {
        JsonObject me = call.me();
        JsonObject link = calls.get(me.get("id").getAsLong());
        if (link == null || !link.get("cname").getAsString().equals(call.str("cname"))) {
            return null;
        }
        if ("1".equals(call.str("eventType"))) {
            synchronized (link) {
                link.getAsJsonArray("joined").add(me.get("id").getAsLong());
            }
            startBilling(link);
        } else if ("2".equals(call.str("eventType"))) {
            synchronized (link) {
                link.getAsJsonArray("left").add(me.get("id").getAsLong());
            }
            cancel(link, me);
        }
        return null;
    }

    /** MatchAnchorBean: a call on a new channel with an online anchor who is in no call; none: the queue. */
    Object matchAnchor(BackendServer.Call call) throws BackendServer.ApiError {
        JsonObject me = call.me();
        JsonObject anchor = null;
        synchronized (this) {
            long last = Store.number(me, "lastMatch");
            for (JsonObject a : store.anchors()) {
                if (Store.number(a, "status") == 0 && openCall(a) == null && (anchor == null
                        || (Store.number(anchor, "id") <= last && Store.number(a, "id") > last))) {
                    anchor = a;
                }
            }
            if (anchor == null) {
                throw new BackendServer.ApiError(IN_LINE, "all anchors are busy, you are in line");
            }
            me.add("lastMatch", anchor.get("id"));
        }
        JsonObject link = open(me, anchor, "1", "matched");
        JsonObject bean = new JsonObject();
        bean.addProperty("matchResult", true);
        bean.add("userId", me.get("userId"));
        bean.add("appId", me.get("appId"));
        bean.add("cname", link.get("cname"));
        bean.add("liveId", link.get("liveId"));
        bean.add("token", link.getAsJsonObject("tokens").get(me.get("id").getAsString()));
        bean.addProperty("linkUid", anchor.get("id").getAsString());
        bean.add("linkUserId", anchor.get("userId"));
        bean.add("linkAppId", anchor.get("appId"));
        bean.add("linkName", anchor.get("nickname"));
        bean.add("linKPortraitUrl", anchor.get("headImg"));
        bean.addProperty("linkVideoAddress", "");
        bean.add("linkAge", anchor.get("age"));
        return bean;
    }

    /** The user likes the match on channel cname: it becomes a paid call. */
    Object fainLink(BackendServer.Call call) throws BackendServer.ApiError {
        JsonObject me = call.me();
        JsonObject link = find(me, call.str("cname"));
        synchronized (link) {
            link.addProperty("state", "accepted");
        }
        startBilling(link);
        return null;
    }

    /** The robot call the user declined, kept on the user as "robotRefusals". */
    Object robotRefused(BackendServer.Call call) throws BackendServer.ApiError {
        JsonObject me = call.me();
        JsonObject r = new JsonObject();
        r.addProperty("robotAppId", call.str("robotAppId"));
        r.addProperty("robotUserId", call.str("robotUserId"));
        r.addProperty("time", System.currentTimeMillis());
        Store.append(me, "robotRefusals", r);
        return null;
    }

    /** The free call's user is asked to top up: kept on the anchor as "rechargeReminds". */
    Object rechargeRemind(BackendServer.Call call) throws BackendServer.ApiError {
        JsonObject anchor = known(call.str("anchorUserId"));
        JsonObject r = new JsonObject();
        r.addProperty("userUserId", call.str("userUserId"));
        r.addProperty("time", System.currentTimeMillis());
        Store.append(anchor, "rechargeReminds", r);
        return null;
    }

    /** The user's score (0-5) for the anchor after a call, kept on the anchor as "appraisals". */
    Object appraisal(BackendServer.Call call) throws BackendServer.ApiError {
        JsonObject anchor = known(call.str("anchorUid"));
        JsonObject r = new JsonObject();
        r.addProperty("userUid", call.str("userUid"));
        r.addProperty("score", call.integer("score", 0));
        r.addProperty("type", call.integer("type", 0));
        Store.append(anchor, "appraisals", r);
        return null;
    }

    /** A new call from caller to callee; the callee is rung (a match rings no one). */
    JsonObject open(JsonObject caller, JsonObject callee, String lianmaiType, String state) throws BackendServer.ApiError {
        if (caller == null || callee == null) {
            throw new BackendServer.ApiError(NO_CALL, "user not found");
        }
        long n = store.next();
        JsonObject link = new JsonObject();
        link.addProperty("cname", "live" + n + "_" + Long.toHexString(System.nanoTime()));
        link.addProperty("liveId", String.valueOf(n));
        link.add("caller", caller.get("id"));
        link.add("callee", callee.get("id"));
        link.addProperty("lianmaiType", lianmaiType);
        link.addProperty("state", state);
        link.add("joined", new JsonArray());
        link.add("left", new JsonArray());
        JsonObject tokens = new JsonObject();
        tokens.addProperty(caller.get("id").getAsString(), "rtc-" + n + "-" + caller.get("id").getAsString());
        tokens.addProperty(callee.get("id").getAsString(), "rtc-" + n + "-" + callee.get("id").getAsString());
        link.add("tokens", tokens);
        calls.put(caller.get("id").getAsLong(), link);
        calls.put(callee.get("id").getAsLong(), link);
        if ("ringing".equals(state)) {
            JsonObject ring = new JsonObject();
            ring.add("appId", caller.get("appId"));
            ring.add("cname", link.get("cname"));
            ring.addProperty("uid", caller.get("id").getAsString());
            ring.addProperty("lianmaiType", lianmaiType);
            push(callee, REQUEST_FOR_LIANM, ring);
        }
        return link;
    }

    /** The callee answers: both sides get the channel to join (2008). */
    JsonObject accept(JsonObject link, JsonObject callee) throws BackendServer.ApiError {
        if (link == null || !"ringing".equals(link.get("state").getAsString())) {
            throw new BackendServer.ApiError(NO_CALL, "no call to answer");
        }
        synchronized (link) {
            link.addProperty("state", "accepted");
        }
        JsonObject caller = other(link, callee);
        push(caller, ACCEPTED_FOR_LIANM, accepted(link, caller, callee));
        push(callee, ACCEPTED_FOR_LIANM, accepted(link, callee, caller));
        startBilling(link);
        return link;
    }

    /** The callee declines: the caller gets reason 1. */
    JsonObject refuse(JsonObject link, JsonObject callee) throws BackendServer.ApiError {
        if (link == null) {
            throw new BackendServer.ApiError(NO_CALL, "no call");
        }
        end(link);
        push(other(link, callee), REJECTED_FOR_LIANM, rejected(callee, 1));
        return link;
    }

    /** A side ends the call: before the answer the other gets reason 2, after it the channel's end (2005). */
    JsonObject cancel(JsonObject link, JsonObject who) throws BackendServer.ApiError {
        if (link == null || "ended".equals(link.get("state").getAsString())) {
            return link;
        }
        boolean answered = !"ringing".equals(link.get("state").getAsString());
        end(link);
        JsonObject other = other(link, who);
        if (answered) {
            JsonObject exit = new JsonObject();
            exit.add("cname", link.get("cname"));
            push(other, EXIT_CHANNEL, exit);
        } else {
            push(other, REJECTED_FOR_LIANM, rejected(who, 2));
        }
        return link;
    }

    private void end(JsonObject link) {
        synchronized (link) {
            link.addProperty("state", "ended");
        }
        ScheduledFuture<?> f = billing.remove(link.get("cname").getAsString());
        if (f != null) {
            f.cancel(false);
        }
    }

    /** Bills the paying side of an accepted, not free call by the minute once it has joined. */
    private void startBilling(JsonObject link) {
        JsonObject payer = payer(link);
        String cname = link.get("cname").getAsString();
        boolean joined = false;
        synchronized (link) {
            for (JsonElement id : link.getAsJsonArray("joined")) {
                joined |= payer != null && id.getAsLong() == payer.get("id").getAsLong();
            }
        }
        if (!joined || !"accepted".equals(link.get("state").getAsString())
                || "0".equals(link.get("lianmaiType").getAsString()) || billing.containsKey(cname)) {
            return;
        }
        long price = price(other(link, payer));
        billing.put(cname, clock.scheduleAtFixedRate(() -> charge(link, payer, price), 0, MINUTE_MS, TimeUnit.MILLISECONDS));
    }

    private void charge(JsonObject link, JsonObject payer, long price) {
        if (!"accepted".equals(link.get("state").getAsString())) {
            return;
        }
        long gold;
        boolean paid;
        synchronized (payer) {
            gold = Store.number(payer, "gold");
            paid = gold >= price;
            if (paid) {
                gold -= price;
                payer.addProperty("gold", gold);
            }
        }
        if (!paid) {
            JsonObject anchor = other(link, payer);
            end(link);
            JsonObject ended = new JsonObject();
            ended.add("linkAppId", anchor.get("appId"));
            ended.add("linkUserId", anchor.get("userId"));
            push(payer, LINK_ENDED, ended);
            return;
        }
        JsonObject changed = new JsonObject();
        changed.addProperty("userGold", gold);
        push(payer, BALANCE_CHANGED, changed);
        if (gold < price) {
            JsonObject low = new JsonObject();
            low.addProperty("countDown", MINUTE_MS / 1000);
            low.addProperty("userGold", gold);
            push(payer, BALANCE_INSUFFICIENT, low);
        }
    }

    private JsonObject accepted(JsonObject link, JsonObject to, JsonObject about) {
        JsonObject m = new JsonObject();
        m.add("cname", link.get("cname"));
        m.add("token", link.getAsJsonObject("tokens").get(to.get("id").getAsString()));
        m.addProperty("uid", to.get("id").getAsLong());
        m.add("appId", about.get("appId"));
        m.add("headImg", about.get("headImg"));
        m.add("nickname", about.get("nickname"));
        m.add("userId", about.get("userId"));
        m.addProperty("age", Store.number(about, "age"));
        m.addProperty("otherUid", about.get("id").getAsString());
        return m;
    }

    private static JsonObject rejected(JsonObject who, int reason) {
        JsonObject m = new JsonObject();
        m.addProperty("reason", reason);
        m.add("linkUserId", who.get("userId"));
        return m;
    }

    private static JsonObject grant(JsonObject link, JsonObject me) {
        JsonObject bean = new JsonObject();
        bean.add("token", link.getAsJsonObject("tokens").get(me.get("id").getAsString()));
        bean.add("cname", link.get("cname"));
        bean.add("liveId", link.get("liveId"));
        return bean;
    }

    /** The user's call on cname (or, without cname, the call it is in); error if none is open. */
    private JsonObject find(JsonObject me, String cname) throws BackendServer.ApiError {
        JsonObject link = openCall(me);
        if (link == null || (cname != null && !cname.isEmpty() && !cname.equals(link.get("cname").getAsString()))) {
            throw new BackendServer.ApiError(NO_CALL, "no such call");
        }
        return link;
    }

    private JsonObject openCall(JsonObject user) {
        JsonObject link = user == null ? null : calls.get(user.get("id").getAsLong());
        return link == null || "ended".equals(link.get("state").getAsString()) ? null : link;
    }

    private static boolean isParty(JsonObject link, JsonObject user) {
        long id = user.get("id").getAsLong();
        return link.get("caller").getAsLong() == id || link.get("callee").getAsLong() == id;
    }

    private JsonObject other(JsonObject link, JsonObject user) {
        long id = user.get("id").getAsLong();
        return store.user(String.valueOf(link.get("caller").getAsLong() == id
                ? link.get("callee").getAsLong() : link.get("caller").getAsLong()));
    }

    /** The side that pays: the one that is no anchor. */
    private JsonObject payer(JsonObject link) {
        JsonObject caller = store.user(link.get("caller").getAsString());
        return isAnchor(caller) ? other(link, caller) : caller;
    }

    private static boolean isAnchor(JsonObject user) {
        return "3".equals(user.get("role").getAsString());
    }

    private static long price(JsonObject user) {
        return user.has("price") ? Store.number(user, "price") : DEFAULT_PRICE;
    }

    private JsonObject known(String idOrUserId) throws BackendServer.ApiError {
        JsonObject user = store.user(idOrUserId);
        if (user == null) {
            throw new BackendServer.ApiError(NO_CALL, "user not found");
        }
        return user;
    }

    /** The user an admin call names under key; the last one logged in when it names none. */
    private static JsonObject user(BackendServer.Call call, String key) {
        String id = call.str(key);
        return id == null ? call.store.lastLogin() : call.store.user(id);
    }

    private void push(JsonObject user, int msgType, JsonObject content) {
        server.push(user.get("id").getAsLong(), msgType, content);
    }

}
