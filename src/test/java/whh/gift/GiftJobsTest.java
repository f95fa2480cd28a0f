/*
 * Checks the gift panel that IGiftService.sendGift opens over the current activity, against a
 * BackendServer holding a user with 100 gold. setUp logs in, stores the login and builds a plain
 * Activity whose views the tests read; openPanel opens the panel and waits for its 3 goods before
 * a test clicks anything. The tests cover the goods and gold shown, a send that spends gold and a
 * gift effect that times out, and the top-up dialog that opens when the gold is short.
 */
package whh.gift;

import static com.miterix.milo.TestSupport.startSdks;
import static com.miterix.milo.TestSupport.storeLogin;
import static com.miterix.milo.TestSupport.text;
import static com.miterix.milo.TestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.os.Looper;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.JsonObject;
import com.miterix.milo.common.user.AppConfig;
import com.miterix.milo.common.user.UserManager;
import com.miterix.milo.milo.dialog.CoinDialog;
import com.miterix.service.gift.GiftData;
import com.miterix.service.gift.IGiftService;
import com.miterix.service.router.ServiceRouter;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

import java.time.Duration;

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
        startSdks();
        backend = BackendServer.start();
        me = backend.store.login("gift-test", AppConfig.getAppId());
        // Set before storeLogin, so the app starts with the 100 gold that the panel shows.
        me.addProperty("gold", 100);
        storeLogin(me);
        // After sendGift, the panel's views are looked up inside this activity.
        activity = Robolectric.buildActivity(Activity.class).setup().get();
    }

    @After
    public void tearDown() {
        backend.stop();
    }

    @Test
    public void panelListsTheGoodsAndTheGold() throws Exception {
        RecyclerView goods = openPanel();
        assertEquals("Rose", name(goods, 0));
        assertEquals("Kiss", name(goods, 1));
        assertEquals("Crown", name(goods, 2));
        // The third goods, Crown, costs 300.
        assertEquals("300", text(goods.getChildAt(2), R.id.gift_goods_price));
        assertEquals("100", text(activity, R.id.gift_bean_num));

        // a touch beside the panel closes it
        activity.findViewById(R.id.giftView).dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 5, 5, 0));
        assertEquals(View.GONE, activity.findViewById(R.id.giftPanelView).getVisibility());
    }

    @Test
    public void sendingTakesTheGoldAndTheGiftEffectPlays() throws Exception {
        RecyclerView goods = openPanel();
        // Picks the second goods, Kiss, before sending.
        goods.getChildAt(1).performClick();
        activity.findViewById(R.id.gift_send).performClick();
        waitFor("the send", () -> activity.findViewById(R.id.giftPanelView).getVisibility() == View.GONE);
        // 100 − 50: Kiss costs 50, and the stored login, the server's user and the panel label all
        // read 50.
        assertEquals(50, UserManager.loadRegisterBean(activity).userInfo.gold);
        assertEquals(50, me.get("gold").getAsLong());
        assertEquals("50", text(activity, R.id.gift_bean_num));

        // the push's gift as LiveActivity hands it on: the goods entry gives picture and effect
        GiftData gift = new GiftData();
        gift.giftId = "2";
        // senderPic holds the text that appears in the row, as the assertion below shows.
        gift.senderPic = "Aisha";
        gift.giftType = 1;
        GiftView giftView = activity.findViewById(R.id.giftView);
        ServiceRouter.getService(IGiftService.class).showGiftAnimation(giftView, gift);
        // showGiftAnimation fills fileUrl from the goods entry for giftId 2.
        assertEquals(backend.baseUrl() + "media/effect_kiss.png", gift.fileUrl);
        assertEquals(View.VISIBLE, activity.findViewById(R.id.bigGiftView).getVisibility());
        View row = activity.findViewById(R.id.senGiftItemViewTop);
        assertEquals(View.VISIBLE, row.getVisibility());
        assertEquals("Aisha x1", text(row, R.id.gift_item_text));
        // gift.time, read after the call, is how long the effect stays; idling the looper for that
        // long hides it.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(gift.time));
        assertEquals(View.GONE, activity.findViewById(R.id.bigGiftView).getVisibility());
    }

    @Test
    public void withoutEnoughGoldTheTopUpOpens() throws Exception {
        // Lowers only the server's gold to 5, after setUp has stored 100 in the app.
        me.addProperty("gold", 5);
        openPanel();
        activity.findViewById(R.id.gift_send).performClick();
        waitFor("the top-up dialog", () -> ShadowDialog.getLatestDialog() instanceof CoinDialog);
        assertEquals(View.GONE, activity.findViewById(R.id.giftPanelView).getVisibility());
        // The failed send leaves the server's gold at 5.
        assertEquals(5, me.get("gold").getAsLong());

        // the coin dialog: the diamonds the app knows of and the products to buy
        TextView diamonds = ShadowDialog.getLatestDialog().findViewById(R.id.tv_diamonds_num);
        // The dialog reads 100, the gold stored at login, because the server's later change to 5
        // never reached the app.
        assertEquals("100", diamonds.getText().toString());
    }

    private RecyclerView openPanel() throws InterruptedException {
        // Opens the panel over the current activity, then waits for all 3 goods rows before
        // checking that the panel is visible.
        ServiceRouter.getService(IGiftService.class).sendGift("Aisha", "a20001", "milo", "20001", "videocall");
        RecyclerView goods = activity.findViewById(R.id.gift_goods_list);
        waitFor("the goods", () -> goods.getChildCount() == 3);
        assertEquals(View.VISIBLE, activity.findViewById(R.id.giftPanelView).getVisibility());
        return goods;
    }

    /**
     * Reads the name label of the goods row at child index i; children are the laid-out rows only,
     * so i must be on screen.
     */
    private static String name(RecyclerView goods, int i) {
        return text(goods.getChildAt(i), R.id.gift_goods_name);
    }
}
