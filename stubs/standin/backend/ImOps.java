/*
 * Stand-in backend operations for chat: the IM token (addImUser), the official account's messages and what users
 * write it, robot messages read, users' online states; and the IM server side the RongCloud IM stand-in talks to
 * (rong.connect / rong.send / rong.pull: each user's inbox, kept on the user as "imInbox", handed out by long
 * polling). Admin: POST /_admin/im {from, to?, objectName?, content} delivers a message to a user's IM client as
 * from's (an anchor or the official account "999999999"; the sender's info is attached as the app server does for
 * its anchors); POST /_admin/official {content} adds an official message.
 */
package standin.backend;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;

final class ImOps {
    /** The IM id of the official account. */
    static final String OFFICIAL_ID = "999999999";
    /** RongCloud's "token incorrect". */
    static final int TOKEN_INCORRECT = 31004;
    private static final long MAX_WAIT_MS = 20_000;

    /** IM token -> IM user id (the user's numeric id). */
    private final Map<String, String> tokens = new ConcurrentHashMap<>();
    private final List<JsonObject> official = new ArrayList<>();
    /** Inboxes of ids that are no user of the store (the official account). */
    private final Map<String, JsonObject> others = new ConcurrentHashMap<>();
    private final Store store;

    private ImOps(Store store) {
        this.store = store;
        addOfficial("Welcome to Milo! Meet people from all over the world and chat face to face.");
    }

    static void register(BackendServer server) {
        ImOps ops = new ImOps(server.store);
        server.register("v.video.message.MessageService.addImUser", ops::addImUser);
        server.register("v.video.message.MessageService.getOfficialList", ops::officialList);
        server.register("v.video.message.MessageService.imMessageAdd", ops::imMessageAdd);
        server.register("v.video.message.MessageService.userReadAngleMessage", ops::readAngleMessage);
        server.register("v.a.batchQueryRoleAndStateInfo", ops::roleAndState);
        server.register("rong.connect", ops::connect);
        server.register("rong.send", ops::send);
        server.register("rong.pull", ops::pull);
        server.registerAdmin("im", ops::deliverAdmin);
        server.registerAdmin("official", call -> {
            ops.addOfficial(call.str("content"));
            return null;
        });
    }

    /** IMUserTokenBean {imToken}: a new IM token for the user. */
    Object addImUser(BackendServer.Call call) throws BackendServer.ApiError {
        JsonObject user = call.me();
        String token = "rong-" + user.get("id").getAsString() + "-" + UUID.randomUUID();
        tokens.put(token, user.get("id").getAsString());
        JsonObject bean = new JsonObject();
        bean.addProperty("imToken", token);
        return bean;
    }

    /** The official messages newer than maxId, oldest first, at most pageSize. */
    Object officialList(BackendServer.Call call) {
        int maxId = call.integer("maxId", 0);
        int size = call.integer("pageSize", 20);
        List<JsonObject> list = new ArrayList<>();
        synchronized (official) {
            for (JsonObject m : official) {
                if (m.get("id").getAsInt() > maxId && list.size() < size) {
                    list.add(m);
                }
            }
        }
        return list;
    }

    private void addOfficial(String content) {
        synchronized (official) {
            JsonObject m = new JsonObject();
            m.addProperty("id", official.size() + 1);
            m.addProperty("content", content);
            official.add(m);
        }
    }

    /** What a user (uid = numeric id) wrote to the official account, kept on the user as "imMessages". */
    Object imMessageAdd(BackendServer.Call call) throws BackendServer.ApiError {
        JsonObject user = store.user(call.str("uid"));
        if (user == null) {
            throw new BackendServer.ApiError(1, "user not found");
        }
        JsonObject m = new JsonObject();
        m.addProperty("content", call.str("content"));
        m.addProperty("time", System.currentTimeMillis());
        Store.append(user, "imMessages", m);
        return null;
    }

    /** A robot message the user has read, kept on the user as "readAngleMessages". */
    Object readAngleMessage(BackendServer.Call call) throws BackendServer.ApiError {
        JsonObject user = call.me();
        JsonObject m = new JsonObject();
        m.addProperty("msgId", call.str("msgId"));
        m.addProperty("angleUserId", call.str("angleUserId"));
        Store.append(user, "readAngleMessages", m);
        return null;
    }

    /** Role and online state (the user's status) of each id of the comma list. */
    Object roleAndState(BackendServer.Call call) {
        List<JsonObject> list = new ArrayList<>();
        String ids = call.str("ids");
        for (String id : ids == null ? new String[0] : ids.split(",")) {
            JsonObject user = store.user(id.trim());
            if (user == null) {
                continue;
            }
            JsonObject info = new JsonObject();
            info.addProperty("id", id.trim());
            info.addProperty("role", "3".equals(user.get("role").getAsString()) ? "1" : "0");
            info.addProperty("state", String.valueOf(Store.number(user, "status")));
            info.addProperty("grade", Store.number(user, "level"));
            info.addProperty("affinity", "0");
            info.addProperty("timeStr", "");
            list.add(info);
        }
        return list;
    }

    /** {userId, time}: whose the token is, and the server's clock. */
    Object connect(BackendServer.Call call) throws BackendServer.ApiError {
        JsonObject reply = new JsonObject();
        reply.addProperty("userId", owner(call));
        reply.addProperty("time", System.currentTimeMillis());
        return reply;
    }

    /** Puts the message into the target's inbox: {uid, sentTime}. */
    Object send(BackendServer.Call call) throws BackendServer.ApiError {
        String from = owner(call);
        JsonObject target = inbox(call.str("targetId"));
        if (target == null) {
            throw new BackendServer.ApiError(1, "no such user");
        }
        return deliver(from, target, call.str("conversationType"), call.str("objectName"), call.str("content"));
    }

    /** The messages of the caller's inbox after seq "after"; waits up to "wait" ms for one. */
    Object pull(BackendServer.Call call) throws BackendServer.ApiError {
        JsonObject user = inbox(owner(call));
        long after = Long.parseLong(call.str("after") == null ? "0" : call.str("after"));
        long end = System.currentTimeMillis() + Math.min(MAX_WAIT_MS, call.integer("wait", 0));
        synchronized (user) {
            while (true) {
                List<JsonObject> list = new ArrayList<>();
                if (user.has("imInbox")) {
                    for (JsonElement e : user.getAsJsonArray("imInbox")) {
                        if (e.getAsJsonObject().get("seq").getAsLong() > after) {
                            list.add(e.getAsJsonObject());
                        }
                    }
                }
                long left = end - System.currentTimeMillis();
                if (!list.isEmpty() || left <= 0) {
                    return list;
                }
                try {
                    user.wait(left);
                } catch (InterruptedException e) {
                    Thread.currentThread().interrupt();
                    return list;
                }
            }
        }
    }

    /** Admin: a message to a user's IM client as from's; content = the message's fields (JSON). */
    Object deliverAdmin(BackendServer.Call call) throws BackendServer.ApiError {
        String from = call.str("from");
        JsonObject to = call.str("to") == null ? store.lastLogin() : inbox(call.str("to"));
        if (from == null || to == null) {
            throw new BackendServer.ApiError(1, "from and a user to deliver to are needed");
        }
        JsonElement c = call.business.get("content");
        JsonObject content = c == null ? new JsonObject()
                : c.isJsonObject() ? c.getAsJsonObject() : JsonParser.parseString(c.getAsString()).getAsJsonObject();
        JsonObject sender = store.user(from);
        if (!content.has("user") && sender != null) {
            JsonObject info = new JsonObject();
            info.addProperty("id", from);
            info.add("name", sender.get("nickname"));
            info.add("portrait", sender.get("headImg"));
            content.add("user", info);
        }
        String objectName = call.str("objectName") == null ? "RC:TxtMsg" : call.str("objectName");
        return deliver(from, to, "private", objectName, content.toString());
    }

    private JsonObject deliver(String from, JsonObject to, String type, String objectName, String content) {
        JsonObject m = new JsonObject();
        m.addProperty("seq", store.next());
        m.addProperty("uid", UUID.randomUUID().toString());
        m.addProperty("senderUserId", from);
        m.addProperty("targetId", to.get("id").getAsString());
        m.addProperty("conversationType", type == null ? "private" : type);
        m.addProperty("objectName", objectName);
        m.addProperty("content", content);
        m.addProperty("sentTime", System.currentTimeMillis());
        synchronized (to) {
            Store.append(to, "imInbox", m);
            to.notifyAll();
        }
        JsonObject reply = new JsonObject();
        reply.add("uid", m.get("uid"));
        reply.add("sentTime", m.get("sentTime"));
        return reply;
    }

    /** The IM user id of the call's token. */
    private String owner(BackendServer.Call call) throws BackendServer.ApiError {
        String id = call.str("token") == null ? null : tokens.get(call.str("token"));
        if (id == null) {
            throw new BackendServer.ApiError(TOKEN_INCORRECT, "token incorrect");
        }
        return id;
    }

    /** The holder of an IM id's inbox: its user, or for the official account an object of its own. */
    private JsonObject inbox(String id) {
        if (id == null) {
            return null;
        }
        JsonObject user = store.user(id);
        if (user != null) {
            return user;
        }
        if (!OFFICIAL_ID.equals(id)) {
            return null;
        }
        return others.computeIfAbsent(id, k -> {
            JsonObject o = new JsonObject();
            o.addProperty("id", k);
            return o;
        });
    }

}
