/*
 * Exercises LiveActivity's call flows: outgoing and incoming calls, random matching, a free call
 * that counts down, in-call balance and beauty settings. Each test starts the SDKs, a fresh
 * BackendServer and a logged-in user whose VIP status and gold are set through setMe. Each screen
 * is built by Robolectric from the intent that openVideoPage or a socket push started. Time moves
 * by idling the main looper for set durations, and waitFor polls for effects on the server. The
 * anchor is played by server.admin calls and by anchorJoins, which joins the channel with a second
 * RtcEngine and records offline events in anchorSees.
 */
package io.agora.openlive;

import static com.miterix.milo.TestSupport.connectSocket;
import static com.miterix.milo.TestSupport.resetTapGuard;
import static com.miterix.milo.TestSupport.startSdks;
import static com.miterix.milo.TestSupport.storeLogin;
import static com.miterix.milo.TestSupport.text;
import static com.miterix.milo.TestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.view.Gravity;
import android.view.SurfaceView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.SeekBar;

import com.dordeno.vivashow.library.commonutils.SpUtils;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.miterix.milo.common.prefs.PrefKeys;
import com.miterix.milo.common.user.AppConfig;
import com.miterix.milo.common.user.UserSession;
import com.miterix.milo.milo.dialog.CoinDialog;
import com.miterix.milo.milo.dialog.VipDialog;
import com.miterix.milo.milo.start.ConnectionManager;
import com.miterix.service.agora.IArgoraService;
import com.miterix.service.message.ISocketService;
import com.miterix.service.router.ServiceRouter;

import org.greenrobot.eventbus.EventBus;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import io.agora.openlive.activities.LiveActivity;
import io.agora.openlive.dialog.ChatMyGirlDialog;
import io.agora.openlive.dialog.ChatPayDialog;
import io.agora.openlive.dialog.HelperMyGirlDialog;
import io.agora.openlive.dialog.LikeScoreDialog;
import io.agora.openlive.dialog.MatchWaitDialog;
import io.agora.openlive.dialog.RemainTimeDialog;
import io.agora.openlive.service.ArgoraServiceImpl;
import io.agora.openlive.ui.BeautyPopupWindow;
import io.agora.rtc.IRtcEngineEventHandler;
import io.agora.rtc.RtcEngine;
import standin.backend.BackendServer;
import standin.backend.LiveOps;

/**
 * The call jobs: LiveActivity opened through IArgoraService as the app's buttons and pushes open it, against the
 * backend stand-in (links, match, billing, socket pushes) and the Agora stand-in; the anchor's side is played by
 * the backend's admin calls and a second engine joining the channel.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class CallJobsTest {
    /**
     * Used as the anchor's user id on the server and, parsed to an int, as its RTC uid in
     * anchorJoins.
     */
    private static final String ANCHOR = "20001";

    /**
     * Written from the second engine's event handler and read by waitFor polls, so a list that
     * tolerates concurrent access is used.
     */
    private final List<String> anchorSees = new CopyOnWriteArrayList<>();
    /**
     * Every LiveActivity built by open, kept so tearDown can unregister each one from EventBus.
     */
    private final List<LiveActivity> screens = new ArrayList<>();
    private Application app;
    private BackendServer server;
    /**
     * The server's record of the logged-in user. Tests poll its gold (for example, waiting for
     * 940), so the server updates this same object.
     */
    private JsonObject me;
    /**
     * A plain Activity that serves as the caller, so that openVideoPage starts the call screen for
     * a result.
     */
    private Activity home;

    @Before
    public void setUp() {
        app = startSdks();
        server = BackendServer.start();
        me = server.store.login("call-test", AppConfig.getAppId());
        // Created for each test and destroyed in tearDown.
        ConnectionManager.getInstance().initVoiceEngine();
        // Default user: VIP with 1000 gold; some tests override it before calling.
        setMe(1, 1000);
        // UserSession fields are static and outlive a single test, so they are reset here.
        UserSession.isGuest = false;
        UserSession.deviceToken = null;
        UserSession.nickNameCache = null;
        UserSession.lastLoginTime = UserSession.lastSyncTime = UserSession.lastUpdateTime = UserSession.lastRequestTime = 0;
        // Resets the stored flag so a value written by an earlier test does not carry over.
        SpUtils.putBoolean(app, PrefKeys.hadOneFreeChatKey, false);
        home = Robolectric.buildActivity(Activity.class).setup().get();
        // Reset both before and after each test, so its state does not pass from one test to the
        // next.
        resetTapGuard();
    }

    @After
    public void tearDown() {
        // screens left open would still take the next test's events
        for (LiveActivity screen : screens) {
            // Only screens that are still registered are unregistered.
            if (EventBus.getDefault().isRegistered(screen)) {
                EventBus.getDefault().unregister(screen);
            }
        }
        ServiceRouter.getService(ISocketService.class).disconnectSocket();
        ConnectionManager.getInstance().destroyVoiceEngine();
        server.stop();
        resetTapGuard();
    }

    @Test
    public void outgoingCallWithVipAndGoldConnectsAndHangsUp() {
        LiveActivity live = call(ANCHOR, IArgoraService.FROM_PERSON);
        waitFor(() -> live.roomPresenter.linkInfo != null);
        // The anchor's price, 60 per minute, shows before the call connects.
        assertEquals("This call costs 60 diamonds per minute", text(live, R.id.tv_content));
        assertEquals("Aisha", text(live, R.id.tv_z_name));
        // the link is asked for and the channel joined at once
        waitFor(() -> joined(ANCHOR, me.get("id").getAsLong()));
        // Until the anchor answers, the server keeps the call in the ringing state.
        assertEquals("ringing", LiveOps.call(server, ANCHOR).get("state").getAsString());
        assertTrue(((ViewGroup) live.findViewById(R.id.rel_robot_preview_parent)).getChildAt(0) instanceof SurfaceView);

        // The anchor picks up.
        server.admin("answer", json("userId", ANCHOR));
        anchorJoins();
        assertTrue(((ViewGroup) live.findViewById(R.id.fragmentLayout)).getChildAt(0) instanceof SurfaceView);
        assertEquals("60 /min", text(live, R.id.tv_price_match));
        assertEquals(View.VISIBLE, live.findViewById(R.id.ll_diamonds).getVisibility());
        // 1000 - 60 = 940: the first minute is charged once the call connects.
        waitFor(() -> me.get("gold").getAsLong() == 940);

        // hang-up leaves the channel and asks for a score; the screen closes on submit
        click(live, R.id.live_onetoone_lianmai_cut_center);
        // The second engine sees the user's uid go offline once the hang-up has left the channel.
        waitFor(() -> anchorSees.contains("offline " + me.get("id").getAsLong()));
        waitFor(() -> left(ANCHOR, me.get("id").getAsLong()));
        assertEquals("ended", LiveOps.call(server, ANCHOR).get("state").getAsString());
        LikeScoreDialog score = (LikeScoreDialog) ShadowDialog.getLatestDialog();
        assertTrue(score.isShowing());
        assertFalse(live.isFinishing());
        assertEquals("Do you like Aisha?", score.title.getText().toString());
        // The third box is sent as score 4, as checked below.
        score.findViewById(R.id.checkbox3).performClick();
        // A second passes before the submit tap, the same pause that click() inserts.
        idle(Duration.ofSeconds(1));
        score.findViewById(R.id.tv_submit).performClick();
        // The screen finishes as soon as submit is tapped, without a wait.
        assertTrue(live.isFinishing());
        waitFor(() -> server.store.user(ANCHOR).has("appraisals"));
        JsonObject rating = server.store.user(ANCHOR).getAsJsonArray("appraisals").get(0).getAsJsonObject();
        assertEquals(4, rating.get("score").getAsInt());
        assertEquals(me.get("userId").getAsString(), rating.get("userUid").getAsString());
    }

    @Test
    public void outgoingCallWithoutVipOrGoldOpensThePurchaseDialog() {
        // Not VIP, even though there is plenty of gold.
        setMe(0, 1000);
        LiveActivity live = call(ANCHOR, IArgoraService.FROM_PERSON);
        waitFor(() -> live.roomPresenter.linkInfo != null);
        assertEquals("Calling…", text(live, R.id.tv_content));
        // After three seconds the text moves on and VipDialog opens, and no call is created on the
        // server.
        idle(Duration.ofSeconds(3));
        assertEquals("Connecting…", text(live, R.id.tv_content));
        assertTrue(ShadowDialog.getLatestDialog() instanceof VipDialog);
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
        assertNull(LiveOps.call(server, ANCHOR));
        // Stops the first screen's pending callbacks so they do not fire while the second call
        // runs.
        live.roomPresenter.cancelPendingCallbacks();

        // VIP but with 10 gold, below the 60 a minute costs, so CoinDialog opens instead.
        setMe(1, 10);
        LiveActivity poor = call(ANCHOR, IArgoraService.FROM_PERSON);
        waitFor(() -> poor.roomPresenter.linkInfo != null);
        idle(Duration.ofSeconds(3));
        assertTrue(ShadowDialog.getLatestDialog() instanceof CoinDialog);
        assertNull(LiveOps.call(server, ANCHOR));
    }

    @Test
    public void outgoingCallDeclinedByTheAnchorCloses() {
        // The socket has to be connected for the server's decline push to reach the app.
        connectSocket(server, me.get("id").getAsLong());
        LiveActivity live = call(ANCHOR, IArgoraService.FROM_PERSON);
        waitFor(() -> joined(ANCHOR, me.get("id").getAsLong()));
        server.admin("decline", json("userId", ANCHOR));
        waitFor(live::isFinishing);
        assertEquals("ended", LiveOps.call(server, ANCHOR).get("state").getAsString());
        waitFor(() -> left(ANCHOR, me.get("id").getAsLong()));
    }

    @Test
    public void incomingCallAccepted() {
        connectSocket(server, me.get("id").getAsLong());
        // An incoming call of type "1" from anchor 20002, whose price is 70 a minute.
        LiveActivity live = ring("20002", "1");
        waitFor(() -> live.roomPresenter.linkInfo != null);
        assertEquals("This call costs 70 diamonds per minute", text(live, R.id.tv_content1));
        assertEquals(View.VISIBLE, live.findViewById(R.id.live_onetoone_lianmai_accept).getVisibility());

        click(live, R.id.live_onetoone_lianmai_accept);
        waitFor(() -> joined("20002", me.get("id").getAsLong()));
        assertEquals("accepted", LiveOps.call(server, "20002").get("state").getAsString());
        anchorJoins("20002");
        assertTrue(((ViewGroup) live.findViewById(R.id.fragmentLayout)).getChildAt(0) instanceof SurfaceView);

        // the anchor hangs up
        server.admin("hangup", json("userId", "20002"));
        waitFor(live::isFinishing);
        waitFor(() -> left("20002", me.get("id").getAsLong()));
    }

    @Test
    public void incomingCallDeclined() {
        connectSocket(server, me.get("id").getAsLong());
        LiveActivity live = ring("20002", "1");
        waitFor(() -> live.roomPresenter.linkInfo != null);
        click(live, R.id.live_onetoone_lianmai_cut);
        assertTrue(live.isFinishing());
        waitFor(() -> "ended".equals(LiveOps.call(server, "20002").get("state").getAsString()));
        // A declined incoming call leaves the server's joined list empty: the user never entered
        // the channel.
        assertTrue(LiveOps.call(server, "20002").getAsJsonArray("joined").isEmpty());
    }

    @Test
    public void randomMatchSearchesThenMatchesThenCalls() {
        // A guest opens matching with its own id and FROM_MY_PREVIEW instead of an anchor's id.
        UserSession.isGuest = true;
        LiveActivity live = call(me.get("id").getAsString(), IArgoraService.FROM_MY_PREVIEW);
        idle(Duration.ofSeconds(2));
        waitFor(() -> live.findViewById(R.id.parent_match_like).getVisibility() == View.VISIBLE);
        // the search ran (its counter counted up) and gave way to the like window
        assertTrue(Integer.parseInt(text(live, R.id.tv_search_number)) > 0);
        assertEquals(View.GONE, live.findViewById(R.id.parent_match).getVisibility());
        assertEquals("Aisha", text(live, R.id.tv_like_left));
        waitFor(() -> joined(ANCHOR, me.get("id").getAsLong()));
        waitFor(() -> "60 /min".equals(text(live, R.id.tv_before_price)));
        anchorJoins();

        idle(Duration.ofSeconds(1));
        click(live, R.id.iv_like_heart);
        waitFor(() -> "accepted".equals(LiveOps.call(server, ANCHOR).get("state").getAsString()));
        // After 1.8 seconds of idle time MatchWaitDialog is up, and three seconds later the match
        // view gives way to the priced call bar.
        idle(Duration.ofMillis(1800));
        assertTrue(ShadowDialog.getLatestDialog() instanceof MatchWaitDialog);
        idle(Duration.ofSeconds(3));
        assertEquals(View.GONE, live.findViewById(R.id.parent_match_like).getVisibility());
        assertEquals(View.VISIBLE, live.findViewById(R.id.parent_match_top_price).getVisibility());
    }

    @Test
    public void randomMatchWaitsInLineWhenNoAnchorIsFree() {
        // With every anchor's status set to 1 the match finds no one, and the queue view shows
        // instead of the search.
        for (JsonObject anchor : server.store.anchors()) {
            anchor.addProperty("status", 1);
        }
        UserSession.isGuest = true;
        LiveActivity live = call(me.get("id").getAsString(), IArgoraService.FROM_MY_PREVIEW);
        idle(Duration.ofSeconds(2));
        waitFor(() -> live.findViewById(R.id.ll_InLineParent).getVisibility() == View.VISIBLE);
        assertEquals(View.GONE, live.findViewById(R.id.ll_searchParent).getVisibility());
        click(live, R.id.tv_buy_line_parent);
        assertTrue(ShadowDialog.getLatestDialog() instanceof CoinDialog);
    }

    @Test
    public void freeCallRemindsToTopUpAndEndsAtZero() {
        // Not VIP with 100 gold, and an incoming call of type "0", the free kind, follows.
        setMe(0, 100);
        connectSocket(server, me.get("id").getAsLong());
        LiveActivity live = ring("20003", "0");
        assertEquals(View.VISIBLE, live.findViewById(R.id.view_freelinkparent).getVisibility());
        waitFor(() -> live.roomPresenter.vs != null);
        click(live, R.id.iv_free_accpet);
        // the accept's answer is the server's "accepted" push
        waitFor(() -> joined("20003", me.get("id").getAsLong()));
        anchorJoins("20003");
        assertEquals(View.VISIBLE, live.findViewById(R.id.tv_countdowntime).getVisibility());

        // The free call is driven through its timeline: after 30 s HelperMyGirlDialog opens and
        // the first recharge reminder reaches the anchor; 20 s later RemainTimeDialog opens; 10 s
        // after that ChatMyGirlDialog opens, and three reminders have gone out.
        idle(Duration.ofSeconds(30));
        assertTrue(ShadowDialog.getLatestDialog() instanceof HelperMyGirlDialog);
        waitFor(() -> server.store.user("20003").has("rechargeReminds"));
        assertEquals(me.get("userId").getAsString(), server.store.user("20003").getAsJsonArray("rechargeReminds")
                .get(0).getAsJsonObject().get("userUserId").getAsString());
        idle(Duration.ofSeconds(20));
        assertTrue(ShadowDialog.getLatestDialog() instanceof RemainTimeDialog);
        idle(Duration.ofSeconds(10));
        Dialog last = ShadowDialog.getLatestDialog();
        assertTrue(last instanceof ChatMyGirlDialog);
        waitFor(() -> server.store.user("20003").getAsJsonArray("rechargeReminds").size() == 3);
        waitFor(() -> anchorSees.contains("offline " + me.get("id").getAsLong()));
        // The free call charged nothing: gold is still 100.
        assertEquals(100, me.get("gold").getAsLong());

        idle(Duration.ofSeconds(1));
        last.findViewById(R.id.iv_go_charge).performClick();
        assertTrue(ShadowDialog.getLatestDialog() instanceof ChatPayDialog);
    }

    @Test
    public void inCallBalancePushesAndTheBuyCoinsDialog() {
        // VIP with 100 gold: after the first minute's 60, 40 is left, which is short of the next
        // minute.
        setMe(1, 100);
        connectSocket(server, me.get("id").getAsLong());
        LiveActivity live = call(ANCHOR, IArgoraService.FROM_PERSON);
        waitFor(() -> joined(ANCHOR, me.get("id").getAsLong()));
        server.admin("answer", json("userId", ANCHOR));
        anchorJoins();
        // the first minute is paid: 40 left, short of the next one
        waitFor(() -> "40".equals(text(live, R.id.tv_diamonds_num)));
        waitFor(() -> live.findViewById(R.id.tv_content2).getVisibility() == View.VISIBLE);

        click(live, R.id.ll_diamonds);
        assertTrue(ShadowDialog.getLatestDialog() instanceof CoinDialog);
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
    }

    @Test
    public void beautyLevelsGoToTheEngineAndAreKept() {
        LiveActivity live = call(ANCHOR, IArgoraService.FROM_PERSON);
        // The popup is built directly on the call screen rather than opened from a button.
        BeautyPopupWindow popup = new BeautyPopupWindow(live);
        popup.showAtLocation((View) live.findViewById(R.id.parent), Gravity.BOTTOM, 0, 0);
        ((SeekBar) popup.getContentView().findViewById(R.id.sb_beauty_lightening)).setProgress(50);
        ((SeekBar) popup.getContentView().findViewById(R.id.sb_beauty_smoothness)).setProgress(20);
        RtcEngine engine = ((ArgoraServiceImpl) ServiceRouter.getService(IArgoraService.class)).getRtcEngine();
        // Slider progress is scaled to the engine's 0 to 1 range: 50 becomes 0.5 and 20 becomes
        // 0.2.
        assertEquals(0.5f, engine.beautyEffect().lighteningLevel, 0.001f);
        assertEquals(0.2f, engine.beautyEffect().smoothnessLevel, 0.001f);
        popup.dismiss();

        // A new popup reads the kept lightening level back as 50.
        BeautyPopupWindow again = new BeautyPopupWindow(live);
        assertEquals(50, ((SeekBar) again.getContentView().findViewById(R.id.sb_beauty_lightening)).getProgress());
    }

    /** Opens the call screen as a call button does (the result comes back to the calling screen). */
    private LiveActivity call(String id, String from) {
        ServiceRouter.getService(IArgoraService.class).openVideoPage(home, id, from);
        ShadowActivity.IntentForResult started = shadowOf(home).getNextStartedActivityForResult();
        // The screen is started for a result with request code 100.
        assertEquals(100, started.requestCode);
        return open(started.intent);
    }

    /** The anchor calls the user: the socket's incoming-call push opens the call screen. */
    private LiveActivity ring(String anchor, String lianmaiType) {
        JsonObject call = json("from", anchor);
        call.addProperty("lianmaiType", lianmaiType);
        server.admin("call", call);
        // A one-element array lets the lambda store the intent it polls for.
        Intent[] started = new Intent[1];
        waitFor(() -> (started[0] = shadowOf(app).getNextStartedActivity()) != null);
        assertEquals(LiveActivity.class.getName(), started[0].getComponent().getClassName());
        return open(started[0]);
    }

    private LiveActivity open(Intent intent) {
        // setup() takes the activity through create, start and resume before it is returned.
        LiveActivity live = Robolectric.buildActivity(LiveActivity.class, intent).setup().get();
        screens.add(live);
        return live;
    }

    private void anchorJoins() {
        anchorJoins(ANCHOR);
    }

    /** The anchor's phone joins the call's channel with its camera on. */
    private void anchorJoins(String anchor) {
        JsonObject call = LiveOps.call(server, anchor);
        RtcEngine engine = RtcEngine.create(app, "rtc-key", new IRtcEngineEventHandler() {
            @Override
            public void onUserOffline(int uid, int reason) {
                anchorSees.add("offline " + uid);
            }
        });
        engine.enableVideo();
        // Joins with the anchor's token from the call's tokens map and the call's channel name,
        // using the anchor id as uid: "20001" becomes 20001.
        engine.joinChannel(call.getAsJsonObject("tokens").get(anchor).getAsString(), call.get("cname").getAsString(), "",
                Integer.parseInt(anchor));
        // Runs the tasks already due, so the remote user's arrival reaches the screen before the
        // assertions that follow.
        idle(Duration.ZERO);
    }

    /** Whether the server was told that the user joined the call's channel. */
    private boolean joined(String user, long id) {
        return reported(user, id, "joined");
    }

    /** Whether the server was told that the user left the call's channel. */
    private boolean left(String user, long id) {
        return reported(user, id, "left");
    }

    /**
     * Returns false while the server has no call for the user, so waitFor keeps polling until one
     * exists; otherwise it scans the joined or left array for the id.
     */
    private boolean reported(String user, long id, String event) {
        JsonObject call = LiveOps.call(server, user);
        if (call == null) {
            return false;
        }
        for (JsonElement e : call.getAsJsonArray(event)) {
            if (e.getAsLong() == id) {
                return true;
            }
        }
        return false;
    }

    /**
     * Changes the shared record, then stores it as the app's login so both sides see the same VIP
     * status and gold.
     */
    private void setMe(int vipStatus, long gold) {
        me.addProperty("vipStatus", vipStatus);
        me.addProperty("gold", gold);
        storeLogin(me);
    }

    private static JsonObject json(String key, String value) {
        JsonObject o = new JsonObject();
        o.addProperty(key, value);
        return o;
    }

    /**
     * Each tap is preceded by a second of main-looper time and followed by running the tasks it
     * posted.
     */
    private void click(Activity activity, int id) {
        idle(Duration.ofSeconds(1));
        activity.findViewById(id).performClick();
        idle(Duration.ZERO);
    }

    /**
     * Advances the paused main looper's clock by the duration and runs the tasks that fall due;
     * ZERO runs only those already due.
     */
    private static void idle(Duration duration) {
        shadowOf(Looper.getMainLooper()).idleFor(duration);
    }
}
