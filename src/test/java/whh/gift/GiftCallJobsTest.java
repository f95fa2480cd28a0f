/*
 * Checks gifts seen in a call and gifts sent from a chat, against a BackendServer whose store
 * holds the logged-in user and the anchors. setUp logs in under the app id and stores the login;
 * tearDown disconnects the socket service, logs out of the IM client and stops the server, since
 * all of these are process-wide. The first test sends a gift from an anchor through GiftRequests
 * while a LiveActivity call is open and watches the effect play; the second sends a gift from the
 * chat's panel and checks the IM message and the gold.
 */
package whh.gift;

import static com.miterix.milo.TestSupport.connectIm;
import static com.miterix.milo.TestSupport.connectSocket;
import static com.miterix.milo.TestSupport.startSdks;
import static com.miterix.milo.TestSupport.storeLogin;
import static com.miterix.milo.TestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.miterix.milo.common.user.AppConfig;
import com.miterix.milo.common.user.UserManager;
import com.miterix.service.agora.IArgoraService;
import com.miterix.service.message.ISocketService;
import com.miterix.service.rongim.IRongIMService;
import com.miterix.service.router.ServiceRouter;
import com.vidstatus.mobile.common.service.RetrofitCallback;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.util.Map;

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
        startSdks();
        backend = BackendServer.start();
        me = backend.store.login("gift-call-test", AppConfig.getAppId());
        storeLogin(me);
    }

    @After
    public void tearDown() {
        ServiceRouter.getService(ISocketService.class).disconnectSocket();
        RongIMClient.getInstance().logout();
        backend.stop();
    }

    @Test
    public void theReceiversCallPlaysTheGiftTheAnchorSends() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        // The call service is initialised before LiveActivity is built.
        ServiceRouter.getService(IArgoraService.class).init(app, "key");
        // Connects the socket with the user's numeric id before the call starts.
        connectSocket(backend, me.get("id").getAsLong());
        Intent call = new Intent(app, LiveActivity.class).putExtra("ohterVsId", "20001").putExtra("from", "FromPerson");
        LiveActivity activity = Robolectric.buildActivity(LiveActivity.class, call).setup().get();
        // The gift is sent only once the room has a remote user.
        waitFor("the remote user", () -> activity.roomPresenter.getRemoteUser() != null);

        JsonObject anchor = backend.store.user("a20001");
        anchor.addProperty("gold", 30);
        GiftSendAo ao = new GiftSendAo();
        ao.userId = "a20001";
        // The receiver is named by the user's userId field, not by its id.
        ao.receiverUserId = me.get("userId").getAsString();
        ao.goodsId = "1";
        // The result is ignored; the test watches the call screen instead.
        GiftRequests.sendGift(ao, new RetrofitCallback<Map<String, Long>>() {
            @Override
            public void onSuccess(Map<String, Long> data) {
            }
        });
        View giftView = activity.findViewById(R.id.giftView);
        View effect = giftView.findViewById(R.id.bigGiftView);
        waitFor("the gift effect", () -> effect.getVisibility() == View.VISIBLE);
        // 30 − 20: goods 1 costs the anchor 10 gold.
        assertEquals(20, anchor.get("gold").getAsLong());
        TextView row = giftView.findViewById(R.id.senGiftItemViewTop).findViewById(R.id.gift_item_text);
        // The row shows the anchor's nickname with a count of one.
        assertEquals(anchor.get("nickname").getAsString() + " x1", row.getText().toString());
    }

    @Test
    public void aGiftFromTheChatGoesIntoTheConversation() throws Exception {
        // VIP status and 100 gold are set and stored again before the connect, because setUp
        // stored the login without them.
        me.addProperty("vipStatus", 1);
        me.addProperty("gold", 100);
        storeLogin(me);
        connectIm();
        FragmentActivity from = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        ServiceRouter.getService(IRongIMService.class).startConversation(from, "20001", "Aisha");
        Activity chat = Robolectric.buildActivity(ConversationActivity.class, shadowOf(from).getNextStartedActivity())
                .setup().get();
        chat.findViewById(R.id.iv_gift).performClick();
        waitFor("the goods", () -> chat.findViewById(R.id.gift_goods_list) != null
                && ((RecyclerView) chat.findViewById(R.id.gift_goods_list)).getChildCount() == 3);
        // Sends without picking any goods; the message that arrives names the Rose, which is the
        // first entry in the panel.
        chat.findViewById(R.id.gift_send).performClick();
        JsonObject anchor = backend.store.user("20001");
        waitFor("the gift message", () -> anchor.has("imInbox"));
        JsonObject message = anchor.getAsJsonArray("imInbox").get(0).getAsJsonObject();
        // The gift reaches the anchor's inbox as an app:GiftMsg whose content string holds the
        // gift name.
        assertEquals("app:GiftMsg", message.get("objectName").getAsString());
        assertEquals("Rose", new Gson().fromJson(message.get("content").getAsString(), JsonObject.class)
                .get("giftName").getAsString());
        // 100 − 90: the Rose costs 10 gold, and the stored login reflects the spend.
        assertEquals(90, UserManager.loadRegisterBean(chat).userInfo.gold);
    }
}
