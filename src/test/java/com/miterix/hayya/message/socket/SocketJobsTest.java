/*
 * Exercises the socket service end to end. setUp starts a backend with its socket server, logs a
 * user into the store and saves the login. It also zeroes UserSession's timestamps, registers this
 * test on the default EventBus and closes any connection left open. Each test connects through
 * TestSupport.connectSocket, has the server push messages or send raw frames, and checks what the
 * app posts. The two subscribers collect EventBusBaseData events and StatusCode values, and the
 * helpers count them or wait for them.
 */
package com.miterix.hayya.message.socket;

import static com.miterix.milo.TestSupport.connectSocket;
import static com.miterix.milo.TestSupport.storeLogin;
import static com.miterix.milo.TestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Application;

import com.alibaba.android.arouter.launcher.ARouter;
import com.dynamicload.framework.util.AppContextHolder;
import com.google.gson.JsonObject;
import com.miterix.hayya.message.connection.MessageClient;
import com.miterix.milo.common.user.AppConfig;
import com.miterix.milo.common.user.UserManager;
import com.miterix.milo.common.user.UserSession;
import com.miterix.service.data.EventBusBaseData;
import com.miterix.service.message.ISocketService;
import com.miterix.service.message.StatusCode;
import com.miterix.service.router.ServiceRouter;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import standin.backend.BackendServer;
import standin.backend.SocketServer;

/**
 * The realtime socket's jobs, through ISocketService as ServiceRouter hands it out, against the socket server
 * stand-in. Receivers run on the socket's callback thread, so the tests wait for what they post.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class SocketJobsTest {
    /**
     * The frame type statusFrame passes to server.frame when building push frames.
     */
    private static final int PUSH = 0x0999;

    /**
     * Copy-on-write lists, because the subscribers add from the socket's callback thread while the
     * test thread iterates them.
     */
    private final List<EventBusBaseData> events = new CopyOnWriteArrayList<>();
    private final List<Integer> statuses = new CopyOnWriteArrayList<>();
    private BackendServer backend;
    private SocketServer server;
    private ISocketService socket;
    /**
     * The account id from login, used as the key for every per-user query and push on the server.
     */
    private long userId;

    @Before
    public void setUp() {
        Application app = RuntimeEnvironment.getApplication();
        AppContextHolder.setContext(app);
        ARouter.init(app);
        backend = BackendServer.start();
        server = backend.socket();
        JsonObject user = backend.store.login("socket-test", AppConfig.getAppId());
        userId = user.get("id").getAsLong();
        storeLogin(user);
        // Zeroed so the incoming-call test can tell that its handler ran when lastLoginTime
        // becomes positive.
        UserSession.lastLoginTime = UserSession.lastSyncTime = UserSession.lastUpdateTime = UserSession.lastRequestTime = 0;
        EventBus.getDefault().register(this);
        socket = ServiceRouter.getService(ISocketService.class);
        socket.disconnectSocket(); // closes a connection an earlier test may have left (the client is process-wide)
    }

    @After
    public void tearDown() {
        // Disconnects first, then unregisters and stops the backend, the reverse of setUp's order.
        socket.disconnectSocket();
        EventBus.getDefault().unregister(this);
        backend.stop();
    }

    @Subscribe
    public void onEvent(EventBusBaseData data) {
        // With no thread mode given, EventBus calls this on the posting thread, here the socket's
        // callback thread.
        events.add(data);
    }

    @Subscribe
    public void onStatus(StatusCode code) {
        // Stores only the numeric status, so tests compare raw codes.
        statuses.add(code.getStatus());
    }

    @Test
    public void connectAuthenticatesAndKeepsTheHeartbeat() throws Exception {
        connectSocket(backend, userId);
        assertTrue(MessageClient.getInstance().isConnected());
        waitFor("connected status", () -> statuses.contains(10002));
        // A count above one shows the client kept beating after the first heartbeat.
        waitFor("the next heartbeat", () -> server.heartbeats(userId) > 1);
    }

    @Test
    public void closeDisconnectsAndStaysClosed() throws Exception {
        connectSocket(backend, userId);
        socket.disconnectSocket();
        waitFor("the server sees the close", () -> !server.isOnline(userId));
        assertFalse(MessageClient.getInstance().isConnected());
        waitFor("disconnected status", () -> statuses.contains(10001));
        // Waits 1.5 s of real time to check that no reconnect follows a deliberate close, unlike
        // the dropped connection in the next test.
        Thread.sleep(1500);
        assertFalse(server.isOnline(userId));
    }

    @Test
    public void reconnectsAfterTheServerDropsTheConnection() throws Exception {
        connectSocket(backend, userId);
        // The server closes the connection from its side; the test then waits for the client to
        // come back on its own.
        assertTrue(server.drop(userId));
        waitFor("disconnected status", () -> statuses.contains(10001));
        waitFor("authenticated again", () -> server.heartbeats(userId) > 0);
        assertTrue(MessageClient.getInstance().isConnected());
    }

    @Test
    public void balancePushUpdatesTheStoredGold() throws Exception {
        connectSocket(backend, userId);
        assertTrue(backend.push(userId, 2004, "{\"userGold\":120}"));
        // The getBeanChange event shows the 2004 push was handled; the gold is then read back from
        // the saved registration.
        awaitEvent(EventBusBaseData.getBeanChange);
        assertEquals(120, storedGold());
        // 120 counts as a balance rise, so exactly one AccountBalanceChanged is posted.
        assertEquals(1, count(EventBusBaseData.AccountBalanceChanged));
        // unacked reaching 0 means the client acknowledged the push to the server.
        waitFor("push acknowledged", () -> server.unacked(userId) == 0);

        // less gold is stored too, but is no balance rise
        assertTrue(backend.push(userId, 2004, "{\"userGold\":50}"));
        waitFor("stored gold 50", () -> storedGold() == 50);
        // Still 1: the drop from 120 to 50 is stored but posts no second AccountBalanceChanged.
        assertEquals(1, count(EventBusBaseData.AccountBalanceChanged));
    }

    @Test
    public void callAnchorAndGiftPushesReachTheirHandlers() throws Exception {
        connectSocket(backend, userId);
        // the incoming call's handler stamps its 3 s window, then opens the room through IArgoraService
        backend.push(userId, 2007, "{\"appId\":\"milo\",\"cname\":\"ch7\",\"uid\":\"20001\",\"lianmaiType\":\"1\"}");
        // lastLoginTime was zeroed in setUp, so a positive value shows the 2007 handler ran.
        waitFor("incoming call handled", () -> UserSession.lastLoginTime > 0);

        backend.push(userId, 2008, "{\"cname\":\"ch8\",\"token\":\"rtc8\",\"uid\":20001,\"appId\":\"milo\","
                + "\"headImg\":\"/media/a.png\",\"nickname\":\"Anna\",\"userId\":\"a20001\",\"age\":22,\"otherUid\":\"10001\"}");
        // The handler renames and retypes fields: cname arrives as channel, and the numeric uid
        // and age come back as the strings "20001" and "22".
        EventBusBaseData accepted = awaitEvent(EventBusBaseData.LINKEVENT2008);
        assertEquals("ch8", accepted.map.get("channel"));
        assertEquals("rtc8", accepted.map.get("token"));
        assertEquals("20001", accepted.map.get("uid"));
        assertEquals("22", accepted.map.get("age"));
        assertEquals("10001", accepted.map.get("otherUid"));

        backend.push(userId, 2006, "{\"reason\":1,\"linkUserId\":\"a20001\"}");
        EventBusBaseData rejected = awaitEvent(EventBusBaseData.RejectedForLianM2006);
        assertEquals("1", rejected.map.get("reason"));
        assertEquals("a20001", rejected.map.get("linkUserId"));

        backend.push(userId, 2005, "{\"cname\":\"ch8\"}");
        assertEquals("ch8", awaitEvent(EventBusBaseData.ExitChannelMessage2005).map.get("cname"));
        backend.push(userId, 2019, "{\"linkAppId\":\"milo\",\"linkUserId\":\"a20001\"}");
        assertEquals("a20001", awaitEvent(EventBusBaseData.message2019).map.get("linkUserId"));

        backend.push(userId, 2012, "{\"appId\":\"milo\",\"id\":\"20001\",\"status\":\"2\",\"userId\":\"a20001\"}");
        EventBusBaseData status = awaitEvent(EventBusBaseData.anchorStatusUpdate);
        assertEquals("2", status.map.get("status"));
        assertEquals("a20001", status.map.get("userId"));

        backend.push(userId, 2003, "{\"senderHeadImage\":\"/media/a.png\",\"senderNickName\":\"Anna\",\"senderUserId\":\"a20001\","
                + "\"receiverNickName\":\"Me\",\"goodsName\":\"Rose\",\"goodsNum\":3,\"goodsId\":7}");
        // Gift fields are renamed: senderNickName becomes sendUserName, goodsNum giftCuont,
        // goodsId giftId and goodsName giftName, with the numbers as strings.
        EventBusBaseData gift = awaitEvent(EventBusBaseData.SpecialEffectGift);
        assertEquals("Anna", gift.map.get("sendUserName"));
        assertEquals("3", gift.map.get("giftCuont"));
        assertEquals("7", gift.map.get("giftId"));
        assertEquals("Rose", gift.map.get("giftName"));
        // All seven pushes of this test must be acknowledged.
        waitFor("pushes acknowledged", () -> server.unacked(userId) == 0);
    }

    @Test
    public void damagedShortAndRepeatedFramesAreDropped() throws Exception {
        connectSocket(backend, userId);
        // badMagic has its first byte zeroed and badCrc has the low bit of its last byte flipped.
        // Neither may produce an event.
        byte[] badMagic = statusFrame("m-1", "bad-magic");
        badMagic[0] = 0;
        byte[] badCrc = statusFrame("m-2", "bad-crc");
        badCrc[badCrc.length - 1] ^= 1;
        byte[] tooShort = {(byte) 0xCC, (byte) 0xCC, 0, 0, 0, 10, 1, 0x09, (byte) 0x99, 0, 1, 0, 0, 0, 0};
        byte[] good = statusFrame("m-3", "good");
        // good is sent twice with the same msgId m-3, so the second copy is a repeat.
        for (byte[] frame : new byte[][]{badMagic, badCrc, tooShort, good, good, statusFrame("m-4", "last")}) {
            assertTrue(server.send(userId, frame));
        }
        // every receiver handles a frame before the next one is read: "last" matches "good" only once the
        // repeated "good" was dropped by all of them
        waitFor("the last frame, the repeated one dropped", () -> statusCount("last") > 0 && statusCount("last") == statusCount("good"));
        // Neither altered frame was delivered, and the connection survived all the bad ones.
        assertEquals(0, statusCount("bad-magic") + statusCount("bad-crc"));
        assertTrue(MessageClient.getInstance().isConnected());
    }

    /**
     * Builds a push with msgType 2012 whose content is itself a JSON string, with the status as
     * given and the msgId used to spot repeats. server.frame wraps it for this user.
     */
    private byte[] statusFrame(String msgId, String status) {
        JsonObject content = new JsonObject();
        content.addProperty("appId", "milo");
        content.addProperty("id", "20001");
        content.addProperty("userId", "a20001");
        content.addProperty("status", status);
        JsonObject push = new JsonObject();
        push.addProperty("msgId", msgId);
        push.addProperty("msgType", 2012);
        push.addProperty("content", content.toString());
        return server.frame(userId, PUSH, push.toString());
    }

    private long storedGold() {
        // Reads the gold from the registration bean saved by UserManager, loaded afresh on each
        // call.
        return UserManager.loadRegisterBean(RuntimeEnvironment.getApplication()).userInfo.gold;
    }

    private int count(String key) {
        int n = 0;
        for (EventBusBaseData e : events) {
            // Counts events by KEY alone and ignores every other key.
            n += key.equals(e.KEY) ? 1 : 0;
        }
        return n;
    }

    private int statusCount(String status) {
        int n = 0;
        for (EventBusBaseData e : events) {
            // Counts only anchorStatusUpdate events whose status equals the given value.
            n += EventBusBaseData.anchorStatusUpdate.equals(e.KEY) && status.equals(e.map.get("status")) ? 1 : 0;
        }
        return n;
    }

    private EventBusBaseData awaitEvent(String key) throws InterruptedException {
        // Returns the first event with the key in arrival order; later events with the same key
        // are never returned.
        waitFor("event " + key, () -> count(key) > 0);
        for (EventBusBaseData e : events) {
            if (key.equals(e.KEY)) {
                return e;
            }
        }
        throw new AssertionError();
    }
}
