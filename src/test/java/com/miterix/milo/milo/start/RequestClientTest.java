/*
 * Drives the app's request methods (MineApi.login and VivaLiveRequests queries) against a
 * BackendServer that is started fresh in setUp and stopped in tearDown, and checks which callbacks
 * arrive and in what order. Recorder turns each RetrofitCallback call into a string in an event
 * list and tracks whether every one ran on the main looper. await polls through waitFor until
 * "finish" is recorded, so each expected list checks both the outcome callback and that finish
 * comes after it. One test checks AppKeyHelper's key building directly, with no request.
 */
package com.miterix.milo.milo.start;

import static com.miterix.milo.TestSupport.storeLogin;
import static com.miterix.milo.TestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.os.Looper;

import com.dordeno.appinfo.AppKeyHelper;
import com.google.gson.JsonObject;
import com.miterix.milo.common.user.RegisterBean;
import com.miterix.milo.common.user.UserInfoBean;
import com.miterix.milo.common.user.UserManager;
import com.miterix.milo.milo.home.data.QueryLevelAo;
import com.miterix.milo.milo.home.data.UserLevelBean;
import com.miterix.milo.milo.login.LoginActivity;
import com.miterix.milo.milo.mine.data.MineApi;
import com.miterix.milo.milo.mine.data.UserAo;
import com.miterix.milo.milo.network.VivaLiveRequests;
import com.miterix.milo.milo.network.data.VsUserAo;
import com.vidstatus.mobile.common.service.RetrofitCallback;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.util.ReflectionHelpers;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import standin.backend.BackendServer;

/**
 * The app's requests through the client that MiloApplication's start sets up (ConnectionManager.initRequestClient:
 * SignInterceptor and the global error listener), against the backend stand-in: the reply's data on the main
 * thread, business errors, a refused session, no network.
 */
@RunWith(RobolectricTestRunner.class)
public class RequestClientTest {

    /**
     * onFinish is recorded like the other callbacks, so a list such as ["error 1", "finish"] shows
     * that exactly one outcome callback came before the end.
     */
    static class Recorder<T> extends RetrofitCallback<T> {
        final List<String> events = new ArrayList<>();
        /**
         * Starts true and is ANDed on every event, so a single callback off the main looper leaves
         * it false for the rest of the request.
         */
        boolean onMain = true;
        /**
         * Set only by onSuccess; it stays null when the request ends in an error, an exception or
         * no network.
         */
        T data;

        void note(String event) {
            events.add(event);
            // Looper.myLooper() returns null on a thread without a looper, and that also counts as
            // off the main thread.
            onMain &= Looper.myLooper() == Looper.getMainLooper();
        }

        @Override
        public void onSuccess(T data) {
            this.data = data;
            note("success");
        }

        @Override
        public void onError(int code, String msg) {
            note("error " + code);
        }

        @Override
        public void onException(Throwable throwable) {
            note("exception " + throwable);
        }

        @Override
        public void onNoNetWork() {
            note("no network");
        }

        @Override
        public void onFinish() {
            note("finish");
        }

        /**
         * Returns the same list object the callbacks write to, once waitFor has seen "finish" in
         * it.
         */
        List<String> await() {
            waitFor("the request's end", () -> events.contains("finish"));
            return events;
        }
    }

    private Application app;
    private BackendServer backend;

    @Before
    public void setUp() {
        app = RuntimeEnvironment.getApplication();
        backend = BackendServer.start();
    }

    @After
    public void tearDown() {
        backend.stop();
    }

    /**
     * Only the device is set; the login test reads the token and id from the server's record
     * rather than from this object.
     */
    private static UserAo loginAo() {
        UserAo ao = new UserAo();
        ao.device = "dev-1";
        return ao;
    }

    @Test
    public void loginReplyReachesOnSuccessOnTheMainThread() {
        Recorder<RegisterBean> login = new Recorder<>();
        MineApi.login(loginAo(), login);

        assertEquals(Arrays.asList("success", "finish"), login.await());
        assertTrue(login.onMain);
        // The server was started fresh in setUp, so its last login is the one this request made.
        JsonObject me = backend.store.lastLogin();
        assertEquals(me.get("token").getAsString(), login.data.token);
        assertEquals(me.get("id").getAsLong(), login.data.userInfo.id);
    }

    @Test
    public void errorRepliesReachOnErrorAndARefusedSessionLogsOutToTheLoginScreen() {
        // a login the backend does not know (nobody logged in there)
        JsonObject ghost = new JsonObject();
        ghost.addProperty("token", "t-ghost");
        ghost.addProperty("userId", "ghost");
        storeLogin(ghost);

        VsUserAo unknown = new VsUserAo();
        unknown.vsId = "999";
        Recorder<UserInfoBean> user = new Recorder<>();
        VivaLiveRequests.queryUserVsid(unknown, user);
        // Code 1 is an ordinary business error: the checks below show it neither ends the session
        // nor opens a screen.
        assertEquals(Arrays.asList("error 1", "finish"), user.await());
        // Runs the tasks posted to the main looper, so a logout or activity start triggered by the
        // error would already have happened before the assertions.
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(UserManager.isLoggedIn(app));
        assertNull(shadowOf(app).getNextStartedActivity());

        Recorder<UserLevelBean> level = new Recorder<>();
        VivaLiveRequests.queryUserLevelDetail(new QueryLevelAo(), level);
        // Unlike code 1, this code is expected to end the session and open LoginActivity, which is
        // polled for below.
        assertEquals(Arrays.asList("error 30010204", "finish"), level.await());
        waitFor("logged out", () -> !UserManager.isLoggedIn(app));
        Intent login = shadowOf(app).getNextStartedActivity();
        assertEquals(LoginActivity.class.getName(), login.getComponent().getClassName());

        // Logs the unknown user in again, so the logout that follows can only come from the second
        // error code.
        storeLogin(ghost);
        // Replaces this method's handler so that it answers with error 30010205 instead of its
        // usual reply.
        backend.register("v.u.queryUserLevelDetail", call -> {
            throw new BackendServer.ApiError(30010205, "session expired");
        });
        // The callback is not awaited; only the logout and the started LoginActivity are checked.
        VivaLiveRequests.queryUserLevelDetail(new QueryLevelAo(), new Recorder<>());
        waitFor("logged out", () -> !UserManager.isLoggedIn(app));
        assertEquals(LoginActivity.class.getName(), shadowOf(app).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void aOneDigitChannelIsPaddedInTheAppKeyThatTheClientSends() {
        // Sets the channel meta-data to the single digit "7" before the key is built; the whole
        // key is expected to be "10000007".
        shadowOf(app.getPackageManager()).getInternalMutablePackageInfo(app.getPackageName()).applicationInfo.metaData.putString("BAD_channelKey", "7");
        // Clears the cached key so getFullAppKey builds it from the meta-data set above. The
        // finally block clears it again so later tests do not get a key built from "7".
        ReflectionHelpers.setStaticField(AppKeyHelper.class, "fullAppKey", null);
        try {
            assertEquals("10000007", AppKeyHelper.getFullAppKey(app));
        } finally {
            ReflectionHelpers.setStaticField(AppKeyHelper.class, "fullAppKey", null);
        }
    }

    @Test
    public void withoutNetworkNothingIsSent() {
        ConnectivityManager manager = (ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE);
        // A null active network makes the client report no network instead of sending the request.
        shadowOf(manager).setActiveNetworkInfo(null);

        Recorder<RegisterBean> login = new Recorder<>();
        MineApi.login(loginAo(), login);
        assertEquals(Arrays.asList("no network", "finish"), login.await());
        // No login is recorded, so the request never reached the server.
        assertNull(backend.store.lastLogin());
    }
}
