package whh.gift;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.os.Looper;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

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
import com.miterix.milo.milo.dialog.CoinDialog;
import com.miterix.service.gift.GiftData;
import com.miterix.service.gift.IGiftService;
import com.miterix.service.router.ServiceRouter;
import com.vivalab.vivalite.retrofit.RetrofitClient;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

import java.time.Duration;
import java.util.function.BooleanSupplier;

import standin.backend.BackendServer;
import whh.gift.widget.GiftView;

/** The gift panel as the call and chat screens open it (IGiftService.sendGift), sending, the gift effect, top-up. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class GiftJobsTest {
    private BackendServer backend;
    private JsonObject me;
    private Activity activity;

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
        me = backend.store.login("gift-test", AppConfig.getAppId());
        me.addProperty("gold", 100);
        RegisterBean bean = new RegisterBean();
        bean.token = me.get("token").getAsString();
        bean.userInfo = new Gson().fromJson(me, UserInfoBean.class);
        UserManager.saveRegisterBean(app, bean);
        activity = Robolectric.buildActivity(Activity.class).setup().get();
    }

    @After
    public void tearDown() {
        backend.stop();
        RetrofitClient.reset();
    }

    @Test
    public void panelListsTheGoodsAndTheGold() throws Exception {
        RecyclerView goods = openPanel();
        assertEquals("Rose", name(goods, 0));
        assertEquals("Kiss", name(goods, 1));
        assertEquals("Crown", name(goods, 2));
        assertEquals("300", ((TextView) goods.getChildAt(2).findViewById(R.id.gift_goods_price)).getText().toString());
        assertEquals("100", ((TextView) activity.findViewById(R.id.gift_bean_num)).getText().toString());

        // a touch beside the panel closes it
        activity.findViewById(R.id.giftView).dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 5, 5, 0));
        assertEquals(View.GONE, activity.findViewById(R.id.giftPanelView).getVisibility());
    }

    @Test
    public void sendingTakesTheGoldAndTheGiftEffectPlays() throws Exception {
        RecyclerView goods = openPanel();
        goods.getChildAt(1).performClick();
        activity.findViewById(R.id.gift_send).performClick();
        await("the send", () -> activity.findViewById(R.id.giftPanelView).getVisibility() == View.GONE);
        assertEquals(50, UserManager.loadRegisterBean(activity).userInfo.gold);
        assertEquals(50, me.get("gold").getAsLong());
        assertEquals("50", ((TextView) activity.findViewById(R.id.gift_bean_num)).getText().toString());

        // the push's gift as LiveActivity hands it on: the goods entry gives picture and effect
        GiftData gift = new GiftData();
        gift.giftId = "2";
        gift.senderPic = "Aisha";
        gift.giftType = 1;
        GiftView giftView = activity.findViewById(R.id.giftView);
        ServiceRouter.getService(IGiftService.class).showGiftAnimation(giftView, gift);
        assertEquals(backend.baseUrl() + "media/effect_kiss.png", gift.fileUrl);
        assertEquals(View.VISIBLE, activity.findViewById(R.id.bigGiftView).getVisibility());
        View row = activity.findViewById(R.id.senGiftItemViewTop);
        assertEquals(View.VISIBLE, row.getVisibility());
        assertEquals("Aisha x1", ((TextView) row.findViewById(R.id.gift_item_text)).getText().toString());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(gift.time));
        assertEquals(View.GONE, activity.findViewById(R.id.bigGiftView).getVisibility());
    }

    @Test
    public void withoutEnoughGoldTheTopUpOpens() throws Exception {
        me.addProperty("gold", 5);
        openPanel();
        activity.findViewById(R.id.gift_send).performClick();
        await("the top-up dialog", () -> ShadowDialog.getLatestDialog() instanceof CoinDialog);
        assertEquals(View.GONE, activity.findViewById(R.id.giftPanelView).getVisibility());
        assertEquals(5, me.get("gold").getAsLong());

        // the coin dialog: the diamonds the app knows of and the products to buy
        TextView diamonds = ShadowDialog.getLatestDialog().findViewById(R.id.tv_diamonds_num);
        assertEquals("100", diamonds.getText().toString());
    }

    private RecyclerView openPanel() throws InterruptedException {
        ServiceRouter.getService(IGiftService.class).sendGift("Aisha", "a20001", "milo", "20001", "videocall");
        RecyclerView goods = activity.findViewById(R.id.gift_goods_list);
        await("the goods", () -> goods.getChildCount() == 3);
        assertEquals(View.VISIBLE, activity.findViewById(R.id.giftPanelView).getVisibility());
        return goods;
    }

    private static String name(RecyclerView goods, int i) {
        return ((TextView) goods.getChildAt(i).findViewById(R.id.gift_goods_name)).getText().toString();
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
