package whh.gift;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.RecyclerView;

import com.alibaba.android.arouter.launcher.ARouter;
import com.dynamicload.framework.util.AppContextHolder;
import com.facebook.drawee.backends.pipeline.Fresco;
import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.miterix.milo.common.ActivityManagerHelper;
import com.miterix.milo.common.user.AppConfig;
import com.miterix.milo.common.user.RegisterBean;
import com.miterix.milo.common.user.UserInfoBean;
import com.miterix.milo.common.user.UserManager;
import com.miterix.milo.milo.helper.RongIMLogin;
import com.miterix.service.agora.IArgoraService;
import com.miterix.service.message.ISocketService;
import com.miterix.service.rongim.IRongIMService;
import com.miterix.service.router.ServiceRouter;
import com.vidstatus.mobile.common.service.RetrofitCallback;
import com.vivalab.vivalite.retrofit.RetrofitClient;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.util.Map;
import java.util.function.BooleanSupplier;

import io.agora.openlive.activities.LiveActivity;
import io.rong.imkit.rongim.ConversationActivity;
import io.rong.imlib.RongIMClient;
import standin.backend.BackendServer;
import whh.gift.api.GiftRequests;
import whh.gift.bean.GiftSendAo;

/** Gifts with the call service: the receiver's call plays the gift the anchor sends; a gift from the chat. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class GiftCallJobsTest {
    private BackendServer backend;
    private JsonObject me;

    @Before
    public void setUp() {
        Application app = RuntimeEnvironment.getApplication();
        AppContextHolder.setContext(app);
        Fresco.initialize(app);
        ARouter.init(app);
        ActivityManagerHelper.getInstance().registerLifecycleCallbacks(app);
        backend = BackendServer.start();
        RetrofitClient.reset();
        RetrofitClient.init(RetrofitClient.newConfig().setReleaseEnv(true).setDeviceBrand(backend.baseUrl()));
        me = backend.store.login("gift-call-test", AppConfig.getAppId());
        saveMe();
    }

    private void saveMe() {
        RegisterBean bean = new RegisterBean();
        bean.token = me.get("token").getAsString();
        bean.userInfo = new Gson().fromJson(me, UserInfoBean.class);
        UserManager.saveRegisterBean(RuntimeEnvironment.getApplication(), bean);
    }

    @After
    public void tearDown() {
        ServiceRouter.getService(ISocketService.class).connectSocket();
        RongIMClient.getInstance().logout();
        backend.stop();
        RetrofitClient.reset();
    }

    @Test
    public void theReceiversCallPlaysTheGiftTheAnchorSends() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        ServiceRouter.getService(IArgoraService.class).init(app, "key");
        ServiceRouter.getService(ISocketService.class).disconnectSocket();
        long myId = me.get("id").getAsLong();
        await("the socket", () -> backend.socket().heartbeats(myId) > 0);
        Intent call = new Intent(app, LiveActivity.class).putExtra("ohterVsId", "20001").putExtra("from", "FromPerson");
        LiveActivity activity = Robolectric.buildActivity(LiveActivity.class, call).setup().get();
        await("the remote user", () -> activity.roomPresenter.getRemoteUser() != null);

        JsonObject anchor = backend.store.user("a20001");
        anchor.addProperty("gold", 30);
        GiftSendAo ao = new GiftSendAo();
        ao.userId = "a20001";
        ao.receiverUserId = me.get("userId").getAsString();
        ao.goodsId = "1";
        GiftRequests.sendGift(ao, new RetrofitCallback<Map<String, Long>>() {
            @Override
            public void onSuccess(Map<String, Long> data) {
            }
        });
        View giftView = activity.findViewById(R.id.giftView);
        View effect = giftView.findViewById(R.id.bigGiftView);
        await("the gift effect", () -> effect.getVisibility() == View.VISIBLE);
        assertEquals(20, anchor.get("gold").getAsLong());
        TextView row = giftView.findViewById(R.id.senGiftItemViewTop).findViewById(R.id.gift_item_text);
        assertEquals(anchor.get("nickname").getAsString() + " x1", row.getText().toString());
    }

    @Test
    public void aGiftFromTheChatGoesIntoTheConversation() throws Exception {
        me.addProperty("vipStatus", 1);
        me.addProperty("gold", 100);
        saveMe();
        RongIMLogin.connectIm();
        await("the IM connection", () -> RongIMClient.getInstance().isConnected());
        FragmentActivity from = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        ServiceRouter.getService(IRongIMService.class).startConversation(from, "20001", "Aisha");
        Activity chat = Robolectric.buildActivity(ConversationActivity.class, shadowOf(from).getNextStartedActivity())
                .setup().get();
        chat.findViewById(R.id.iv_gift).performClick();
        await("the goods", () -> chat.findViewById(R.id.gift_goods_list) != null
                && ((RecyclerView) chat.findViewById(R.id.gift_goods_list)).getChildCount() == 3);
        chat.findViewById(R.id.gift_send).performClick();
        JsonObject anchor = backend.store.user("20001");
        await("the gift message", () -> anchor.has("imInbox"));
        JsonObject message = anchor.getAsJsonArray("imInbox").get(0).getAsJsonObject();
        assertEquals("app:GiftMsg", message.get("objectName").getAsString());
        assertEquals("Rose", new Gson().fromJson(message.get("content").getAsString(), JsonObject.class)
                .get("giftName").getAsString());
        assertEquals(90, UserManager.loadRegisterBean(chat).userInfo.gold);
    }

    private static void await(String what, BooleanSupplier condition) throws InterruptedException {
        long end = System.currentTimeMillis() + 10000;
        while (!condition.getAsBoolean()) {
            if (System.currentTimeMillis() > end) {
                fail("timed out waiting for " + what);
            }
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }
    }
}
