/*
 * Drives the chat side through the IRongIMService that ServiceRouter returns, the RongIMClient
 * singleton and the ConversationActivity screens, with a BackendServer that holds the users and
 * takes IM traffic. setUp logs a fresh VIP user into the server's store, clears the cached IM
 * token and the UserSession lists, registers the test on the default EventBus and looks up the
 * service; tearDown reverses the registration, logs out and stops the server. Incoming messages
 * are injected with deliver, and the assertions read both the screens and the JSON user objects
 * from the server's store.
 */
package io.rong.imkit;

import static com.miterix.milo.TestSupport.connectIm;
import static com.miterix.milo.TestSupport.startSdks;
import static com.miterix.milo.TestSupport.storeLogin;
import static com.miterix.milo.TestSupport.text;
import static com.miterix.milo.TestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

import com.dordeno.vivashow.library.commonutils.SpUtils;
import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.miterix.milo.common.prefs.PrefKeys;
import com.miterix.milo.common.user.UserSession;
import com.miterix.milo.milo.helper.RongIMLogin;
import com.miterix.milo.milo.home.FeedbackActivity;
import com.miterix.service.data.EventBusBaseData;
import com.miterix.service.rongim.IRongIMService;
import com.miterix.service.rongim.RongImConfig;
import com.miterix.service.router.ServiceRouter;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import io.rong.imkit.api.IRongIMServiceImp;
import io.rong.imkit.custommessage.FeedBackMessage;
import io.rong.imkit.rongim.ConversationActivity;
import io.rong.imkit.rongim.MyPicturePagerActivity;
import io.rong.imkit.widget.adapter.MessageListAdapter;
import io.rong.imlib.RongIMClient;
import io.rong.imlib.model.Conversation;
import io.rong.imlib.model.Message;
import io.rong.message.ImageMessage;
import io.rong.message.TextMessage;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;
import standin.backend.BackendServer;

/**
 * The chat jobs through IRongIMService as ServiceRouter hands it out and the chat screens, against the IM stand-in
 * and the backend stand-in's IM server side.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class ChatJobsTest {
    /**
     * Every EventBusBaseData posted on the default bus during a test, in arrival order; lastUnread
     * scans it for the newest unread count.
     */
    private final List<EventBusBaseData> events = new ArrayList<>();
    private Application app;
    private BackendServer server;
    private JsonObject me;
    private IRongIMService im;

    @Before
    public void setUp() throws Exception {
        app = startSdks();
        server = BackendServer.start();
        // The JSON user from the server's store; the tests later read fields such as imMessages
        // and readAngleMessages from this same object after the app has talked to the server.
        me = server.store.login("chat-test", "milo");
        // Set before storeLogin so that the saved login carries the VIP status.
        me.addProperty("vipStatus", 1);
        storeLogin(me);
        // These UserSession collections are static and outlive a single test, so clearing them
        // keeps one test's extras and pending ids out of the next.
        UserSession.extraParams.clear();
        UserSession.pendingUserIds.clear();
        // Starts each test with no cached IM token, so the token checked after connectIm comes
        // from this test's own connect.
        SpUtils.putString(app, RongImConfig.RONG_IM_TOKEN_KEY, "");
        // Registered before any connect so that no event posted during the test is missed;
        // EventBus keeps a subscriber until it is unregistered, which is why tearDown must undo
        // this.
        EventBus.getDefault().register(this);
        im = ServiceRouter.getService(IRongIMService.class);
    }

    @After
    public void tearDown() {
        EventBus.getDefault().unregister(this);
        // RongIMClient is a process-wide singleton, so logging out keeps this test's session from
        // carrying into the next test.
        RongIMClient.getInstance().logout();
        server.stop();
    }

    /**
     * EventBus's default thread mode delivers on the posting thread, so events are added to the
     * list in the order they are posted.
     */
    @Subscribe
    public void onEvent(EventBusBaseData data) {
        events.add(data);
    }

    @Test
    public void connectsWithTheTokenFromAddImUser() throws Exception {
        assertNotNull(RongContext.getInstance());
        connectIm();
        // The saved token carries the rong- prefix, and the client's current user id equals the
        // logged-in user's id.
        assertTrue(SpUtils.getString(app, RongImConfig.RONG_IM_TOKEN_KEY, "").startsWith("rong-"));
        assertEquals(me.get("id").getAsString(), RongIMClient.getInstance().getCurrentUserId());
        // the first connect puts the official account's welcome into its conversation
        List<Message> welcome = RongIMClient.getInstance().getHistoryMessages(Conversation.ConversationType.PRIVATE,
                IRongIMServiceImp.systemId);
        // Index 0 is the oldest history entry, and the welcome carries the app:SystemMsg object
        // name.
        assertEquals("app:SystemMsg", welcome.get(0).getObjectName());

        // a cached token the server does not know: it is dropped
        SpUtils.putString(app, RongImConfig.RONG_IM_TOKEN_KEY, "stale");
        RongIMLogin.connectIm();
        // The default "x" means this check passes only when the key holds an empty string, not
        // when the key is absent.
        waitFor(() -> SpUtils.getString(app, RongImConfig.RONG_IM_TOKEN_KEY, "x").isEmpty());
        // Once the token has been refused, the client stays disconnected.
        assertFalse(RongIMClient.getInstance().isConnected());
    }

    @Test
    public void conversationListShowsOnlineStates() throws Exception {
        connectIm();
        // Gives user 20004 status 3 before its message arrives; the assertions below expect that
        // conversation to be removed once the list has loaded.
        server.store.user("20004").addProperty("status", 3);
        for (String anchor : new String[]{"20001", "20002", "20003", "20004"}) {
            deliver(anchor, "RC:TxtMsg", "{\"content\":\"hi from " + anchor + "\"}");
        }
        // Five private conversations: the four anchors plus the official account's conversation
        // holding the welcome from the first connect.
        waitFor(() -> RongIMClient.getInstance().getConversationList(Conversation.ConversationType.PRIVATE).size() == 5);

        FragmentActivity host = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        Fragment list = im.getConversationListFragment();
        host.getSupportFragmentManager().beginTransaction().add(android.R.id.content, list).commitNow();
        // Advances Robolectric's paused main looper by 600 ms so that tasks posted or delayed by
        // the fragment's setup can run.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(600));
        // The 20004 conversation is dropped from the client's own list, not merely hidden by the
        // adapter.
        waitFor(() -> !RongIMClient.getInstance().getConversationList(Conversation.ConversationType.PRIVATE).stream()
                .anyMatch(c -> c.getTargetId().equals("20004")));

        ListView listView = list.getView().findViewById(R.id.rc_list);
        // The 5 conversations minus the removed 20004 leave 4 rows.
        assertEquals(4, listView.getAdapter().getCount());
        // Labels are matched by row title because the row order is not asserted.
        assertEquals("Online", rowText(listView, "Aisha", R.id.tv_online_state));
        assertEquals("Busy", rowText(listView, "Priya", R.id.tv_online_state));
        assertEquals("Offline", rowText(listView, "Sara", R.id.tv_online_state));
        assertEquals("hi from 20001", rowText(listView, "Aisha", R.id.tv_conversation_content));
    }

    @Test
    public void chatSendsTextAndShowsTheReply() throws Exception {
        connectIm();
        ConversationActivity chat = openChat("20001", "Aisha");
        View screen = chat.findViewById(R.id.rc_extension).getRootView();
        // The title bar shows the name passed to startConversation.
        assertEquals("Aisha", text(screen, R.id.tv_nickname));

        ((TextView) screen.findViewById(R.id.rc_edit_text)).setText("call me at 555");
        screen.findViewById(R.id.rc_send_toggle).performClick();
        JsonObject anchor = server.store.user("20001");
        // The sent message lands in the receiving user's imInbox on the server; its content field
        // holds the message JSON as a string, which is why it is parsed a second time.
        waitFor(() -> anchor.has("imInbox"));
        JsonObject sent = new Gson().fromJson(anchor.getAsJsonArray("imInbox").get(0).getAsJsonObject()
                .get("content").getAsString(), JsonObject.class);
        // The digits reach the receiver masked as asterisks.
        assertEquals("call me at ***", sent.get("content").getAsString());

        // a robot's text: read once shown
        deliver("20001", "RC:TxtMsg", "{\"content\":\"hello there\",\"extra\":\"{\\\"msgId\\\":\\\"m1\\\",\\\"angleUserId\\\":\\\"20001\\\"}\"}");
        MessageListAdapter adapter = (MessageListAdapter) ((ListView) screen.findViewById(R.id.rc_list)).getAdapter();
        // While the robot's text is held back, the state line reads Typing and the list still
        // holds only the one sent message.
        waitFor(() -> "Typing".contentEquals(((TextView) screen.findViewById(R.id.tv_state)).getText()));
        assertEquals(1, adapter.getCount());
        // Five seconds of main-looper time release the held message: the count goes from 1 to 2
        // and the state returns to Online.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(5));
        assertEquals(2, adapter.getCount());
        assertEquals("hello there", ((TextMessage) adapter.getItem(1).getContent()).getContent());
        assertEquals("Online", text(screen, R.id.tv_state));
        // Showing the message reports its msgId, taken from the extra JSON, back to the server,
        // where it appears under readAngleMessages on the user.
        waitFor(() -> me.has("readAngleMessages"));
        assertEquals("m1", me.getAsJsonArray("readAngleMessages").get(0).getAsJsonObject().get("msgId").getAsString());
    }

    @Test
    public void sentImageOpensInTheViewer() throws Exception {
        connectIm();
        ConversationActivity chat = openChat("20002", "Priya");
        View screen = chat.findViewById(R.id.rc_extension).getRootView();
        screen.findViewById(R.id.rc_plugin_image).performClick();
        // The image plugin asks for ACTION_GET_CONTENT; Robolectric records the intent instead of
        // starting anything.
        Intent pick = shadowOf(chat).getNextStartedActivity();
        assertEquals(Intent.ACTION_GET_CONTENT, pick.getAction());
        File png = File.createTempFile("pick", ".png");
        png.deleteOnExit();
        try (FileOutputStream out = new FileOutputStream(png)) {
            // The four bytes open the PNG signature; the same length is checked again when the
            // uploaded file is downloaded.
            out.write(new byte[]{(byte) 0x89, 'P', 'N', 'G'});
        }
        // Hands the file back as the picker's result, as if the user had chosen it.
        shadowOf(chat).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(png)));

        ListView list = screen.findViewById(R.id.rc_list);
        MessageListAdapter adapter = (MessageListAdapter) list.getAdapter();
        // Waits for the single image message to reach SENT, at which point it has a remote URI.
        waitFor(() -> adapter.getCount() == 1 && adapter.getItem(0).getSentStatus() == Message.SentStatus.SENT);
        Uri remote = ((ImageMessage) adapter.getItem(0).getContent()).getRemoteUri();
        // The remote URI points into the server's media/im/ path, and fetching it returns the 4
        // uploaded bytes.
        assertTrue(remote.toString().startsWith(server.baseUrl() + "media/im/"));
        try (Response r = new OkHttpClient().newCall(new Request.Builder().url(remote.toString()).build()).execute()) {
            assertEquals(4, r.body().bytes().length);
        }

        // getView with a null convertView builds a fresh row, and the message's own view is the
        // first child of rc_content.
        View row = adapter.getView(0, null, list);
        ((ViewGroup) row.findViewById(R.id.rc_content)).getChildAt(0).performClick();
        Intent view = shadowOf(chat).getNextStartedActivity();
        assertEquals(MyPicturePagerActivity.class.getName(), view.getComponent().getClassName());
        MyPicturePagerActivity viewer = Robolectric.buildActivity(MyPicturePagerActivity.class, view).setup().get();
        viewer.findViewById(R.id.iv_image).performClick();
        // A tap on the picture closes the viewer.
        assertTrue(viewer.isFinishing());
    }

    @Test
    public void systemConversationFillsFromTheOfficialListAndTakesFeedback() throws Exception {
        connectIm();
        ConversationActivity chat = openChat(IRongIMServiceImp.systemId, IRongIMServiceImp.systemId);
        View screen = chat.findViewById(R.id.rc_extension).getRootView();
        // The screen shows the official account's display name, not the id that was passed as the
        // title.
        assertEquals("Milo Team", text(screen, R.id.tv_nickname));
        MessageListAdapter adapter = (MessageListAdapter) ((ListView) screen.findViewById(R.id.rc_list)).getAdapter();
        // Two rows: the welcome from the connect plus one entry filled from the official list.
        waitFor(() -> adapter.getCount() == 2);
        assertTrue(((TextMessage) adapter.getItem(1).getContent()).getContent().startsWith("Welcome to Milo"));
        // After the fill, the preference keyed maxid_88888888 holds 1.
        assertEquals(1, SpUtils.getInt(app, "maxid_88888888", 0));

        ((TextView) screen.findViewById(R.id.rc_edit_text)).setText("I need help");
        screen.findViewById(R.id.rc_send_toggle).performClick();
        waitFor(() -> me.has("imMessages"));
        assertEquals("I need help", me.getAsJsonArray("imMessages").get(0).getAsJsonObject().get("content").getAsString());
        // The user's text goes to the server's imMessages, and the screen adds it together with
        // the str_reponse_first reply: 2 + 2 = 4 rows, both present as soon as waitFor returns.
        assertEquals(4, adapter.getCount());
        assertEquals(app.getString(R.string.str_reponse_first), ((TextMessage) adapter.getItem(3).getContent()).getContent());
        // later ones are answered with the way to the feedback page
        ((TextView) screen.findViewById(R.id.rc_edit_text)).setText("still there?");
        screen.findViewById(R.id.rc_send_toggle).performClick();
        // The second text gets a FeedBackMessage reply instead, making 4 + 2 = 6 rows, with no
        // wait needed.
        assertEquals(6, adapter.getCount());
        assertTrue(adapter.getItem(5).getContent() instanceof FeedBackMessage);
        View row = adapter.getView(5, null, (ListView) screen.findViewById(R.id.rc_list));
        ((ViewGroup) row.findViewById(R.id.rc_content)).getChildAt(0).performClick();
        // A tap on the feedback row's content starts FeedbackActivity.
        Intent feedback = shadowOf(chat).getNextStartedActivity();
        assertEquals(FeedbackActivity.class.getName(), feedback.getComponent().getClassName());
    }

    @Test
    public void receivedCommandRunsItsAction() throws Exception {
        // Delivered before the connect, so both messages arrive as offline messages once the
        // client connects.
        deliver("20001", "app:FreeLinkMsg", "{}");
        deliver("20001", "RC:TxtMsg", "{\"content\":\"while you were away\"}");
        connectIm();
        // Waits for the text to land in history, which shows that the offline batch has been
        // handled.
        waitFor(() -> !RongIMClient.getInstance().getHistoryMessages(Conversation.ConversationType.PRIVATE, "20001").isEmpty());
        // sent while the user was offline: stale
        assertFalse(SpUtils.getBoolean(app, PrefKeys.hadOneFreeChatKey, false));

        // The same command sent while the client is connected does take effect.
        deliver("20001", "app:FreeLinkMsg", "{}");
        waitFor(() -> SpUtils.getBoolean(app, PrefKeys.hadOneFreeChatKey, false));

        UserSession.lastUpdateTime = 0;
        deliver("20001", "app:RejectedLinkMsg", "{\"extra\":\"{\\\"reason\\\":\\\"1\\\",\\\"linkUserId\\\":\\\"a20001\\\"}\"}");
        // The rejection's extra JSON fields appear in the posted event's map under the same keys.
        waitFor(() -> events.stream().anyMatch(e -> EventBusBaseData.RejectedForLianM2006.equals(e.KEY)));
        EventBusBaseData rejected = events.stream().filter(e -> EventBusBaseData.RejectedForLianM2006.equals(e.KEY))
                .findFirst().get();
        assertEquals("a20001", rejected.map.get("linkUserId"));
        assertEquals("1", rejected.map.get("reason"));
        // commands are not kept as conversation messages
        assertEquals(1, RongIMClient.getInstance().getHistoryMessages(Conversation.ConversationType.PRIVATE, "20001").size());
    }

    @Test
    public void unreadCountReachesItsObserver() throws Exception {
        connectIm();
        // The newest IMNUMCHANGE event after the connect carries 1, and one new text raises it to
        // 2.
        assertEquals("1", lastUnread());
        deliver("20003", "RC:TxtMsg", "{\"content\":\"are you there?\"}");
        waitFor(() -> "2".equals(lastUnread()));

        openChat("20003", "Sara");
        // Opening the 20003 chat clears its unread message, bringing the total back to 1.
        assertEquals("1", lastUnread());
        im.removeUnReadMessageCountChangedObserver();
    }

    /**
     * Returns the num of the last IMNUMCHANGE event in arrival order, or null when none has been
     * posted.
     */
    private String lastUnread() {
        String num = null;
        for (EventBusBaseData e : events) {
            if (EventBusBaseData.IMNUMCHANGE.equals(e.KEY)) {
                num = e.map.get("num");
            }
        }
        return num;
    }

    /**
     * Has the server's admin "im" endpoint push a message with the given object name from one user
     * to the logged-in user; content is the message body as a JSON string.
     */
    private void deliver(String from, String objectName, String content) {
        JsonObject body = new JsonObject();
        body.addProperty("from", from);
        body.addProperty("to", me.get("id").getAsString());
        body.addProperty("objectName", objectName);
        body.addProperty("content", content);
        server.admin("im", body);
    }

    /**
     * Starts the chat through the service from a throwaway host activity, checks that the intent
     * resolves to ConversationActivity, builds that activity from the intent and runs 100 ms of
     * main-looper time so that its first loads settle.
     */
    private ConversationActivity openChat(String targetId, String title) {
        FragmentActivity from = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        im.startConversation(from, targetId, title);
        Intent intent = shadowOf(from).getNextStartedActivity();
        assertEquals(ConversationActivity.class.getName(),
                app.getPackageManager().resolveActivity(intent, 0).activityInfo.name);
        ConversationActivity chat = Robolectric.buildActivity(ConversationActivity.class, intent).setup().get();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        return chat;
    }

    /**
     * Builds each row afresh with getView and returns the text of the given view in the first row
     * whose title matches, or null when no row matches.
     */
    private static String rowText(ListView list, String title, int id) {
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            View row = list.getAdapter().getView(i, null, list);
            if (title.contentEquals(((TextView) row.findViewById(R.id.tv_conversation_title)).getText())) {
                return ((TextView) row.findViewById(id)).getText().toString();
            }
        }
        return null;
    }
}
