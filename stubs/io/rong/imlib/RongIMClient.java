/*
 * Stand-in for RongCloud IMLib's client, io.rong.imlib.RongIMClient (RongCloud's SDK is served by no registry): an IM
 * client on this machine. It connects with a token to the IM server side of the backend stand-in (ImOps; its address
 * is the setting im.server.url of app_config.properties, in place of the navigation and file hosts the app names),
 * keeps the user's conversations and messages in memory (kept across reconnects of the same user), sends messages
 * (uploading a picked image to the server's file store first), receives by long polling, counts unread messages and
 * hands each received message to the receive listener. Message contents go over the wire as the JSON of their
 * fields under their @MessageTag object name. Callbacks and listeners run on the main thread.
 */
package io.rong.imlib;

import android.content.Context;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import com.google.gson.Gson;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Properties;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import io.rong.imlib.model.Conversation;
import io.rong.imlib.model.Message;
import io.rong.imlib.model.MessageContent;
import io.rong.imlib.model.UserInfo;
import io.rong.message.ImageMessage;
import io.rong.message.RecallNotificationMessage;
import io.rong.message.TextMessage;
import io.rong.message.UnknownMessage;

public class RongIMClient {
    private static final String TAG = "RongIMClient";
    /** How long the server holds a poll that finds no message. */
    private static final int PULL_WAIT_MS = 10_000;
    private static final int RETRY_MS = 2_000;
    private static final Gson GSON = new Gson();
    private static final Map<String, Class<? extends MessageContent>> TYPES = new ConcurrentHashMap<>();
    private static final RongIMClient INSTANCE = new RongIMClient();

    static {
        // Only these three of the SDK's built-in object names are known at the start. Any other
        // built-in type, such as voice, decodes as UnknownMessage until registerMessageType adds
        // it, whereas the SDK knows all of its own types.
        TYPES.put("RC:TxtMsg", TextMessage.class);
        TYPES.put("RC:ImgMsg", ImageMessage.class);
        TYPES.put("RC:RcNtf", RecallNotificationMessage.class);
    }

    public enum ConnectionErrorCode {
        /** The server does not know the token. */
        RC_CONN_TOKEN_INCORRECT,
        /** The server could not be reached within the connect's time limit. */
        RC_CONNECT_TIMEOUT
    }

    public enum DatabaseOpenStatus {
        DATABASE_OPEN_SUCCESS
    }

    /**
     * There are only two codes here: a refusal of any kind is RC_MSG_SEND_FAILED. The SDK reports
     * the cause with a code of its own, such as not being in the group.
     */
    public enum ErrorCode {
        /** Not connected, or the server could not be reached. */
        RC_NET_UNAVAILABLE,
        /** The server refused the message. */
        RC_MSG_SEND_FAILED
    }

    public abstract static class ConnectCallback {
        public abstract void onSuccess(String userId);

        public abstract void onError(ConnectionErrorCode code);

        public abstract void onDatabaseOpened(DatabaseOpenStatus status);
    }

    public interface OnReceiveMessageListener {
        /** A received message; left = how many of the same batch follow. */
        boolean onReceived(Message message, int left);
    }

    public abstract static class ResultCallback<T> {
        public abstract void onSuccess(T t);

        public abstract void onError(ErrorCode errorCode);
    }

    /** What the IMKit part follows: a message stored or changed; any change of conversations or unread counts. */
    public interface StoreListener {
        void onMessage(Message message);

        void onChanged();
    }

    private static final class ServerError extends Exception {
        ServerError(int code, String message) {
            super(code + " " + message);
        }
    }

    private final ExecutorService io = Executors.newSingleThreadExecutor(r -> {
        Thread t = new Thread(r, "rong-io");
        t.setDaemon(true);
        return t;
    });
    private final List<StoreListener> listeners = new CopyOnWriteArrayList<>();
    private final Map<String, Conversation> conversations = new HashMap<>();
    private final Map<String, List<Message>> messages = new HashMap<>();
    private Context context;
    private String server;
    private Handler main;
    /** Bumped by init, connect and disconnect: the workers of an older one stop and their results are dropped. */
    private volatile int generation;
    private volatile String token;
    private volatile boolean connected;
    private volatile long lastSeq;
    private String userId;
    private String storeOwner;
    private int nextMessageId = 1;
    private long deltaTime;
    private OnReceiveMessageListener receiveListener;

    public static RongIMClient getInstance() {
        return INSTANCE;
    }

    public static void registerMessageType(Class<? extends MessageContent> type) throws AnnotationNotFoundException {
        MessageTag tag = type.getAnnotation(MessageTag.class);
        if (tag == null) {
            throw new AnnotationNotFoundException(type.getName() + " has no @MessageTag");
        }
        TYPES.put(tag.value(), type);
    }

    /** The content as it goes over the wire. */
    public static String encode(MessageContent content) {
        return GSON.toJson(content);
    }

    /** The content of a wire message; an unregistered type gives an UnknownMessage. */
    public static MessageContent decode(String objectName, String json) {
        Class<? extends MessageContent> type = objectName == null ? null : TYPES.get(objectName);
        if (type == null) {
            return new UnknownMessage();
        }
        // kept in a variable: javac 17 runs out of memory inferring `return GSON.fromJson(json, type)`
        MessageContent content = GSON.fromJson(json, type);
        return content;
    }

    private static int flagOf(MessageContent content) {
        MessageTag tag = content == null ? null : content.getClass().getAnnotation(MessageTag.class);
        return tag == null ? MessageTag.NONE : tag.flag();
    }

    /** Starts over: forgets connection, messages and listeners (RongIM.init). */
    public void init(Context context) {
        this.context = context.getApplicationContext() == null ? context : context.getApplicationContext();
        this.server = setting("im.server.url");
        this.main = new Handler(Looper.getMainLooper());
        generation++;
        token = null;
        connected = false;
        userId = null;
        storeOwner = null;
        lastSeq = 0;
        nextMessageId = 1;
        conversations.clear();
        messages.clear();
        listeners.clear();
        receiveListener = null;
    }

    /** Difference of this device's clock to the server's, in ms. */
    public long getDeltaTime() {
        return deltaTime;
    }

    public String getCurrentUserId() {
        return userId;
    }

    public boolean isConnected() {
        return connected;
    }

    public void setOnReceiveMessageListener(OnReceiveMessageListener listener) {
        receiveListener = listener;
    }

    public void addStoreListener(StoreListener listener) {
        listeners.add(listener);
    }

    public void removeStoreListener(StoreListener listener) {
        listeners.remove(listener);
    }

    /** Connects; timeLimit in seconds, 0 = keep trying while the server cannot be reached. */
    public void connect(final String token, int timeLimit, final ConnectCallback callback) {
        final int gen = ++generation;
        connected = false;
        final long deadline = timeLimit > 0 ? System.currentTimeMillis() + timeLimit * 1000L : Long.MAX_VALUE;
        final JsonObject business = new JsonObject();
        business.addProperty("token", token);
        io.execute(() -> {
            while (gen == generation) {
                try {
                    final JsonObject data = call("rong.connect", business).getAsJsonObject();
                    onMain(gen, () -> connected(gen, token, data, callback));
                    return;
                } catch (ServerError e) {
                    // Any refusal by the server, whatever its code, is reported as
                    // RC_CONN_TOKEN_INCORRECT. The SDK tells other refusals apart, such as an
                    // expired token or a blocked user.
                    onMain(gen, () -> callback.onError(ConnectionErrorCode.RC_CONN_TOKEN_INCORRECT));
                    return;
                } catch (IOException e) {
                    if (System.currentTimeMillis() > deadline) {
                        onMain(gen, () -> callback.onError(ConnectionErrorCode.RC_CONNECT_TIMEOUT));
                        return;
                    }
                    pause(RETRY_MS);
                }
            }
        });
    }

    private void connected(int gen, String token, JsonObject data, ConnectCallback callback) {
        String id = data.get("userId").getAsString();
        // Connecting as a different user discards the previous user's conversations and messages,
        // so switching back finds them gone. The SDK keeps a separate local database for each user
        // and reopens it.
        if (!id.equals(storeOwner)) {
            conversations.clear();
            messages.clear();
            lastSeq = 0;
            storeOwner = id;
        }
        this.token = token;
        userId = id;
        deltaTime = System.currentTimeMillis() - data.get("time").getAsLong();
        connected = true;
        callback.onDatabaseOpened(DatabaseOpenStatus.DATABASE_OPEN_SUCCESS);
        callback.onSuccess(id);
        Thread poller = new Thread(() -> poll(gen, token), "rong-poll");
        poller.setDaemon(true);
        poller.start();
    }

    public void disconnect() {
        generation++;
        connected = false;
    }

    /** Ends the session; the user's messages stay for the next connect. */
    public void logout() {
        disconnect();
        token = null;
    }

    private void poll(int gen, String token) {
        long after = lastSeq;
        while (gen == generation) {
            try {
                JsonObject business = new JsonObject();
                business.addProperty("token", token);
                business.addProperty("after", after);
                business.addProperty("wait", PULL_WAIT_MS);
                final List<JsonObject> batch = new ArrayList<>();
                for (JsonElement e : call("rong.pull", business).getAsJsonArray()) {
                    batch.add(e.getAsJsonObject());
                    after = Math.max(after, e.getAsJsonObject().get("seq").getAsLong());
                }
                if (!batch.isEmpty()) {
                    onMain(gen, () -> received(batch));
                }
            } catch (ServerError e) {
                Log.w(TAG, "poll refused: " + e.getMessage());
                onMain(gen, () -> connected = false);
                return;
            } catch (IOException e) {
                pause(RETRY_MS);
            }
        }
    }

    private void received(List<JsonObject> batch) {
        for (int i = 0; i < batch.size(); i++) {
            JsonObject item = batch.get(i);
            lastSeq = Math.max(lastSeq, item.get("seq").getAsLong());
            String sender = item.get("senderUserId").getAsString();
            Conversation.ConversationType type = Conversation.ConversationType.valueOf(
                    item.get("conversationType").getAsString().toUpperCase(java.util.Locale.US));
            String objectName = item.get("objectName").getAsString();
            MessageContent content = decode(objectName, item.get("content").getAsString());
            Message message = Message.obtain(type == Conversation.ConversationType.PRIVATE ? sender
                    : item.get("targetId").getAsString(), type, content);
            message.setSenderUserId(sender);
            message.setMessageDirection(Message.MessageDirection.RECEIVE);
            message.setSentStatus(Message.SentStatus.SENT);
            message.setSentTime(item.get("sentTime").getAsLong());
            int flag = flagOf(content);
            if ((flag & MessageTag.ISPERSISTED) != 0) {
                keep(message, flag == MessageTag.ISCOUNTED);
            }
            if (receiveListener != null) {
                receiveListener.onReceived(message, batch.size() - 1 - i);
            }
        }
    }

    /** Stores a message of the current user and tells the listeners. */
    private void keep(Message message, boolean unread) {
        // Ids come from an in-memory counter that init restarts at 1, so unlike the SDK's database
        // ids they do not stay the same across app runs.
        message.setMessageId(nextMessageId++);
        String key = key(message.getConversationType(), message.getTargetId());
        List<Message> list = messages.get(key);
        if (list == null) {
            list = new ArrayList<>();
            messages.put(key, list);
        }
        list.add(message);
        Conversation conversation = conversations.get(key);
        if (conversation == null) {
            conversation = new Conversation(message.getConversationType(), message.getTargetId());
            conversations.put(key, conversation);
        }
        if (conversation.getLatestMessage() == null || message.getSentTime() >= conversation.getSentTime()) {
            conversation.setLatestMessage(message);
        }
        if (unread) {
            conversation.setUnreadMessageCount(conversation.getUnreadMessageCount() + 1);
        }
        for (StoreListener l : listeners) {
            l.onMessage(message);
        }
        changed();
    }

    private void changed() {
        for (StoreListener l : listeners) {
            l.onChanged();
        }
    }

    /**
     * Sends: the message is stored as SENDING (onAttached), an image is uploaded first, then the server takes it
     * (SENT with the server's sent time, onSuccess) or it fails (FAILED, onError). userInfo = the sender's info to
     * attach, or null.
     */
    public void sendMessage(final Message message, UserInfo userInfo, final IRongCallback.ISendMessageCallback callback) {
        final MessageContent content = message.getContent();
        if (userInfo != null && content.getUserInfo() == null) {
            content.setUserInfo(userInfo);
        }
        message.setMessageDirection(Message.MessageDirection.SEND);
        message.setSenderUserId(userId);
        message.setSentStatus(Message.SentStatus.SENDING);
        message.setSentTime(System.currentTimeMillis());
        if ((flagOf(content) & MessageTag.ISPERSISTED) != 0) {
            keep(message, false);
        }
        if (callback != null) {
            callback.onAttached(message);
        }
        final int gen = generation;
        final String token = this.token;
        if (!connected) {
            sent(message, ErrorCode.RC_NET_UNAVAILABLE, callback);
            return;
        }
        io.execute(() -> {
            ErrorCode error = null;
            try {
                if (content instanceof ImageMessage && ((ImageMessage) content).getRemoteUri() == null) {
                    ((ImageMessage) content).setRemoteUri(upload(((ImageMessage) content).getLocalUri()));
                }
                JsonObject business = new JsonObject();
                business.addProperty("token", token);
                business.addProperty("conversationType", message.getConversationType().getName());
                business.addProperty("targetId", message.getTargetId());
                business.addProperty("objectName", message.getObjectName());
                business.addProperty("content", encode(content));
                message.setSentTime(call("rong.send", business).getAsJsonObject().get("sentTime").getAsLong());
            } catch (ServerError e) {
                error = ErrorCode.RC_MSG_SEND_FAILED;
            } catch (IOException e) {
                error = ErrorCode.RC_NET_UNAVAILABLE;
            }
            final ErrorCode failure = gen == generation ? error : ErrorCode.RC_NET_UNAVAILABLE;
            post(() -> sent(message, failure, callback));
        });
    }

    private void sent(Message message, ErrorCode error, IRongCallback.ISendMessageCallback callback) {
        if (error == null) {
            message.setSentStatus(Message.SentStatus.SENT);
        } else {
            message.setSentStatus(Message.SentStatus.FAILED);
        }
        if (message.getMessageId() > 0) {
            for (StoreListener l : listeners) {
                l.onMessage(message);
            }
            changed();
        }
        if (callback != null) {
            if (error == null) {
                callback.onSuccess(message);
            } else {
                callback.onError(message, error);
            }
        }
    }

    /** Puts the file into the server's file store; its address there. */
    private Uri upload(Uri local) throws IOException {
        byte[] data;
        try (InputStream in = context.getContentResolver().openInputStream(local)) {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buf = new byte[8192];
            for (int n; (n = in.read(buf)) > 0; ) {
                out.write(buf, 0, n);
            }
            data = out.toByteArray();
        }
        String path = local.getLastPathSegment();
        String name = "im/" + userId + "-" + System.currentTimeMillis()
                + (path != null && path.contains(".") ? path.substring(path.lastIndexOf('.')) : "");
        HttpURLConnection c = (HttpURLConnection) new URL(server + "oss/" + name).openConnection();
        try {
            c.setRequestMethod("PUT");
            c.setDoOutput(true);
            try (OutputStream out = c.getOutputStream()) {
                out.write(data);
            }
            if (c.getResponseCode() != 200) {
                throw new IOException("upload refused: " + c.getResponseCode());
            }
        } finally {
            c.disconnect();
        }
        return Uri.parse(server + "media/" + name);
    }

    public void insertOutgoingMessage(Conversation.ConversationType type, String targetId, Message.SentStatus sentStatus,
                                      MessageContent content, long sentTime, ResultCallback<Message> callback) {
        Message message = Message.obtain(targetId, type, content);
        message.setMessageDirection(Message.MessageDirection.SEND);
        message.setSenderUserId(userId);
        message.setSentStatus(sentStatus);
        message.setSentTime(sentTime);
        keep(message, false);
        if (callback != null) {
            callback.onSuccess(message);
        }
    }

    public void insertIncomingMessage(Conversation.ConversationType type, String targetId, String senderUserId,
                                      Message.ReceivedStatus receivedStatus, MessageContent content,
                                      ResultCallback<Message> callback) {
        Message message = Message.obtain(targetId, type, content);
        message.setMessageDirection(Message.MessageDirection.RECEIVE);
        message.setSenderUserId(senderUserId);
        message.setSentStatus(Message.SentStatus.RECEIVED);
        message.setSentTime(System.currentTimeMillis());
        keep(message, flagOf(content) == MessageTag.ISCOUNTED && !receivedStatus.isRead());
        if (callback != null) {
            callback.onSuccess(message);
        }
    }

    /** The conversation's messages, oldest first. */
    public List<Message> getHistoryMessages(Conversation.ConversationType type, String targetId) {
        // The whole history comes back at once and synchronously. The SDK's history call takes an
        // oldest message id and a count, and pages back from there.
        List<Message> list = messages.get(key(type, targetId));
        return list == null ? new ArrayList<>() : new ArrayList<>(list);
    }

    /** The conversations of these types, latest first. */
    public List<Conversation> getConversationList(Conversation.ConversationType... types) {
        // Conversations are ordered by latest time only. The SDK puts conversations marked as top
        // ahead of the rest.
        List<Conversation.ConversationType> wanted = Arrays.asList(types);
        List<Conversation> list = new ArrayList<>();
        for (Conversation c : conversations.values()) {
            if (wanted.contains(c.getConversationType())) {
                list.add(c);
            }
        }
        list.sort((a, b) -> Long.compare(b.getSentTime(), a.getSentTime()));
        return list;
    }

    public int getTotalUnreadCount(Conversation.ConversationType... types) {
        int total = 0;
        for (Conversation c : getConversationList(types)) {
            total += c.getUnreadMessageCount();
        }
        return total;
    }

    public void clearMessagesUnreadStatus(Conversation.ConversationType type, String targetId) {
        Conversation conversation = conversations.get(key(type, targetId));
        if (conversation != null && conversation.getUnreadMessageCount() > 0) {
            conversation.setUnreadMessageCount(0);
            changed();
        }
    }

    public void removeConversation(Conversation.ConversationType type, String targetId) {
        String key = key(type, targetId);
        // The conversation's messages are deleted as well. The SDK's removeConversation only drops
        // the conversation from the list and keeps its messages.
        if (conversations.remove(key) != null) {
            messages.remove(key);
            changed();
        }
    }

    /** Runs on the main thread: at once when already there. */
    public void post(Runnable task) {
        if (Looper.myLooper() == Looper.getMainLooper()) {
            task.run();
        } else {
            main.post(task);
        }
    }

    private void onMain(final int gen, final Runnable task) {
        main.post(() -> {
            if (gen == generation) {
                task.run();
            }
        });
    }

    private static String key(Conversation.ConversationType type, String targetId) {
        return type.name() + ":" + targetId;
    }

    private JsonElement call(String op, JsonObject business) throws IOException, ServerError {
        if (server == null) {
            throw new IOException("no im.server.url setting");
        }
        HttpURLConnection c = (HttpURLConnection) new URL(server).openConnection();
        try {
            c.setRequestMethod("POST");
            c.setDoOutput(true);
            c.setConnectTimeout(5_000);
            c.setReadTimeout(PULL_WAIT_MS + 10_000);
            c.setRequestProperty("appId", op);
            c.setRequestProperty("Content-Type", "application/json");
            JsonObject body = new JsonObject();
            body.add("business", business);
            try (OutputStream out = c.getOutputStream()) {
                out.write(body.toString().getBytes(StandardCharsets.UTF_8));
            }
            try (InputStream in = c.getInputStream()) {
                JsonObject reply = JsonParser.parseReader(new InputStreamReader(in, StandardCharsets.UTF_8)).getAsJsonObject();
                if (!reply.get("success").getAsBoolean()) {
                    throw new ServerError(reply.get("code").getAsInt(), reply.get("message").getAsString());
                }
                return reply.get("data");
            }
        } finally {
            c.disconnect();
        }
    }

    private static String setting(String key) {
        Properties p = new Properties();
        try (InputStream in = RongIMClient.class.getClassLoader().getResourceAsStream("app_config.properties")) {
            if (in != null) {
                p.load(in);
            }
        } catch (IOException ignored) {
            // no setting
        }
        return p.getProperty(key);
    }

    private static void pause(long ms) {
        try {
            Thread.sleep(ms);
        } catch (InterruptedException e) {
            Thread.currentThread().interrupt();
        }
    }
}
