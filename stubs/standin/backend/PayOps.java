/*
 * Stand-in backend operations for purchases: products (products.json: gems, VIP subscriptions), pay switch and
 * ways, orders (stored), verification of Play purchases (credits the order's user once: gold, or VIP days; a
 * balance change is pushed over the socket; the official account's IM pay message tells the buyer's app), the
 * Paytm order check, unlocking an anchor's private data for gold, and closing a robot's charge. No payment service
 * runs here: an order is paid only when a purchase of it is verified, and only a test's store can make one.
 */
package standin.backend;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.google.gson.JsonPrimitive;

import java.io.InputStream;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

final class PayOps {

    /** lookAnchorPrivateData: not enough gold, VIP needed (videos), cannot be unlocked (message shown). */
    static final int NO_GOLD = 3002003;
    static final int VIP_ONLY = 3002032;
    static final int REFUSED = 3002037;
    /** A verification or order check that fails. */
    static final int PAY_ERROR = 3003001;
    static final int BALANCE_CHANGED = 2004;

    private final BackendServer server;
    private final JsonObject data;
    /** orderId -> {orderId, userId, productId, buyGoodsType, payChannel, paid}; also in the user's "orders". */
    private final Map<String, JsonObject> orders = new ConcurrentHashMap<>();

    private PayOps(BackendServer server) {
        this.server = server;
        InputStream in = PayOps.class.getResourceAsStream("products.json");
        data = JsonParser.parseReader(new InputStreamReader(in, StandardCharsets.UTF_8)).getAsJsonObject();
        for (JsonElement way : data.getAsJsonArray("payWays")) {
            JsonObject w = way.getAsJsonObject();
            w.addProperty("icon", server.store.url(w.get("icon").getAsString()));
        }
    }

    static void register(BackendServer server) {
        PayOps ops = new PayOps(server);
        server.register("v.ms.moneyConfig", ops::products);
        server.register("v.o.queryPaySwitch", call -> ops.data.get("paySwitch"));
        server.register("v.o.queryPayWay", call -> ops.data.get("payWays"));
        server.register("v.o.createOrderNew", ops::createOrder);
        server.register("v.o.googleInAppCheck", call -> ops.verify(call, false));
        server.register("v.o.googleSubscriptionCheck", call -> ops.verify(call, true));
        server.register("v.o.queryOrderStatus", ops::orderStatus);
        server.register("v.o.lookAnchorPrivateData", PayOps::lookPrivateData);
        server.register("v.acti.userCloseCharge", PayOps::closeRobotCharge);
    }

    /** List<LiveProductItem>: type 2 the VIP subscriptions, else the gems; only configId's if given. */
    private Object products(BackendServer.Call call) {
        String configId = call.str("configId");
        List<JsonElement> list = new ArrayList<>();
        for (JsonElement item : data.getAsJsonArray(call.integer("type", 0) == 2 ? "subs" : "inApp")) {
            if (configId == null || configId.equals(item.getAsJsonObject().get("configId").getAsString())) {
                list.add(item);
            }
        }
        return list;
    }

    private JsonObject product(String configId, boolean subs) {
        for (JsonElement item : data.getAsJsonArray(subs ? "subs" : "inApp")) {
            if (item.getAsJsonObject().get("configId").getAsString().equals(configId)) {
                return item.getAsJsonObject();
            }
        }
        return null;
    }

    /** Order: a new unpaid order of the product goodsUniqueCode (buyGoodsType 1 = VIP) for the user. */
    private Object createOrder(BackendServer.Call call) throws BackendServer.ApiError {
        JsonObject user = call.me();
        boolean subs = call.integer("buyGoodsType", 0) == 1;
        JsonObject product = product(call.str("goodsUniqueCode"), subs);
        if (product == null) {
            throw new BackendServer.ApiError(PAY_ERROR, "unknown product");
        }
        String orderId = "o" + call.store.next();
        JsonObject order = new JsonObject();
        order.addProperty("orderId", orderId);
        order.add("userId", user.get("userId"));
        order.add("productId", product.get("configId"));
        order.addProperty("buyGoodsType", subs ? 1 : 0);
        order.addProperty("payChannel", call.str("payChannel"));
        order.addProperty("paid", false);
        orders.put(orderId, order);
        Store.append(user, "orders", order);

        JsonObject extra = new JsonObject();
        extra.addProperty("subUpGrade", 0);
        JsonObject reply = new JsonObject();
        reply.addProperty("orderId", orderId);
        if (call.integer("payWay", 0) != 0) {
            // a web payment: the recharge page of the order (no app token, so the app opens the page)
            String url = server.baseUrl() + "media/recharge.html?orderId=" + orderId;
            extra.addProperty("thirdOrderId", "t" + orderId);
            extra.add("thirdAmount", product.get("price"));
            extra.addProperty("thirdPayUrl", url);
            reply.addProperty("thirdPayUrl", url);
        }
        reply.addProperty("extra", extra.toString());
        return reply;
    }

    /**
     * A Play purchase (payToken) of the order named in the payload (extra {orderId, userId}) for its product:
     * the first verification credits the order's user (gems: gold; VIP: vipStatus and days), later ones nothing.
     */
    private Object verify(BackendServer.Call call, boolean subs) throws BackendServer.ApiError {
        JsonObject payload;
        try {
            payload = JsonParser.parseString(call.str("extra")).getAsJsonObject();
        } catch (RuntimeException e) {
            throw new BackendServer.ApiError(PAY_ERROR, "bad payload");
        }
        JsonObject order = payload.has("orderId") ? orders.get(payload.get("orderId").getAsString()) : null;
        String productId = call.str(subs ? "subscriptionId" : "payProductId");
        if (order == null || (order.get("buyGoodsType").getAsInt() == 1) != subs
                || !order.get("productId").getAsString().equals(productId) || call.str("payToken") == null) {
            throw new BackendServer.ApiError(PAY_ERROR, "purchase does not match an order");
        }
        JsonObject user = call.store.user(order.get("userId").getAsString());
        JsonObject product = product(productId, subs);
        synchronized (order) {
            if (order.get("paid").getAsBoolean()) {
                return null;
            }
            order.addProperty("paid", true);
            order.addProperty("payToken", call.str("payToken"));
        }
        synchronized (user) {
            if (subs) {
                long from = Math.max(System.currentTimeMillis(), expiry(user));
                long until = from + product.get("itemCount").getAsLong() * 24 * 3600 * 1000;
                user.addProperty("vipStatus", 1);
                user.addProperty("vipExpire",
                        new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.US).format(new Date(until)));
            } else {
                user.addProperty("gold", Store.number(user, "gold") + product.get("itemCount").getAsLong());
            }
        }
        if (!subs) {
            JsonObject change = new JsonObject();
            change.addProperty("userGold", Store.number(user, "gold"));
            server.push(user.get("id").getAsLong(), BALANCE_CHANGED, change);
        }
        tellPaid(user, order, product, subs);
        return null;
    }

    /** The official account's IM pay message (app:PayMsg, extra = {orderId, currency, amount, vip}) to the buyer. */
    private void tellPaid(JsonObject user, JsonObject order, JsonObject product, boolean vip) {
        JsonObject paid = new JsonObject();
        paid.add("orderId", order.get("orderId"));
        paid.addProperty("currency", "INR");
        paid.add("amount", product.get("price"));
        paid.addProperty("vip", vip);
        JsonObject content = new JsonObject();
        content.addProperty("extra", paid.toString());
        JsonObject message = new JsonObject();
        message.addProperty("from", ImOps.OFFICIAL_ID);
        message.addProperty("to", user.get("id").getAsString());
        message.addProperty("objectName", "app:PayMsg");
        message.add("content", content);
        server.admin("im", message);
    }

    private static long expiry(JsonObject user) {
        try {
            return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.US).parse(user.get("vipExpire").getAsString())
                    .getTime();
        } catch (Exception e) {
            return 0;
        }
    }

    /** A Paytm result's order (bizOrderId): success when it is paid. */
    private Object orderStatus(BackendServer.Call call) throws BackendServer.ApiError {
        JsonObject order = call.str("bizOrderId") == null ? null : orders.get(call.str("bizOrderId"));
        if (order == null || !order.get("paid").getAsBoolean()) {
            throw new BackendServer.ApiError(PAY_ERROR, "order not paid");
        }
        return order;
    }

    /**
     * Unlocks an anchor's private photo or video (the anchor's "secrets" entry secretId) for the user: videos need
     * VIP; the price is paid in gold once, then it stays unlocked (its id in the user's "unlockedSecrets").
     * Replies userCurGold.
     */
    private static Object lookPrivateData(BackendServer.Call call) throws BackendServer.ApiError {
        JsonObject user = call.me();
        JsonObject anchor = call.store.user(call.str("anchorUserId"));
        String secretId = call.str("secretId");
        JsonObject secret = null;
        if (anchor != null && anchor.has("secrets") && secretId != null) {
            for (JsonElement e : anchor.getAsJsonArray("secrets")) {
                if (secretId.equals(e.getAsJsonObject().get("id").getAsString())) {
                    secret = e.getAsJsonObject();
                }
            }
        }
        if (secret == null) {
            throw new BackendServer.ApiError(REFUSED, "This secret is no longer available");
        }
        synchronized (user) {
            JsonArray unlocked = Store.list(user, "unlockedSecrets");
            if (!unlocked.contains(new JsonPrimitive(secretId))) {
                boolean video = secret.has("type") && secret.get("type").getAsInt() == 1;
                if (video && Store.number(user, "vipStatus") != 1) {
                    throw new BackendServer.ApiError(VIP_ONLY, "VIP only");
                }
                long price = secret.has("price") ? secret.get("price").getAsLong() : 0;
                long gold = Store.number(user, "gold");
                if (gold < price) {
                    throw new BackendServer.ApiError(NO_GOLD, "Not enough diamonds");
                }
                user.addProperty("gold", gold - price);
                unlocked.add(secretId);
            }
            JsonObject reply = new JsonObject();
            reply.addProperty("userCurGold", Store.number(user, "gold"));
            return reply;
        }
    }

    /** The user closes a robot's charge prompts: kept on the user ("closedRobotCharges"). */
    private static Object closeRobotCharge(BackendServer.Call call) throws BackendServer.ApiError {
        JsonObject user = call.me();
        synchronized (user) {
            Store.list(user, "closedRobotCharges").add(call.str("robotUserId"));
        }
        return null;
    }
}
