/*
 * Stand-in for the app's message socket server (port 8888): frames of the app's message protocol.
 * A frame is magic 0xCC 0xCC, int32 total length, version 1, uint16 command, uint16 sequence, 4 reserved bytes,
 * the JSON body (TEA-encrypted with the session key, except auth and the replies to auth and heartbeat) and a
 * CRC-16/CCITT-FALSE over everything but the magic and the CRC, all big-endian.
 * Auth (1) is checked against the user's token and answered (0x8001) with a fresh session key; a second session
 * of the same user kicks the first (code 5). Heartbeats (2) are answered (0x8002). Pushes (0x0999) carry
 * {msgId, droppable, msgType, content}; the client acks them (0x8999) with the msgId.
 */
package standin.backend;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.miterix.hayya.message.security.CRC16Util;
import com.miterix.hayya.message.security.TeaUtil;

import java.io.EOFException;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.ByteBuffer;
import java.nio.charset.StandardCharsets;
import java.security.SecureRandom;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.atomic.AtomicInteger;

public final class SocketServer {

    public static final int PORT = 8888;

    static final int AUTH = 1;
    static final int HEARTBEAT = 2;
    static final int PUSH = 0x0999;
    static final int AUTH_REPLY = 0x8001;
    static final int HEARTBEAT_REPLY = 0x8002;
    static final int PUSH_ACK = 0x8999;

    private static final int HEADER = 15;
    private static final SecureRandom RANDOM = new SecureRandom();

    private final BackendServer backend;
    private final ServerSocket server;
    private final Thread accept;
    private final Set<Session> sessions = ConcurrentHashMap.newKeySet();
    private final Map<Long, Session> online = new ConcurrentHashMap<>();
    /** Message ids stay unique across restarts of the stand-in, as the client keeps the ids it has seen. */
    private final String msgIdPrefix = "m" + Long.toHexString(System.nanoTime()) + "-";
    private final AtomicInteger msgIds = new AtomicInteger();
    private final AtomicInteger sequence = new AtomicInteger();

    private SocketServer(BackendServer backend) throws IOException {
        this.backend = backend;
        server = new ServerSocket();
        server.setReuseAddress(true);
        server.bind(new InetSocketAddress(InetAddress.getByName("127.0.0.1"), PORT));
        accept = new Thread(this::acceptLoop, "socket-standin-accept");
        accept.setDaemon(true);
        accept.start();
    }

    static SocketServer start(BackendServer backend) {
        try {
            return new SocketServer(backend);
        } catch (IOException e) {
            throw new IllegalStateException("socket stand-in could not start on " + PORT, e);
        }
    }

    /** Sends a push (command 0x0999) of msgType with this content to the user's connection. */
    boolean push(long userId, int msgType, String content) {
        Session session = online.get(userId);
        if (session == null) {
            return false;
        }
        JsonObject push = new JsonObject();
        String msgId = msgIdPrefix + msgIds.incrementAndGet();
        push.addProperty("msgId", msgId);
        push.addProperty("droppable", false);
        push.addProperty("msgType", msgType);
        push.addProperty("content", content);
        session.pending.add(msgId);
        return session.send(frame(PUSH, encrypt(push.toString(), session.key)));
    }

    /** True while the user has an authenticated connection. */
    public boolean isOnline(long userId) {
        return online.containsKey(userId);
    }

    /** Heartbeats received on the user's current connection (0 when offline). */
    public int heartbeats(long userId) {
        Session session = online.get(userId);
        return session == null ? 0 : session.heartbeats.get();
    }

    /** Pushes sent to the user's current connection and not acknowledged yet (0 when offline). */
    public int unacked(long userId) {
        Session session = online.get(userId);
        return session == null ? 0 : session.pending.size();
    }

    /** Closes the user's connection from the server side, as a server restart or a network loss would. */
    public boolean drop(long userId) {
        Session session = online.get(userId);
        if (session == null) {
            return false;
        }
        session.close();
        return true;
    }

    /** A well-formed frame for the user's connection: a push body is encrypted with the session key. */
    public byte[] frame(long userId, int code, String json) {
        Session session = online.get(userId);
        return frame(code, code == PUSH ? encrypt(json, session.key) : json.getBytes(StandardCharsets.UTF_8));
    }

    /** Writes raw bytes to the user's connection (for frames built or damaged by a test). */
    public boolean send(long userId, byte[] bytes) {
        Session session = online.get(userId);
        return session != null && session.send(bytes);
    }

    void stop() {
        try {
            server.close();
        } catch (IOException ignored) {
            // closing anyway
        }
        for (Session session : sessions) {
            session.close();
        }
        try {
            accept.join(5000); // the port is free once the thread blocked in accept has let go of it
        } catch (InterruptedException e) {
            Thread.currentThread().interrupt();
        }
    }

    private void acceptLoop() {
        while (!server.isClosed()) {
            try {
                Socket socket = server.accept();
                Session session = new Session(socket);
                sessions.add(session);
                Thread reader = new Thread(session::readLoop, "socket-standin-session");
                reader.setDaemon(true);
                reader.start();
            } catch (IOException e) {
                if (!server.isClosed()) {
                    System.out.println("[socket] accept failed: " + e);
                }
            }
        }
    }

    /** One client connection. */
    private final class Session {
        final Socket socket;
        final Set<String> pending = ConcurrentHashMap.newKeySet();
        final AtomicInteger heartbeats = new AtomicInteger();
        volatile long userId = -1;
        volatile String key;

        Session(Socket socket) {
            this.socket = socket;
        }

        void readLoop() {
            try {
                InputStream in = socket.getInputStream();
                while (true) {
                    byte[] head = readFully(in, HEADER);
                    int length = ByteBuffer.wrap(head).getInt(2);
                    if (length < HEADER + 2 || length > 1 << 20) {
                        throw new IOException("bad frame length " + length);
                    }
                    byte[] frame = new byte[length];
                    System.arraycopy(head, 0, frame, 0, HEADER);
                    System.arraycopy(readFully(in, length - HEADER), 0, frame, HEADER, length - HEADER);
                    handle(frame);
                }
            } catch (IOException e) {
                close();
            }
        }

        private void handle(byte[] frame) {
            int n = frame.length;
            byte[] crc = CRC16Util.crc16(frame, 2, n - 4);
            if ((frame[0] & 0xFF) != 0xCC || (frame[1] & 0xFF) != 0xCC || crc[0] != frame[n - 2] || crc[1] != frame[n - 1]) {
                System.out.println("[socket] dropped a damaged frame");
                return;
            }
            int code = ((frame[7] & 0xFF) << 8) | (frame[8] & 0xFF);
            byte[] body = new byte[n - HEADER - 2];
            System.arraycopy(frame, HEADER, body, 0, body.length);
            if (code == AUTH) {
                auth(JsonParser.parseString(new String(body, StandardCharsets.UTF_8)).getAsJsonObject());
                return;
            }
            if (key == null) {
                return;
            }
            String json = decrypt(body, key);
            if (json == null) {
                System.out.println("[socket] dropped a frame not encrypted with the session key");
            } else if (code == HEARTBEAT) {
                heartbeats.incrementAndGet();
                send(frame(HEARTBEAT_REPLY, "{}".getBytes(StandardCharsets.UTF_8)));
            } else if (code == PUSH_ACK) {
                pending.remove(JsonParser.parseString(json).getAsJsonObject().get("msgId").getAsString());
            }
        }

        private void auth(JsonObject body) {
            JsonObject user = backend.store.user(body.has("userId") ? body.get("userId").getAsString() : null);
            JsonObject reply = new JsonObject();
            if (user == null || !user.has("token") || !body.has("token")
                    || !user.get("token").getAsString().equals(body.get("token").getAsString())) {
                reply.addProperty("authed", false);
                reply.addProperty("code", 2);
                send(frame(AUTH_REPLY, reply.toString().getBytes(StandardCharsets.UTF_8)));
                return;
            }
            userId = user.get("id").getAsLong();
            key = newKey();
            Session previous = online.put(userId, this);
            if (previous != null && previous != this) {
                JsonObject kicked = new JsonObject();
                kicked.addProperty("authed", false);
                kicked.addProperty("code", 5);
                previous.send(frame(AUTH_REPLY, kicked.toString().getBytes(StandardCharsets.UTF_8)));
                previous.close();
            }
            reply.addProperty("authed", true);
            reply.addProperty("encryKey", key);
            reply.addProperty("code", 0);
            send(frame(AUTH_REPLY, reply.toString().getBytes(StandardCharsets.UTF_8)));
        }

        synchronized boolean send(byte[] bytes) {
            try {
                OutputStream out = socket.getOutputStream();
                out.write(bytes);
                out.flush();
                return true;
            } catch (IOException e) {
                close();
                return false;
            }
        }

        void close() {
            online.remove(userId, this);
            sessions.remove(this);
            try {
                socket.close();
            } catch (IOException ignored) {
                // closed anyway
            }
        }
    }

    private byte[] frame(int code, byte[] body) {
        int length = HEADER + body.length + 2;
        ByteBuffer buffer = ByteBuffer.allocate(length);
        buffer.put((byte) 0xCC).put((byte) 0xCC).putInt(length).put((byte) 1);
        buffer.putShort((short) code).putShort((short) (sequence.incrementAndGet() % 65534 + 1)).putInt(0);
        buffer.put(body);
        byte[] frame = buffer.array();
        byte[] crc = CRC16Util.crc16(frame, 2, length - 4);
        frame[length - 2] = crc[0];
        frame[length - 1] = crc[1];
        return frame;
    }

    private static byte[] readFully(InputStream in, int length) throws IOException {
        byte[] bytes = new byte[length];
        for (int read = 0; read < length; ) {
            int n = in.read(bytes, read, length - read);
            if (n < 0) {
                throw new EOFException();
            }
            read += n;
        }
        return bytes;
    }

    private static String newKey() {
        String chars = "ABCDEFGHIJKLMNOPQRSTUVWXYZabcdefghijklmnopqrstuvwxyz0123456789";
        StringBuilder key = new StringBuilder();
        for (int i = 0; i < 16; i++) {
            key.append(chars.charAt(RANDOM.nextInt(chars.length())));
        }
        return key.toString();
    }

    // The protocol's cipher: the app's own TEA (TeaUtil), on the session key's bytes.

    static byte[] encrypt(String json, String key) {
        return TeaUtil.encrypt(json.getBytes(StandardCharsets.UTF_8), key.getBytes(StandardCharsets.UTF_8));
    }

    /** The text, or null when the body is not a whole cipher of this key. */
    static String decrypt(byte[] body, String key) {
        byte[] plain = TeaUtil.decrypt(body, key.getBytes(StandardCharsets.UTF_8));
        return plain.length == 0 ? null : new String(plain, StandardCharsets.UTF_8);
    }
}
