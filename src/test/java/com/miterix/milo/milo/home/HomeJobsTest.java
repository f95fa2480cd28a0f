/*
 * Robolectric tests that drive the home screen and the pages it opens against a local
 * BackendServer, checking lists, card decks, dialogs, web pages, feedback upload and service
 * start. Each test logs in a user record through logIn, builds HomeActivity through home(), and
 * waits through awaitStart for the start-up calls before touching views. The clock only moves
 * through idle and waitWithClock, so every wait, animation and network answer happens in clock
 * time the test controls. The user record in me is shared with the backend: the server's writes
 * show up on it and the test's edits reach the server. setUp clears the static state that would
 * otherwise leak from one test into the next.
 */
package com.miterix.milo.milo.home;

import static com.miterix.milo.TestSupport.resetTapGuard;
import static com.miterix.milo.TestSupport.storeLogin;
import static com.miterix.milo.TestSupport.text;
import static com.miterix.milo.TestSupport.waitWithClock;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.Uri;
import android.os.Bundle;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebResourceRequest;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.PopupWindow;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;
import androidx.viewpager.widget.ViewPager;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.miterix.live.player.api.ExoVideoPlayer;
import com.miterix.milo.common.ActivityManagerHelper;
import com.miterix.milo.common.user.AppConfig;
import com.miterix.milo.common.user.UserSession;
import com.miterix.milo.milo.R;
import com.miterix.milo.milo.buyvip.PhotoListActivity;
import com.miterix.milo.milo.guide.MiloGuideTalkingFragment;
import com.miterix.milo.milo.dialog.UpdateDialog;
import com.miterix.milo.milo.helper.AccountSync;
import com.miterix.milo.milo.helper.AppConfigs;
import com.miterix.milo.milo.helper.LikeRecords;
import com.miterix.milo.milo.home.data.AnchorPool;
import com.miterix.milo.milo.home.data.MiloRoomBean;
import com.miterix.milo.milo.mine.PersonalActivity;
import com.miterix.milo.milo.mine.web.FamilyUrls;
import com.miterix.milo.milo.other.JsBridge;
import com.miterix.milo.milo.other.MiloService;
import com.miterix.milo.milo.start.ConnectionManager;
import com.miterix.milo.milo.widget.GameWebPage;
import com.miterix.milo.milo.widget.other.CommonWebPage;
import com.miterix.service.router.ServiceRouter;

import org.greenrobot.eventbus.EventBus;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowChoreographer;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.net.URL;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import io.agora.openlive.activities.LiveActivity;
import io.rong.imlib.RongIMClient;
import standin.backend.BackendServer;

/** Home's jobs from HomeActivity, against the backend stand-in. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class HomeJobsTest {
    /**
     * Taken once per test from Robolectric and used for started activities, services, popups and
     * permissions.
     */
    private Application app;
    private BackendServer backend;
    /**
     * Set by home() so a test can pause, stop and destroy the same HomeActivity it drove.
     */
    private ActivityController<HomeActivity> homeController;
    /**
     * The logged-in user's record as the backend holds it; tests read fields the server wrote,
     * such as events or feedbacks, and write fields the server then acts on, such as lastMatch.
     */
    private JsonObject me;

    @Before
    public void setUp() {
        // setUp runs before every test, and each static it clears below otherwise keeps its value
        // into the next test in the same JVM.
        app = RuntimeEnvironment.getApplication();
        // frames only as the clock moves on: home's pages animate without end
        ShadowChoreographer.setPaused(true);
        backend = BackendServer.start();
        // Clearing sessionId and configs lets awaitStart tell when this test's start-up calls have
        // answered, since it waits for both to be set again.
        UserSession.sessionId = null;
        AppConfigs.configs = null;
        HomeActivity.useTamiStyle = false;
        VideoViewPagerActivity.goddessDetailCache.clear();
        // Dropping the pool singleton and its loading flag makes each test draw anchors from page
        // one, with no load in flight.
        ReflectionHelpers.setStaticField(AnchorPool.class, "instance", null);
        AnchorPool.isLoadingAnchors = false;
        // no screen of an earlier test: on the event bus they draw from the anchor pool
        ReflectionHelpers.setStaticField(EventBus.class, "defaultInstance", null);
        // An activity stack left from an earlier test would hold activities that no longer run.
        ReflectionHelpers.setStaticField(ActivityManagerHelper.class, "activityStack", null);
        // Every test starts from a cleared tap guard, so no tap here can be blocked by the timing
        // of an earlier test.
        resetTapGuard();
    }

    @After
    public void tearDown() {
        // tearDown logs out and disconnects the IM client before stopping the server, so neither
        // keeps talking to a server that is gone.
        ConnectionManager.getInstance().logout();
        RongIMClient.getInstance().disconnect();
        backend.stop();
    }

    // ---- the VIP pages: Popular, Star, CP

    @Test
    public void popularListShowsTheStatusStripAndLoadsMoreToTheEnd() {
        // Grid position 0 holds the status strip, so row n shows data item n-1. Row 1 is Aisha,
        // the first anchor of the 50-item first page.
        logIn(true, 0, "0");
        AnchorPopularListFragment popular = page(home(), AnchorPopularListFragment.class);
        waitWithClock("first page", () -> popular.adapter.getData().size() == 50);
        waitWithClock("status strip", () -> popular.topList.size() == 30);
        RecyclerView strip = popular.recyclerViewTop;
        assertEquals(30, strip.getAdapter().getItemCount());
        RecyclerView grid = popular.getView().findViewById(R.id.recyclerView);
        assertEquals("Aisha", text(row(grid, 1), R.id.tv_name));

        // Scrolling to the last row starts the load-more call. The second page brings 10 more
        // anchors (50 to 60) and a further scroll finds no more.
        scrollToEnd(grid);
        waitWithClock("second page", () -> popular.adapter.getData().size() == 60);
        assertEquals("Yasmin", popular.adapter.getData().get(59).nickName);
        scrollToEnd(grid);
        waitWithClock("the end", () -> popular.adapter.getLoadMoreViewCount() == 0);
        // When no load-more view is left, the adapter still counts 61 items: one more than the 60
        // data rows.
        assertEquals(61, popular.adapter.getItemCount());

        SwipeRefreshLayout swipe = popular.getView().findViewById(R.id.swipeRefresh);
        // Calls the listener the SwipeRefreshLayout holds directly, as a pull gesture would. The
        // list goes back to the 50-item first page and the spinner must stop.
        ReflectionHelpers.<SwipeRefreshLayout.OnRefreshListener>getField(swipe, "mListener").onRefresh();
        waitWithClock("refreshed to the first page", () -> popular.adapter.getData().size() == 50 && !swipe.isRefreshing());
    }

    @Test
    public void popularTipCardClosesOutOfTheListUnderTheStrip() {
        logIn(true, 0, "0");
        // With nickname and level set, the stored login gets the tip card. It is one extra data
        // item, 51 in place of 50, shown at grid row 3.
        me.addProperty("nickname", "Jack");
        me.addProperty("level", 2);
        storeLogin(me);
        AnchorPopularListFragment popular = page(home(), AnchorPopularListFragment.class);
        waitWithClock("first page with the tip", () -> popular.adapter.getData().size() == 51 && popular.topList.size() == 30);
        RecyclerView grid = popular.getView().findViewById(R.id.recyclerView);
        row(grid, 3).findViewById(R.id.iv_cancel).performClick();
        idle(100);
        assertEquals(50, popular.adapter.getData().size());
        // the tip alone leaves the grid; the anchors after it stay
        for (int i = 0; i < grid.getChildCount(); i++) {
            RecyclerView.ViewHolder holder = grid.getChildViewHolder(grid.getChildAt(i));
            assertTrue(holder.getAdapterPosition() != RecyclerView.NO_POSITION || holder.getItemViewType() == 10002);
        }
    }

    @Test
    public void popularRowsCallOrShowTheVideosAndFollowStatusPushes() {
        logIn(true, 0, "0");
        HomeActivity home = home();
        AnchorPopularListFragment popular = page(home, AnchorPopularListFragment.class);
        waitWithClock("rows", () -> popular.adapter.getData().size() == 50 && popular.topList.size() == 30);
        RecyclerView grid = popular.getView().findViewById(R.id.recyclerView);
        View aisha = row(grid, 1);
        assertEquals("Aisha", text(aisha, R.id.tv_name));
        // Price and online text come from the server's anchor data: Aisha costs 60/min and Priya,
        // at row 2, starts as Busy.
        assertEquals("60/min", text(aisha, R.id.tv_link_price));
        assertEquals("Busy", text(row(grid, 2), R.id.tv_online));

        // The call icon and the row body go to different places: a call with the anchor's id, or
        // the video pager with the tapped anchor's JSON in nowItem.
        aisha.findViewById(R.id.iv_call).performClick();
        assertCall(nextStarted(), "20001", "FromPerson");
        aisha.findViewById(R.id.ll_parent).performClick();
        Intent videos = nextStarted();
        assertEquals(VideoViewPagerActivity.class.getName(), videos.getComponent().getClassName());
        assertTrue(videos.getStringExtra("nowItem").contains("\"uid\":\"20001\""));

        // the anchor Priya (second row, under the strip) goes online
        long id = me.get("id").getAsLong();
        // Pushes reach the app only over its socket, so the push waits until the server sees this
        // user online.
        waitWithClock("socket online", () -> backend.socket().isOnline(id));
        JsonObject status = new JsonObject();
        status.addProperty("appId", "milo");
        status.addProperty("userId", "a20002");
        status.addProperty("id", "20002");
        status.addProperty("status", "0");
        // The push of type 2012 sets anchor 20002 (Priya, data index 1) to status 0. Only that
        // item changes: data index 2 keeps status 2 and its row stays Offline.
        backend.push(id, 2012, status);
        waitWithClock("status shown", () -> "Online".equals(text(row(grid, 2), R.id.tv_online)));
        assertEquals(0, popular.adapter.getData().get(1).status);
        assertEquals(2, popular.adapter.getData().get(2).status);
        assertEquals("Offline", text(row(grid, 3), R.id.tv_online));
    }

    @Test
    public void starListLoadsEachPageOnce() {
        // 55 extra anchors with starFlag 1 give the star tab more than one page.
        addAnchors(55, 1);
        logIn(true, 0, "0");
        ViewPageFragment square = square(home());
        square.tabLayout.getTabAt(1).select();
        AnchorStarFragment star = find(square.getChildFragmentManager(), AnchorStarFragment.class);
        waitWithClock("first page", () -> star.adapter.getData().size() == 50);
        RecyclerView grid = star.getView().findViewById(R.id.recyclerView);
        scrollToEnd(grid);
        // The test waits for at least 75 rather than exactly 75, and after 500 ms checks the count
        // is still 75. A second load of the same page would add its 25 anchors again and make 100.
        waitWithClock("second page", () -> star.adapter.getData().size() >= 75);
        idle(500);
        assertEquals(75, star.adapter.getData().size());
        // Vani is the 75th anchor in the order the server sends. The 55 added anchors come before
        // the seeded ones, so they fill the first pages.
        assertEquals("Vani", ((MiloRoomBean) star.adapter.getData().get(74)).nickName);
    }

    @Test
    public void languageFilterNarrowsTheAnchorList() {
        logIn(true, 0, "0");
        ViewPageFragment square = square(home());
        AnchorPopularListFragment popular = find(square.getChildFragmentManager(), AnchorPopularListFragment.class);
        waitWithClock("all anchors", () -> popular.adapter.getData().size() == 50);

        square.getView().findViewById(R.id.iv_language_select).performClick();
        // The popup is the latest one the application saw. Its label view holds six entries, and
        // entry 1 is the Hindi choice.
        PopupWindow popup = shadowOf(app).getLatestPopupWindow();
        assertTrue(popup.isShowing());
        ViewGroup labels = popup.getContentView().findViewById(R.id.labelview);
        assertEquals(6, labels.getChildCount());
        assertEquals("Hindi(हिंदी)", ((TextView) labels.getChildAt(1)).getText().toString());
        labels.getChildAt(1).performClick();
        // Choosing a language closes the popup and reloads the list with 30 Hindi anchors in the
        // server's order. The short code HI then shows in place of the icon.
        assertFalse(popup.isShowing());
        waitWithClock("Hindi anchors", () -> popular.adapter.getData().size() == 30);
        assertEquals(Arrays.asList("Priya", "Meera", "Lina", "Zara", "Kavya", "Sofia"), names(popular).subList(0, 6));
        assertEquals("HI", text(square.getView(), R.id.tv_language_select));

        square.getView().findViewById(R.id.tv_language_select).performClick();
        // The all entry clears the filter. The list is back to 50 anchors and the icon shows
        // again.
        shadowOf(app).getLatestPopupWindow().getContentView().findViewById(R.id.tv_all).performClick();
        waitWithClock("all anchors again", () -> popular.adapter.getData().size() == 50);
        assertEquals(View.VISIBLE, square.getView().findViewById(R.id.iv_language_select).getVisibility());
    }

    @Test
    public void rankPageOpensWithTheUserAndItsBridgeGoesToTheFriends() {
        logIn(true, 0, "0");
        HomeActivity home = home();
        ViewPageFragment square = square(home);
        square.getView().findViewById(R.id.iv_rank).performClick();
        Intent intent = nextStarted();
        // The rank URL is the rank base followed by userId, uid, token and appId taken from the
        // logged-in record. No other parameters are allowed.
        assertEquals(FamilyUrls.getAnchorRankUrl() + "userId=" + me.get("userId").getAsString() + "&uid=" + me.get("id").getAsString()
                + "&token=" + me.get("token").getAsString() + "&appId=" + AppConfig.getAppId(), intent.getStringExtra("webview_url"));
        CommonWebPage page = Robolectric.buildActivity(CommonWebPage.class, intent).setup().get();
        WebView web = page.findViewById(R.id.webview);
        // a page of another site gets no bridge; back on the rank page's host it has one again
        shadowOf(web).getWebViewClient().shouldOverrideUrlLoading(web, "http://elsewhere.example/");
        assertNull(shadowOf(web).getJavascriptInterface("JsBridge"));
        // Loading the rank URL itself puts the bridge back, so the object read next is the one the
        // page would call.
        shadowOf(web).getWebViewClient().shouldOverrideUrlLoading(web, intent.getStringExtra("webview_url"));
        JsBridge bridge = (JsBridge) shadowOf(web).getJavascriptInterface("JsBridge");

        // gofriendsList closes the web page and moves home's square pager to page 2, the friends
        // list.
        bridge.gofriendsList();
        idle(100);
        assertTrue(page.isFinishing());
        ViewPager pager = square.getView().findViewById(R.id.view_pager);
        assertEquals(2, pager.getCurrentItem());
    }

    @Test
    public void cpListShowsTheLikedAnchorsWithTheirActions() {
        logIn(true, 0, "0");
        // The likes go straight into the user's events, as the app reports them. Anchor 20003 is
        // liked twice and 20005 once.
        like("20003");
        like("20005");
        like("20003");
        ViewPageFragment square = square(home());
        square.tabLayout.getTabAt(2).select();
        CPListFragment cp = find(square.getChildFragmentManager(), CPListFragment.class);
        RecyclerView list = cp.getView().findViewById(R.id.rv_room_list);
        // row gives a blank view while the list is not laid out. The condition checks tv_name is
        // present, so polling stays false until real rows exist.
        waitWithClock("CP rows", () -> list.getAdapter().getItemCount() >= 2 && row(list, 0).findViewById(R.id.tv_name) != null
                && "Sara".equals(text(row(list, 0), R.id.tv_name)));
        assertEquals("Nadia", text(row(list, 1), R.id.tv_name));
        // Sara, anchor 20003, heads the list, and her closeness text holds 2, matching her two
        // likes. Nadia is 20005.
        assertTrue(text(row(list, 0), R.id.tv_qinmi).contains("2"));

        row(list, 1).findViewById(R.id.iv_call).performClick();
        assertCall(nextStarted(), "20005", "FromPerson");
        row(list, 1).findViewById(R.id.iv_message).performClick();
        Intent chat = nextStarted();
        // The chat opens through a URI whose targetId query parameter is the anchor's id.
        assertEquals("20005", chat.getData().getQueryParameter("targetId"));
        row(list, 0).performClick();
        Intent profile = nextStarted();
        assertEquals(PersonalActivity.class.getName(), profile.getComponent().getClassName());
        // Profiles are opened by the anchor's userId (a20003), not the numeric id used for calls.
        assertEquals("a20003", profile.getStringExtra("userId"));
    }

    // ---- the card deck and the profile dialog (not VIP)

    @Test
    public void cardDeckPassesAndLikesAnAnchorIntoACall() {
        AnchorListFragment deck = deck();
        // The card on top is the last item of the deck list. In a 6-card deck that is adapter
        // position 5.
        MiloRoomBean first = top(deck);
        View card = deck.recyclerView.findViewHolderForAdapterPosition(5).itemView;
        assertEquals(first.nickName + " " + first.age, text(card, R.id.tv_name));
        assertFalse(first.videoUrl.isEmpty());
        // The top card plays the anchor's video in videoParent, so the container holds a player
        // view.
        assertTrue(((ViewGroup) card.findViewById(R.id.videoParent)).getChildCount() > 0);
        // The server records matchWatches once the app reports that the match card was seen.
        waitWithClock("match watched", () -> me.has("matchWatches"));

        // A pass drops the top card (6 to 5) and opens nothing.
        deck.mIVUnlike.performClick();
        waitWithClock("passed", () -> deck.mRoomBeanList.size() == 5);
        MiloRoomBean second = top(deck);
        assertFalse(deck.mRoomBeanList.contains(first));
        assertEquals(null, nextStartedOrNull());

        // The clock moves 2.1 s on before the like tap. The like drops a card (5 to 4) and calls
        // the new top card's anchor from the match.
        idle(2100);
        deck.mIVLike.performClick();
        waitWithClock("liked", () -> deck.mRoomBeanList.size() == 4);
        assertCall(nextStarted(), second.vsId, "FromMatch");
        // The event extra is a JSON string nested in JSON. toString escapes its quotes, so the
        // expected text carries backslash-quote pairs around robotUid.
        waitWithClock("like reported", () -> me.has("events") && me.get("events").toString().contains("\\\"robotUid\\\":\\\"" + second.vsId));
    }

    @Test
    public void guideMatchOpensTheVideoCardDeckWhereLikingTheLastCardCalls() {
        // A match probability of 99 on the server makes the guide's match come up in this test.
        backend.store.config.put("match_probability", "99");
        logIn(false, 0, "0");
        HomeActivity home = home();
        View guide = home.talkingFragment.getView();
        // The guide runs only for a user who is not VIP. Continue leads to the perfect-match view,
        // and tapping it shows the deck in place of the guide.
        guide.findViewById(R.id.tv_continue).performClick();
        View match = guide.findViewById(R.id.parent_perfect_match);
        waitWithClock("matched", () -> match.getVisibility() == View.VISIBLE);
        match.performClick();
        TamiStytleRoomListFragment deck = find(home.getSupportFragmentManager(), TamiStytleRoomListFragment.class);
        assertFalse(deck.isHidden());
        home.findViewById(R.id.tv_got_it).performClick();
        // The deck fills only after got it is tapped, with 6 cards.
        waitWithClock("video cards", () -> deck.isClickGotIt && deck.adapter != null && deck.mRoomBeanList.size() == 6);

        MiloRoomBean first = top(deck.mRoomBeanList);
        waitWithClock("top card", () -> deck.recyclerView.findViewHolderForAdapterPosition(5) != null);
        View card = deck.recyclerView.findViewHolderForAdapterPosition(5).itemView;
        assertEquals(first.nickName + " " + first.age, text(card, R.id.tv_name));
        // The heart shows a LikeDialog and also starts a call to the top card's anchor.
        card.findViewById(R.id.viewheart).performClick();
        waitWithClock("like dialog", () -> ShadowDialog.getLatestDialog() instanceof LikeDialog);
        assertCall(nextStarted(), first.vsId, "FromMatch");

        // Each pass must change the deck's size before the next pass. The wait also needs the pool
        // to be idle, so a pass that starts a page load finishes before the loop goes on.
        while (deck.mRoomBeanList.size() > 1) {
            int left = deck.mRoomBeanList.size();
            deck.toLeft();
            // a pass down to one card brings the pool's next batch, fetching its next page when it runs low
            waitWithClock("passed", () -> !AnchorPool.isLoadingAnchors && deck.mRoomBeanList.size() != left);
        }
        MiloRoomBean last = top(deck.mRoomBeanList);
        // Passing may open activities. They are drained, so the next started activity is the
        // like's call and nothing older.
        while (nextStartedOrNull() != null) {
            idle(10); // what the passed cards opened
        }
        deck.toRight();
        waitWithClock("liked", () -> deck.mRoomBeanList.isEmpty());
        assertCall(nextStarted(), last.vsId, "FromMatch");

        // the account refresh after a top-up reloads the emptied deck from the first page, each card once
        AccountSync.refreshAccountAfterPay(false);
        waitWithClock("reloaded", () -> !deck.mRoomBeanList.isEmpty());
        assertEquals(deck.mRoomBeanList.size(), new HashSet<>(deck.mRoomBeanList).size());

        // leaving home frees the deck's player
        ExoVideoPlayer player = ReflectionHelpers.getField(deck.adapter, "mVideoPlayer");
        homeController.pause().stop().destroy();
        assertNull(ReflectionHelpers.getField(player, "exoPlayer"));
    }

    @Test
    public void anchorPoolAnswersAnEmptyPageAndAFailedOneAndLoadsAgain() {
        logIn(true, 0, "0");
        List<List<MiloRoomBean>> batches = new ArrayList<>();
        // Page 99 lies past the server's anchors, so the load answers with an empty page. The
        // callback still gets one batch, and it is empty.
        AnchorPool.getInstance().resetPage(99);
        AnchorPool.getInstance().loadAnchors(batches::add);
        waitWithClock("empty page", () -> batches.size() == 1);
        assertTrue(batches.get(0).isEmpty());

        // With no active network the next load fails. The callback still gets an empty batch, and
        // the loading flag is cleared so a later load is not blocked.
        shadowOf(app.getSystemService(ConnectivityManager.class)).setActiveNetworkInfo(null);
        AnchorPool.getInstance().loadAnchors(batches::add);
        waitWithClock("failed page", () -> batches.size() == 2);
        assertTrue(batches.get(1).isEmpty());
        assertFalse(AnchorPool.isLoadingAnchors);
    }

    @Test
    public void leavingHomeFreesTheDeckPlayerAndStopsTheGuideLoops() {
        AnchorListFragment deck = deck();
        MiloGuideTalkingFragment talking = ((HomeActivity) deck.getActivity()).talkingFragment;
        // The guide's repeating runnable is posted while home runs. Destroying home must remove it
        // and release the deck's player.
        assertTrue(talking.handler.hasCallbacks(talking.runnable));
        ExoVideoPlayer player = ReflectionHelpers.getField(deck.adapter, "mVideoPlayer");
        homeController.pause().stop().destroy();
        assertFalse(talking.handler.hasCallbacks(talking.runnable));
        assertNull(ReflectionHelpers.getField(player, "exoPlayer"));
    }

    @Test
    public void profileDialogShowsTheAnchorAndLikesOrCalls() {
        AnchorListFragment deck = deck();

        MiloRoomBean anchor = top(deck);
        // Tapping the top card's parent view opens the profile dialog for that card's anchor. Its
        // text fills in when the detail call answers.
        deck.recyclerView.findViewHolderForAdapterPosition(5).itemView.findViewById(R.id.parent).performClick();
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog instanceof GoddessDetailDialog);
        waitWithClock("profile", () -> anchor.nickName.equals(text(dialog.findViewById(R.id.tv_name))));
        assertEquals(", " + anchor.age, text(dialog.findViewById(R.id.tv_age)));
        assertEquals("ID:" + anchor.vsId, text(dialog.findViewById(R.id.tv_id)));
        // Status 0 reads Online, 1 Busy and any other value Offline. The same mapping decides the
        // text expected in the dialog.
        String state = app.getString(anchor.status == 0 ? R.string.str_online : anchor.status == 1 ? R.string.str_busy : R.string.str_offline);
        waitWithClock("online state", () -> state.equals(text(dialog.findViewById(R.id.tv_online))));
        // The seeded detail has two album photos and one secret item. Tapping the secret title
        // opens the photo list.
        assertEquals(2, ((RecyclerView) dialog.findViewById(R.id.recyclerView_album)).getAdapter().getItemCount());
        assertEquals(1, ((RecyclerView) dialog.findViewById(R.id.recyclerView_secret)).getAdapter().getItemCount());
        assertEquals(View.VISIBLE, dialog.findViewById(R.id.like_parent).getVisibility());
        dialog.findViewById(R.id.ll_secret_title).performClick();
        assertEquals(PhotoListActivity.class.getName(), nextStarted().getComponent().getClassName());

        // The like is recorded locally at once. The dialog closes and a call from the match
        // starts.
        dialog.findViewById(R.id.iv_like).performClick();
        assertTrue(LikeRecords.isLiked(anchor.vsId));
        waitWithClock("closed", () -> !dialog.isShowing());
        assertCall(nextStarted(), anchor.vsId, "FromMatch");

        // The clock moves 600 ms on before the next tap. The new top card is at position size-1 of
        // the shortened deck.
        idle(600);
        MiloRoomBean nextAnchor = top(deck);
        deck.recyclerView.findViewHolderForAdapterPosition(deck.mRoomBeanList.size() - 1).itemView.findViewById(R.id.parent).performClick();
        Dialog next = ShadowDialog.getLatestDialog();
        waitWithClock("next profile", () -> nextAnchor.nickName.equals(text(next.findViewById(R.id.tv_name))));
        next.findViewById(R.id.iv_video).performClick();
        // The video button calls from the profile, and the server's events then hold the
        // details_page_call report.
        assertCall(nextStarted(), nextAnchor.vsId, "FromPerson");
        waitWithClock("call reported", () -> me.get("events").toString().contains("details_page_call"));
    }

    // ---- the VIP preview page

    @Test
    public void previewShowsGoldAndTheFreeMatchWhileTheServerGrantsIt() {
        // A VIP user with 150 gold is built here directly, and the preview page shows without a
        // tab tap.
        logIn(true, 150, "0");
        ActivityController<HomeActivity> controller = Robolectric.buildActivity(HomeActivity.class).setup();
        awaitStart();
        MyPreviewFragment preview = find(controller.get().getSupportFragmentManager(), MyPreviewFragment.class);
        assertFalse(preview.isHidden());
        assertEquals("150", text(preview.getView(), R.id.tv_diamonds_num));
        // The free badge shows only after the server grants a free match.
        waitWithClock("free badge", () -> preview.iv_free.getVisibility() == View.VISIBLE);

        preview.getView().findViewById(R.id.radomParent).performClick();
        // Tapping random match marks the session as a guest. It starts a call with the user's own
        // id and the from value FromMyPrevivew.
        assertTrue(UserSession.isGuest);
        assertCall(nextStarted(), me.get("id").getAsString(), "FromMyPrevivew");

        // Writing lastMatch on the server record takes the free match away. The pause and resume
        // make the page ask again, and the badge goes.
        me.addProperty("lastMatch", 20001);
        controller.pause().resume();
        waitWithClock("no free match", () -> preview.iv_free.getVisibility() == View.GONE);
    }

    @Test
    public void signInClaimsTodaysGoldAndTellsTomorrowsReward() {
        logIn(true, 150, "0");
        HomeActivity home = home();
        MyPreviewFragment preview = find(home.getSupportFragmentManager(), MyPreviewFragment.class);
        preview.getView().findViewById(R.id.iv_sign_in).performClick();
        Dialog signIn = ShadowDialog.getLatestDialog();
        assertTrue(signIn instanceof SignInDialog);
        // The week starts at zero signed days. Day 7's reward, +100, shows on its own view, and
        // the list holds only the other 6 days.
        waitWithClock("week", () -> "Signed days 0".equals(text(signIn.findViewById(R.id.tv_signdays))));
        assertEquals("+100", text(signIn.findViewById(R.id.tv_day7_num)));
        RecyclerView days = signIn.findViewById(R.id.recyclerView);
        assertEquals(6, days.getAdapter().getItemCount());

        idle(600);
        // Claiming on day one adds 10 gold (150 to 160), closes the sign-in dialog and shows
        // tomorrow's reward of +20.
        signIn.findViewById(R.id.tv_claim).performClick();
        waitWithClock("tomorrow", () -> ShadowDialog.getLatestDialog() instanceof TomorrowSignDialog);
        Dialog tomorrow = ShadowDialog.getLatestDialog();
        assertEquals("+20", text(tomorrow.findViewById(R.id.tv_num)));
        assertEquals(160, me.get("gold").getAsLong());
        waitWithClock("balance", () -> "160".equals(text(preview.getView(), R.id.tv_diamonds_num)));
        waitWithClock("sign-in closed", () -> !signIn.isShowing());
        idle(600);
        tomorrow.findViewById(R.id.tv_continue).performClick();
        waitWithClock("closed", () -> !tomorrow.isShowing());

        // claimed today: the week shows one day and nothing more is claimed
        preview.getView().findViewById(R.id.iv_sign_in).performClick();
        Dialog again = ShadowDialog.getLatestDialog();
        waitWithClock("one day", () -> "Signed days 1".equals(text(again.findViewById(R.id.tv_signdays))));
        idle(600);
        // A second claim on the same day opens no dialog and adds no gold. The same dialog stays
        // the latest and gold stays 160.
        again.findViewById(R.id.tv_claim).performClick();
        idle(500);
        assertSame(again, ShadowDialog.getLatestDialog());
        assertEquals(160, me.get("gold").getAsLong());
    }

    // ---- messages, videos, feedback, update, keep-alive

    @Test
    public void messagesTabShowsTheConversationsAndBannersThatOpenTheirPages() {
        logIn(false, 0, "0");
        HomeActivity home = home();
        // The messages tab shows the conversation list and a banner pager. The banners are loaded
        // from the server after the tab opens.
        click(home, R.id.iv_tab_message);
        MineMessageFragment messages = find(home.getSupportFragmentManager(), MineMessageFragment.class);
        assertFalse(messages.isHidden());
        ViewGroup conversations = messages.getView().findViewById(R.id.fragmentLayout);
        assertTrue(conversations.getChildCount() > 0);
        ViewPager banner = messages.getView().findViewById(R.id.lvp_banner);
        waitWithClock("banners", () -> banner.getAdapter() != null && banner.getChildCount() > 0);

        // The first banner opens a web page with the friends media URL. The close call on its
        // bridge finishes that page.
        current(banner).performClick();
        Intent page = nextStarted();
        assertEquals(CommonWebPage.class.getName(), page.getComponent().getClassName());
        assertEquals(backend.baseUrl() + "media/friends.html", page.getStringExtra("webview_url"));
        CommonWebPage web = Robolectric.buildActivity(CommonWebPage.class, page).setup().get();
        ((JsBridge) shadowOf((WebView) web.findViewById(R.id.webview)).getJavascriptInterface("JsBridge")).close();
        assertTrue(web.isFinishing());

        // The second banner does not start an activity. It opens the game page as a fragment
        // tagged gameWebPage in home's manager.
        banner.setCurrentItem(banner.getCurrentItem() + 1, false);
        idle(100);
        current(banner).performClick();
        idle(100);
        GameWebPage game = (GameWebPage) home.getSupportFragmentManager().findFragmentByTag("gameWebPage");
        assertNotNull(game);
    }

    @Test
    public void gamePageInjectsTheConfiguredPartsKeepsItsBridgeHomeAndComesBackWhereItWas() throws Exception {
        String url = backend.baseUrl() + "media/page.html";
        backend.store.putMedia("page.html", "<html><head></head><body><script>// a line\nvar level = 1;</script></body></html>".getBytes());
        Map<String, String> remote = ReflectionHelpers.getField(com.vivalab.config.remote.RemoteConfigManager.getInstance(), "defaults");
        // The remote config entry matches on the page's host. It names a style and a script to
        // inject into pages from that host.
        remote.put("RELEASE_WEBVIEW_CSS_JSON", "{data:[{domain:'" + Uri.parse(url).getHost() + "',css:'p{color:red}',js:'ready=1'}]}");
        ActivityController<FragmentActivity> host = Robolectric.buildActivity(FragmentActivity.class).setup();
        new GameWebPage(url).show(host.get().getSupportFragmentManager(), "gameWebPage");
        idle(100);
        // The entry is removed right after the page is built, yet the interception below still
        // injects. So the page reads the config while it is being built.
        remote.remove("RELEASE_WEBVIEW_CSS_JSON");
        WebView web = gameView(host);
        assertEquals(url, shadowOf(web).getLastLoadedUrl());
        WebViewClient client = shadowOf(web).getWebViewClient();

        // the page keeps its lines and gets the configured style and script; one that can't be fetched loads as it is
        String page = new String(client.shouldInterceptRequest(web, request(url)).getData().readAllBytes());
        // The style goes just before </head> and the script just before </body>. The page's line
        // comment keeps its newline, so the following code is not swallowed by the comment.
        assertTrue(page, page.contains("<style>p{color:red}</style></head>") && page.contains("// a line\nvar level = 1;"));
        assertTrue(page, page.contains("<script type=\"text/javascript\">ready=1</script></body>"));
        // Port 1 on the same host can't be fetched. Interception returns null, and the WebView
        // loads that request itself.
        assertNull(client.shouldInterceptRequest(web, request("http://" + Uri.parse(url).getHost() + ":1/page.html")));

        client.shouldOverrideUrlLoading(web, "http://elsewhere.example/");
        assertNull(shadowOf(web).getJavascriptInterface("mobilejs"));
        // The mobilejs bridge is removed for another site and put back once a URL on the page's
        // host loads.
        client.shouldOverrideUrlLoading(web, url + "?level=2");
        assertNotNull(shadowOf(web).getJavascriptInterface("mobilejs"));
        // A stop and start of the host keeps the page at the last URL it loaded, with level=2.
        host.pause().stop().start().resume();
        assertEquals(url + "?level=2", shadowOf(web).getLastLoadedUrl());

        // a screen the system rebuilds shows the game again
        Bundle saved = new Bundle();
        host.saveInstanceState(saved).pause().stop().destroy();
        // A host rebuilt from saved state shows the game page again, loading the page's first URL
        // rather than the level=2 one.
        assertEquals(url, shadowOf(gameView(Robolectric.buildActivity(FragmentActivity.class).setup(saved))).getLastLoadedUrl());
    }

    private static WebView gameView(ActivityController<FragmentActivity> host) {
        // The fragment is found by the tag it was shown with. Its view holds the WebView.
        return host.get().getSupportFragmentManager().findFragmentByTag("gameWebPage").getView().findViewById(R.id.webview);
    }

    /**
     * A main-frame GET request for the URL, with no headers, redirect or gesture. It is just
     * enough to call shouldInterceptRequest.
     */
    private static WebResourceRequest request(String url) {
        return new WebResourceRequest() {
            public Uri getUrl() {
                return Uri.parse(url);
            }

            public boolean isForMainFrame() {
                return true;
            }

            public boolean isRedirect() {
                return false;
            }

            public boolean hasGesture() {
                return false;
            }

            public String getMethod() {
                return "GET";
            }

            public Map<String, String> getRequestHeaders() {
                return new HashMap<>();
            }
        };
    }

    @Test
    public void videoPagerPlaysTheAnchorsVideos() {
        logIn(true, 0, "0");
        AnchorPopularListFragment popular = page(home(), AnchorPopularListFragment.class);
        waitWithClock("strip", () -> popular.topList.size() == 30);
        RecyclerView strip = popular.recyclerViewTop;
        // The strip's first head opens the video pager. Its first fragment shows Aisha once the
        // detail has loaded.
        row(strip, 0).findViewById(R.id.iv_head).performClick();
        Intent intent = nextStarted();
        assertEquals(VideoViewPagerActivity.class.getName(), intent.getComponent().getClassName());

        VideoViewPagerActivity pager = Robolectric.buildActivity(VideoViewPagerActivity.class, intent).setup().get();
        VideoFragment first = find(pager.getSupportFragmentManager(), VideoFragment.class);
        waitWithClock("playing", () -> first.getView() != null && "Aisha".equals(text(first.getView(), R.id.tv_name)));
        // The pager hands its player to the router service as pending data. That player's url must
        // be the anchor's video on the server, and the parent view holds its surface.
        ExoVideoPlayer player = (ExoVideoPlayer) ServiceRouter.getService(com.miterix.service.milo.MiloService.class).getPendingData();
        assertEquals(backend.baseUrl() + "media/video20001.mp4", player.url);
        assertTrue(((ViewGroup) first.getView().findViewById(R.id.parent)).getChildCount() > 0);

        first.getView().findViewById(R.id.iv_close).performClick();
        assertTrue(pager.isFinishing());
    }

    @Test
    public void feedbackUploadsThreePicturesAndSendsThem() throws Exception {
        logIn(false, 0, "0");
        // Granting storage permissions lets the picture picker open without a permission prompt.
        shadowOf(app).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        home();
        // Page type 3 on the router service starts the feedback activity. It is popped as the next
        // started activity.
        ServiceRouter.getService(com.miterix.service.milo.MiloService.class).setPageType(3);
        Intent intent = nextStarted();
        FeedbackActivity feedback = Robolectric.buildActivity(FeedbackActivity.class, intent).setup().get();
        feedback.bugRadio.performClick();
        feedback.contentEdit.setText("The call dropped");
        for (int i = 0; i < 3; i++) {
            ViewGroup tiles = feedback.picContainer;
            // The last tile is the one that opens the picker. Each pass answers the pick with a
            // new file of known content.
            tiles.getChildAt(tiles.getChildCount() - 1).performClick();
            Intent pick = shadowOf(feedback).getNextStartedActivityForResult().intent;
            File picture = new File(app.getCacheDir(), "picture" + i + ".png");
            try (FileOutputStream out = new FileOutputStream(picture)) {
                out.write(("picture " + i).getBytes());
            }
            shadowOf(feedback).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(picture)));
            idle(10);
        }
        // Three children remain after the third pick.
        assertEquals(3, feedback.picContainer.getChildCount());

        feedback.sendButton.performClick();
        waitWithClock("sent", feedback::isFinishing);
        JsonObject sent = me.getAsJsonArray("feedbacks").get(0).getAsJsonObject();
        assertEquals("The call dropped", sent.get("content").getAsString());
        // The bug choice is sent as type 2, and source is 3.
        assertEquals(2, sent.get("type").getAsInt());
        assertEquals(3, sent.get("source").getAsInt());
        // The uploaded picture URLs are joined with ;. Fetching each one and comparing the set of
        // bodies shows that all three files were uploaded, each once and in full.
        String[] urls = sent.get("img").getAsString().split(";");
        assertEquals(3, urls.length);
        Set<String> bodies = new HashSet<>();
        for (String url : urls) {
            try (InputStream in = new URL(url).openStream()) {
                bodies.add(new String(in.readAllBytes()));
            }
        }
        assertEquals(new HashSet<>(Arrays.asList("picture 0", "picture 1", "picture 2")), bodies);
    }

    @Test
    public void updateDialogOpensTheStoreWhenTheConfigAsksForANewerVersion() {
        // An update version far above the app's own makes the config ask for an update. The skip
        // option shows with it.
        backend.store.config.put("updateVersion", "999999_0");
        logIn(false, 0, "0");
        home();
        waitWithClock("update dialog", () -> ShadowDialog.getLatestDialog() instanceof UpdateDialog);
        UpdateDialog dialog = (UpdateDialog) ShadowDialog.getLatestDialog();
        assertEquals(View.VISIBLE, dialog.skipText.getVisibility());
        dialog.smallUpdateText.performClick();
        Intent store = nextStarted();
        // The small update button opens the store page for this package in com.android.vending.
        assertEquals("market://details?id=" + app.getPackageName(), store.getDataString());
        assertEquals("com.android.vending", store.getPackage());
        idle(600);
        dialog.skipText.performClick();
        waitWithClock("skipped", () -> !dialog.isShowing());
    }

    @Test
    public void anchorUserGetsTheKeepAliveService() {
        // Role 3 is the anchor role, as addAnchors also uses. For that user, home starts
        // MiloService.
        logIn(false, 0, "3");
        home();
        Intent service = shadowOf(app).getNextStartedService();
        assertEquals(MiloService.class.getName(), service.getComponent().getClassName());
    }

    // ---- helpers

    /** A user the backend knows, stored as logged in. */
    private void logIn(boolean vip, long gold, String role) {
        // The record comes from the server's store, so the fields set below are the server's own
        // view of this user. storeLogin then makes the app see it as logged in.
        me = backend.store.login("home-test", AppConfig.getAppId());
        me.addProperty("vipStatus", vip ? 1 : 0);
        me.addProperty("gold", gold);
        me.addProperty("role", role);
        storeLogin(me);
    }

    /** More anchors on the server (their ids come before the seeded ones). */
    private void addAnchors(int count, int starFlag) {
        for (int i = 0; i < count; i++) {
            JsonObject a = backend.store.login("anchor-" + i, AppConfig.getAppId());
            a.addProperty("role", "3");
            a.addProperty("nickname", "Extra" + i);
            a.addProperty("age", "25");
            // Each added anchor uses its head image as its cover, status 2 (Offline), a price of
            // 60 and the given starFlag.
            a.addProperty("cover", a.get("headImg").getAsString());
            a.addProperty("status", 2);
            a.addProperty("starFlag", starFlag);
            a.addProperty("price", 60);
        }
    }

    /** A like of the anchor, as the app reports it. */
    private void like(String anchorId) {
        JsonObject event = new JsonObject();
        event.addProperty("event", "user_like_robot");
        // The extra is a JSON string inside the event, in the same shape the app sends, with
        // robotAppId milo.
        event.addProperty("extra", "{\"robotAppId\":\"milo\",\"robotUid\":\"" + anchorId + "\"}");
        // The events array is made only on the first like. Later likes append to it.
        if (!me.has("events")) {
            me.add("events", new JsonArray());
        }
        me.getAsJsonArray("events").add(event);
    }

    private HomeActivity home() {
        // setup runs create, start and resume. awaitStart then waits for the config and session
        // calls.
        homeController = Robolectric.buildActivity(HomeActivity.class).setup();
        awaitStart();
        return homeController.get();
    }

    /** Waits for home's start-up calls; drops what home opened (the first launch's language page). */
    private void awaitStart() {
        // Both values were cleared in setUp, so they are set only by this home's start-up. The
        // session id must be ok.
        waitWithClock("start-up calls answered", () -> AppConfigs.configs != null && "ok".equals(UserSession.sessionId));
        // Draining the started activities keeps the first launch's page out of later nextStarted
        // checks.
        while (shadowOf(app).getNextStartedActivity() != null) {
            idle(10);
        }
    }

    /**
     * The card deck of the square tab of a user who is not VIP, with a match likely, made while the pool holds the
     * cards that an earlier deck did not draw (as home's deck after the language page).
     */
    private AnchorListFragment deck() {
        backend.store.config.put("match_probability", "99");
        logIn(false, 0, "0");
        // Building a fragment alone starts a draw from the pool. The wait lets that draw finish,
        // so home's deck gets the cards that remain.
        new AnchorListFragment();
        waitWithClock("first deck drew", () -> !AnchorPool.isLoadingAnchors);
        HomeActivity home = home();
        click(home, R.id.iv_tab_square_2);
        AnchorListFragment deck = find(home.getSupportFragmentManager(), AnchorListFragment.class);
        // The deck is ready once its adapter exists and it holds 6 cards.
        waitWithClock("cards", () -> deck.adapter != null && deck.mRoomBeanList.size() == 6);
        return deck;
    }

    /** The VIP square tab's pages. */
    private ViewPageFragment square(HomeActivity home) {
        click(home, R.id.iv_tab_square_2);
        ViewPageFragment square = find(home.getSupportFragmentManager(), ViewPageFragment.class);
        // The square pages are ready only when the fragment has a view. Child pages are looked up
        // after that.
        waitWithClock("pages", () -> square.getView() != null);
        return square;
    }

    private <T extends Fragment> T page(HomeActivity home, Class<T> type) {
        ViewPageFragment square = square(home);
        T page = find(square.getChildFragmentManager(), type);
        // The page may exist before its view does. Callers read views from it, so the wait is
        // needed.
        waitWithClock("page", () -> page.getView() != null);
        return page;
    }

    private static <T extends Fragment> T find(FragmentManager manager, Class<T> type) {
        // The 100 ms idle lets pending fragment transactions commit before the list is read. The
        // first fragment of the type is returned.
        idle(100);
        for (Fragment f : manager.getFragments()) {
            if (type.isInstance(f)) {
                return type.cast(f);
            }
        }
        // The failure is an AssertionError, so a missing fragment fails the test with the type's
        // name.
        throw new AssertionError("no " + type.getSimpleName());
    }

    private static MiloRoomBean top(AnchorListFragment deck) {
        return top(deck.mRoomBeanList);
    }

    /** The card on top: the last of the deck's list. */
    private static MiloRoomBean top(List<MiloRoomBean> cards) {
        // The deck draws its top card last, so the last item of the list is the card on top.
        return cards.get(cards.size() - 1);
    }

    private static List<String> names(AnchorPopularListFragment popular) {
        List<String> names = new ArrayList<>();
        for (MiloRoomBean bean : popular.adapter.getData()) {
            names.add(bean.nickName);
        }
        return names;
    }

    private static void click(Activity activity, int id) {
        activity.findViewById(id).performClick();
        idle(100);
    }

    private static View row(RecyclerView list, int position) {
        // The scroll and idle lay out the row before the holder is looked up.
        list.scrollToPosition(position);
        idle(50);
        RecyclerView.ViewHolder holder = list.findViewHolderForAdapterPosition(position);
        // A blank view in place of a missing holder keeps callers polling in waitWithClock from
        // failing on null. Lookups in it find nothing.
        return holder == null ? new View(list.getContext()) : holder.itemView;
    }

    private static void scrollToEnd(RecyclerView list) {
        list.scrollToPosition(list.getAdapter().getItemCount() - 1);
        idle(100);
    }

    /** The banner page that shows. */
    private static View current(ViewPager pager) {
        for (int i = 0; i < pager.getChildCount(); i++) {
            View child = pager.getChildAt(i);
            // The page that shows is the child whose left edge equals the pager's scroll offset.
            if (child.getLeft() == pager.getScrollX()) {
                return child;
            }
        }
        throw new AssertionError("no current page");
    }

    private static void assertCall(Intent intent, String anchorId, String from) {
        assertEquals(LiveActivity.class.getName(), intent.getComponent().getClassName());
        // The call screen reads the anchor id from the extra named ohterVsId and the entry point
        // from from.
        assertEquals(anchorId, intent.getStringExtra("ohterVsId"));
        assertEquals(from, intent.getStringExtra("from"));
    }

    private Intent nextStarted() {
        // A one-item array lets the lambda store the intent it popped, since a lambda can assign
        // only to effectively final holders.
        Intent[] intent = new Intent[1];
        waitWithClock("an activity started", () -> (intent[0] = nextStartedOrNull()) != null);
        return intent[0];
    }

    private Intent nextStartedOrNull() {
        // Idling 50 ms first lets posted clicks start their activity before the queue is read.
        // Each call pops at most one intent.
        idle(50);
        return shadowOf(app).getNextStartedActivity();
    }

    private static void idle(long ms) {
        // setUp pauses the choreographer, so frames and posted work run only as this moves the
        // main looper's clock.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms));
    }
}
