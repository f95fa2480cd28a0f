package com.miterix.milo;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import com.alibaba.android.arouter.launcher.ARouter;
import com.dordeno.vivashow.library.commonutils.ClickUtils;
import com.dynamicload.framework.util.AppContextHolder;
import com.facebook.drawee.backends.pipeline.Fresco;
import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.miterix.milo.common.ActivityManagerHelper;
import com.miterix.milo.common.user.RegisterBean;
import com.miterix.milo.common.user.UserInfoBean;
import com.miterix.milo.common.user.UserManager;
import com.miterix.milo.milo.helper.RongIMLogin;
import com.miterix.milo.milo.start.ConnectionManager;
import com.miterix.service.message.ISocketService;
import com.miterix.service.router.ServiceRouter;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.util.ReflectionHelpers;

import java.time.Duration;
import java.util.function.BooleanSupplier;

import io.rong.imkit.api.IRongIMServiceImp;
import io.rong.imlib.RongIMClient;
import standin.backend.BackendServer;

/** What the tests share: the program's start on a plain Application, the stored login, waiting for replies. */
public final class TestSupport {

    private TestSupport() {
    }

    /**
     * What MiloApplication's start sets up, for tests that run on a plain Application: the context store, the
     * activity stack, the service router, the image pipeline and the app's request client.
     */
    public static Application startSdks() {
        Application app = RuntimeEnvironment.getApplication();
        AppContextHolder.setContext(app);
        ActivityManagerHelper.getInstance().init(app);
        ARouter.init(app);
        Fresco.initialize(app);
        ConnectionManager.getInstance().initRequestClient();
        return app;
    }

    /** Stores the backend's user as the app's login, as a login reply leaves it. */
    public static void storeLogin(JsonObject user) {
        RegisterBean bean = new RegisterBean();
        bean.token = user.get("token").getAsString();
        bean.userInfo = new Gson().fromJson(user, UserInfoBean.class);
        UserManager.saveRegisterBean(RuntimeEnvironment.getApplication(), bean);
    }

    /** Opens the app's socket as a login does; waits for its first heartbeat. */
    public static void connectSocket(BackendServer backend, long userId) {
        ServiceRouter.getService(ISocketService.class).connectSocket();
        waitFor("the socket", () -> backend.socket().heartbeats(userId) > 0);
    }

    /** Logs into IM as the app does after login (a token from addImUser, then connect); waits until it is connected. */
    public static void connectIm() {
        RongIMLogin.connectIm();
        waitFor("the IM connection", () -> RongIMClient.getInstance().isConnected() && IRongIMServiceImp.mConnectTime > 0);
    }

    /** The clock starts anew in each test, the double-tap guard's last tap does not. */
    public static void resetTapGuard() {
        ReflectionHelpers.setStaticField(ClickUtils.class, "lastClickTime", 0L);
    }

    public static void waitFor(BooleanSupplier condition) {
        waitFor("the condition", condition);
    }

    /** Runs what is due on the main looper, the clock standing, until the condition holds (replies come from other threads). */
    public static void waitFor(String what, BooleanSupplier condition) {
        long end = System.currentTimeMillis() + 10_000;
        while (true) {
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.getAsBoolean()) {
                return;
            }
            if (System.currentTimeMillis() > end) {
                throw new AssertionError("timed out waiting for " + what);
            }
            sleep(10);
        }
    }

    /** As waitFor, but the clock moves on 50 ms a step, for what waits on delays as well as on replies. */
    public static void waitWithClock(String what, BooleanSupplier condition) {
        for (int i = 0; !condition.getAsBoolean(); i++) {
            if (i == 500) {
                throw new AssertionError("timed out waiting for " + what);
            }
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
            sleep(20);
        }
    }

    /** The text of the view with that id in an activity, dialog or view; null when there is none. */
    public static String text(Object in, int id) {
        return text(in instanceof Activity ? ((Activity) in).findViewById(id)
                : in instanceof Dialog ? ((Dialog) in).findViewById(id) : ((View) in).findViewById(id));
    }

    public static String text(View view) {
        return view == null ? null : ((TextView) view).getText().toString();
    }

    private static void sleep(long ms) {
        try {
            Thread.sleep(ms);
        } catch (InterruptedException e) {
            throw new AssertionError(e);
        }
    }
}
