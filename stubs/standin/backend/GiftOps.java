/*
 * Stand-in backend operations for gifts: the goods list (goods.json) and sending a gift, which takes the
 * sender's gold and pushes the special-effect gift (2003) to the receiver and the sender, and the new balance
 * (2004) to the sender.
 */
package standin.backend;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;
import java.util.Collections;

final class GiftOps {

    /** The balance does not cover it (the app opens the top-up then). */
    static final int GOLD_NOT_ENOUGH = 3002003;
    static final int SPECIAL_EFFECT_GIFT = 2003;
    static final int BALANCE_CHANGED = 2004;

    private GiftOps() {
    }

    static void register(BackendServer server) {
        JsonArray goods = new JsonArray();
        JsonArray data = JsonParser.parseReader(new InputStreamReader(
                GiftOps.class.getResourceAsStream("goods.json"), StandardCharsets.UTF_8)).getAsJsonArray();
        for (JsonElement e : data) {
            JsonObject g = e.getAsJsonObject();
            g.addProperty("url", server.store.url(g.get("url").getAsString()));
            g.addProperty("effect", server.store.url(g.get("effect").getAsString()));
            JsonObject entry = new JsonObject();
            entry.add("goodsDto", g);
            goods.add(entry);
        }
        server.register("v.g.queryGoodsReleaseList", call -> goods);
        server.register("v.g.sendGift", call -> send(server, goods, call));
    }

    /** Takes price x goodsNum gold from the sender, then pushes the effect; replies {userCurGold}. */
    static Object send(BackendServer server, JsonArray goods, BackendServer.Call call) throws BackendServer.ApiError {
        JsonObject sender = call.me();
        JsonObject receiver = call.store.user(call.str("receiverUserId"));
        JsonObject item = null;
        for (JsonElement e : goods) {
            JsonObject g = e.getAsJsonObject().getAsJsonObject("goodsDto");
            if (g.get("id").getAsString().equals(call.str("goodsId"))) {
                item = g;
            }
        }
        if (receiver == null || item == null) {
            throw new BackendServer.ApiError(1, "no such receiver or goods");
        }
        int num = Math.max(1, call.integer("goodsNum", 1));
        long gold;
        synchronized (sender) {
            gold = Store.number(sender, "gold") - item.get("price").getAsLong() * num;
            if (gold < 0) {
                throw new BackendServer.ApiError(GOLD_NOT_ENOUGH, "gold not enough");
            }
            sender.addProperty("gold", gold);
        }
        JsonObject effect = new JsonObject();
        effect.add("senderHeadImage", sender.get("headImg"));
        effect.add("senderNickName", sender.get("nickname"));
        effect.add("senderUserId", sender.get("userId"));
        effect.add("receiverNickName", receiver.get("nickname"));
        effect.add("goodsName", item.get("name"));
        effect.addProperty("goodsNum", num);
        effect.addProperty("goodsId", item.get("id").getAsLong());
        server.push(receiver.get("id").getAsLong(), SPECIAL_EFFECT_GIFT, effect);
        if (receiver != sender) {
            server.push(sender.get("id").getAsLong(), SPECIAL_EFFECT_GIFT, effect);
        }
        server.push(sender.get("id").getAsLong(), BALANCE_CHANGED, Collections.singletonMap("userGold", gold));
        return Collections.singletonMap("userCurGold", gold);
    }
}
