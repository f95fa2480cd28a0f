/*
 * Runs the app from WelcomeActivity under Robolectric against a BackendServer, one program start
 * per test. Each test starts with the static session, config and tab state cleared and goes to
 * login or home. It then checks the intents started, the stored login, the socket and IM
 * connections, and home's fragments. Robolectric records started activities instead of running
 * them, so helpers take the next started intent and build that activity by hand. tearDown logs
 * out, disconnects IM and clears the statics, and stops the backend even if those steps fail.
 */
package com.miterix.milo;

import static com.miterix.milo.TestSupport.resetTapGuard;
import static com.miterix.milo.TestSupport.storeLogin;
import static com.miterix.milo.TestSupport.text;
import static com.miterix.milo.TestSupport.waitWithClock;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.os.Looper;
import android.webkit.WebView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

import com.google.gson.JsonObject;
import com.miterix.milo.common.user.AppConfig;
import com.miterix.milo.common.user.UserInfoBean;
import com.miterix.milo.common.user.UserManager;
import com.miterix.milo.common.user.UserSession;
import com.miterix.milo.milo.guide.MiloGuideTalkingFragment;
import com.miterix.milo.milo.helper.AppConfigs;
import com.miterix.milo.milo.home.AnchorListFragment;
import com.miterix.milo.milo.home.HomeActivity;
import com.miterix.milo.milo.home.MineMessageFragment;
import com.miterix.milo.milo.home.MyPreviewFragment;
import com.miterix.milo.milo.home.ViewPageFragment;
import com.miterix.milo.milo.login.LoginActivity;
import com.miterix.milo.milo.mine.MineFragment;
import com.miterix.milo.milo.widget.other.CommonWebPage;
import com.miterix.milo.milo.start.ConnectionManager;
import com.miterix.service.message.ISocketService;
import com.miterix.service.router.ServiceRouter;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowChoreographer;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;

import io.rong.imlib.RongIMClient;
import standin.backend.BackendServer;

/** The program from its launcher: start, login and home, against the backend stand-in. */
@RunWith(RobolectricTestRunner.class)
public class StartJobsTest {
    private Application app;
    private BackendServer backend;

    @Before
    public void setUp() {
        app = RuntimeEnvironment.getApplication();
        // frames only as the clock moves on: home's talking guide animates without end
        ShadowChoreographer.setPaused(true);
        backend = BackendServer.start();
        // Cleared after the backend starts, so no test sees a session, configs or tabs left by the
        // previous one.
        clearProcessState();
    }

    @After
    public void tearDown() {
        // The finally block stops the backend even when logout or disconnect throws.
        try {
            ConnectionManager.getInstance().logout();
            RongIMClient.getInstance().disconnect();
            clearProcessState();
        } finally {
            backend.stop();
        }
    }

    /** What a process keeps between the tests (each test is a new start of the program). */
    private static void clearProcessState() {
        // These statics survive between tests in one process. launchHome waits for configs,
        // tabList and sessionId to be filled again, so they must start out empty.
        UserSession.sessionId = null;
        UserSession.mUserInfoBean = null;
        AppConfigs.configs = null;
        HomeActivity.tabList = null;
        resetTapGuard();
    }

    @Test
    public void loggedOutStartShowsLoginAndQuickLoginGoesHome() {
        Activity login = launch();
        assertTrue(login instanceof LoginActivity);

        login.findViewById(R.id.tv_quick_login).performClick();
        // The login is stored asynchronously; waitWithClock moves the clock while it polls.
        waitWithClock("logged in", () -> UserManager.isLoggedIn(app));
        long id = stored().id;
        // The stored token must be the one the server issued at its latest login.
        assertEquals(backend.store.lastLogin().get("token").getAsString(), UserManager.loadRegisterBean(app).token);
        assertEquals(HomeActivity.class.getName(), nextStarted().getComponent().getClassName());
        // After starting home, the login screen finishes itself.
        assertTrue(login.isFinishing());
        waitWithClock("socket online", () -> backend.socket().isOnline(id));
        waitWithClock("IM connected", () -> RongIMClient.getInstance().isConnected());
        // The IM user id is the account id as a string.
        assertEquals(String.valueOf(id), RongIMClient.getInstance().getCurrentUserId());
    }

    @Test
    public void failedLoginShowsTheFailureAndStays() {
        // Every v.u.thirdAuth call answers with this error, so the quick login fails.
        backend.register("v.u.thirdAuth", call -> {
            throw new BackendServer.ApiError(30010001, "login refused");
        });
        Activity login = launch();
        login.findViewById(R.id.tv_quick_login).performClick();
        // The latest toast must show the login-failed string.
        waitWithClock("failure toast", () -> app.getString(R.string.str_login_failed).equals(ShadowToast.getTextOfLatestToast()));
        assertFalse(UserManager.isLoggedIn(app));
        assertNull(nextStarted());
        assertFalse(login.isFinishing());
    }

    @Test
    public void agreementAndPrivacyOpenTheirPages() {
        Activity login = launch();
        login.findViewById(R.id.tv_user_agree).performClick();
        assertWebPage(nextStarted(), AppConfig.getAgreementUrl(), R.string.str_user_agreement);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500)); // the guard against double taps
        login.findViewById(R.id.tv_privacy).performClick();
        assertWebPage(nextStarted(), AppConfig.getPrivacyUrl(), R.string.str_privacy_policy);
    }

    @Test
    public void loggedInStartGoesHomeAfterOneSecond() {
        logIn(false);
        Activity welcome = Robolectric.buildActivity(WelcomeActivity.class).setup().get();
        // 900 ms is short of the delay, so nothing has started yet; 100 ms more reaches one
        // second, and home starts.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(900));
        assertNull(nextStarted());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        assertEquals(HomeActivity.class.getName(), nextStarted().getComponent().getClassName());
        assertTrue(welcome.isFinishing());
    }

    @Test
    public void homeTabsForANonVipUser() {
        logIn(false);
        HomeActivity home = launchHome();
        // A non-VIP home shows the talking guide first, and its second square tab holds the anchor
        // list.
        assertShown(home, MiloGuideTalkingFragment.class);
        assertTabs(home, AnchorListFragment.class);
    }

    @Test
    public void homeTabsForAVipUser() {
        logIn(true);
        HomeActivity home = launchHome();
        // A VIP home shows the preview first, and its second square tab holds the view pager.
        assertShown(home, MyPreviewFragment.class);
        assertTabs(home, ViewPageFragment.class);
    }

    @Test
    public void networkChangeReconnectsTheSocket() {
        logIn(false);
        launchHome();
        long id = stored().id;
        waitWithClock("socket online", () -> backend.socket().isOnline(id));
        ServiceRouter.getService(ISocketService.class).disconnectSocket(); // closes it
        waitWithClock("socket closed", () -> !backend.socket().isOnline(id));
        // A connectivity broadcast is what brings the closed socket back online here.
        app.sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
        waitWithClock("socket online again", () -> backend.socket().isOnline(id));
    }

    @Test
    public void sampleEnterTakesTheLoginAndHomePath() {
        logIn(false);
        Activity sample = Robolectric.buildActivity(SampleActivity.class).setup().get();
        // When logged in, enter goes straight to home.
        sample.findViewById(R.id.enter).performClick();
        assertEquals(HomeActivity.class.getName(), nextStarted().getComponent().getClassName());
    }

    /** Starts the launcher and the screen it opens at once. */
    private Activity launch() {
        // When logged out, the welcome screen starts login at once. Its intent is handed to
        // LoginActivity so the login screen runs with it.
        Robolectric.buildActivity(WelcomeActivity.class).setup();
        Intent next = nextStarted();
        return Robolectric.buildActivity(LoginActivity.class, next).setup().get();
    }

    /** Starts the launcher logged in; home opens after the delay and its start-up calls are answered. */
    private HomeActivity launchHome() {
        JsonObject me = backend.store.lastLogin();
        me.addProperty("gold", 500); // the server's account and level are newer than the stored ones
        me.addProperty("level", 2);
        Robolectric.buildActivity(WelcomeActivity.class).setup();
        // One second of main-looper time reaches the welcome delay, so home's intent has been
        // recorded.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        HomeActivity home = Robolectric.buildActivity(HomeActivity.class, nextStarted()).setup().get();
        // Waits for all start-up answers: configs, tabs, session id "ok", and the stored gold and
        // level updated to the server's 500 and 2.
        waitWithClock("start-up calls answered", () -> AppConfigs.configs != null && HomeActivity.tabList != null
                && "ok".equals(UserSession.sessionId) && stored().gold == 500 && stored().level == 2);
        assertEquals(backend.store.config.get("matchPrice"), AppConfigs.getConfigValue("matchPrice"));
        // Home's bar has four tabs.
        assertEquals(4, HomeActivity.tabList.size());
        return home;
    }

    /** A user the backend knows, VIP or not, stored as logged in. */
    private void logIn(boolean vip) {
        // The device id differs by VIP flag ("device-true" or "device-false"), so the two kinds
        // are separate accounts.
        JsonObject user = backend.store.login("device-" + vip, AppConfig.getAppId());
        // Set before storeLogin, so the saved login carries the VIP status.
        user.addProperty("vipStatus", vip ? 1 : 0);
        storeLogin(user);
    }

    private void assertTabs(HomeActivity home, Class<? extends Fragment> secondSquare) {
        // Taps each tab in turn; after each tap exactly one visible fragment of the expected type
        // must be in the container.
        home.findViewById(R.id.iv_tab_square_2).performClick();
        assertShown(home, secondSquare);
        home.findViewById(R.id.iv_tab_message).performClick();
        assertShown(home, MineMessageFragment.class);
        home.findViewById(R.id.iv_tab_mine).performClick();
        assertShown(home, MineFragment.class);
    }

    /** The one fragment of the given type that shows in the home container. */
    private static void assertShown(FragmentActivity activity, Class<? extends Fragment> type) {
        // Idles 100 ms so the fragment change from the tap is applied before the fragments are
        // inspected.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        int shown = 0;
        for (Fragment f : activity.getSupportFragmentManager().getFragments()) {
            // Only fragments in the container that are not hidden count. Any other type fails at
            // once, and the count must be exactly 1.
            if (f.getId() == R.id.fragment_container && !f.isHidden()) {
                shown++;
                assertEquals(type, f.getClass());
            }
        }
        assertEquals(1, shown);
    }

    private void assertWebPage(Intent intent, String url, int title) {
        // Builds the web page from the started intent, then checks its title and the URL its
        // WebView last loaded.
        CommonWebPage page = Robolectric.buildActivity(CommonWebPage.class, intent).setup().get();
        assertEquals(app.getString(title), text(page, R.id.tv_web_title));
        assertEquals(url, shadowOf((WebView) page.findViewById(R.id.webview)).getLastLoadedUrl());
    }

    private UserInfoBean stored() {
        return UserManager.loadRegisterBean(app).userInfo;
    }

    private Intent nextStarted() {
        // Takes the next started intent off the app's queue and returns null when none is left, so
        // each call sees a new start.
        return shadowOf(app).getNextStartedActivity();
    }
}
