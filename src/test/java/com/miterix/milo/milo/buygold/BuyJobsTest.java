/*
 * Runs the gold and VIP purchase screens and dialogs end to end against an in-process
 * BackendServer, on a plain Application with the SDKs started by TestSupport. setUp logs a fresh
 * user in on the server, stores that login, and waits until the pay service holds four gold
 * products, four VIP products and the pay ways. It then opens a bare FragmentActivity as the host
 * that screens are launched from. Each launched screen is taken from its started Intent and built
 * through start, which records its controller so tearDown can close it. Clicks first advance the
 * clock one second and then idle the main looper.
 */
package com.miterix.milo.milo.buygold;

import static com.miterix.milo.TestSupport.connectIm;
import static com.miterix.milo.TestSupport.resetTapGuard;
import static com.miterix.milo.TestSupport.startSdks;
import static com.miterix.milo.TestSupport.storeLogin;
import static com.miterix.milo.TestSupport.text;
import static com.miterix.milo.TestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.google.gson.Gson;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.ixronia.pay.PayDialog;
import com.ixronia.pay.PayJobsTest.PaidStore;
import com.miterix.milo.common.user.AppConfig;
import com.miterix.milo.common.user.UserManager;
import com.miterix.milo.milo.R;
import com.miterix.milo.milo.buygold.data.ConfigBean;
import com.miterix.milo.milo.buyvip.PhotoListActivity;
import com.miterix.milo.milo.buyvip.SecretPicturePagerActivity;
import com.miterix.milo.milo.buyvip.VipActivity;
import com.miterix.milo.milo.buyvip.VipCenterActivity;
import com.miterix.milo.milo.buyvip.VipClubActivity;
import com.miterix.milo.milo.dialog.LuckBoxDialog;
import com.miterix.milo.milo.dialog.LuckBuyVipDialog;
import com.miterix.milo.milo.dialog.VipBoxDialog;
import com.miterix.milo.milo.helper.AppConfigs;
import com.miterix.milo.milo.home.api.HomeRequests;
import com.miterix.milo.milo.mine.PlayerActivity;
import com.miterix.milo.milo.mine.data.MiloSecretPicBean;
import com.miterix.milo.milo.other.ActivityNavigator;
import com.miterix.service.milo.MiloService;
import com.miterix.service.pay.IPayService;
import com.miterix.service.router.ServiceRouter;
import com.vidstatus.mobile.common.service.RetrofitCallback;

import io.rong.imkit.dialog.CongratulationsDialog;
import io.rong.imlib.RongIMClient;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowChoreographer;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowSystemClock;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import standin.backend.BackendServer;
import standin.backend.Store;

/**
 * The buy screens' jobs against the backend stand-in: the gold page and sheet, the VIP page, club and centre, an
 * anchor's photo list and secret viewer, and the lucky box, offer, coin and VIP dialogs. A payment succeeds only with
 * the pay test's Play store (PaidStore).
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class BuyJobsTest {
    /**
     * Class name handed to instrumentedPackages, so Robolectric instruments the billing client's
     * builder and PaidStore's shadow can replace it in the tests configured with it.
     */
    private static final String PAID = "com.android.billingclient.api.BillingClient$Builder";

    private Application app;
    private BackendServer server;
    /**
     * The server's record of the logged-in user. Edits to it, such as addProperty("gold", 80),
     * show up in later server replies, and the server's own changes are read back from it with
     * Store.number.
     */
    private JsonObject me;
    private IPayService pay;
    private FragmentActivity host;
    /**
     * Controllers of the activities built through start, or added by hand, in launch order, for
     * tearDown.
     */
    private final List<ActivityController<?>> started = new ArrayList<>();

    @Before
    public void setUp() {
        resetTapGuard();
        app = startSdks();
        server = BackendServer.start();
        me = server.store.login("buy-test", AppConfig.getAppId());
        storeLogin(me);
        // PaidStore.last is static and outlives a test; clearing it lets awaitStore wait for the
        // store this test creates.
        PaidStore.last = null;
        // what the home screen does at start: products, pay switch and pay ways
        pay = ServiceRouter.getService(IPayService.class);
        pay.openPayPage(app);
        pay.refreshBalance();
        // The product grids below are indexed on these counts of four gold and four VIP products.
        waitFor(() -> PayDialog.gemPayWays != null && pay.getProductList().size() == 4
                && pay.getVipProductList().size() == 4);
        // Plain host that the navigator starts screens from; next(host) reads what it launched.
        host = start(FragmentActivity.class, null);
    }

    @After
    public void tearDown() {
        // Runs in reverse order, so screens opened later are destroyed before the ones that opened
        // them. An activity the test already destroyed, such as the VIP page in the lucky-box
        // test, is skipped.
        for (int i = started.size() - 1; i >= 0; i--) {
            if (!started.get(i).get().isDestroyed()) {
                started.get(i).pause().stop().destroy();
            }
        }
        RongIMClient.getInstance().logout();
        // AppConfigs.configs is static and set by the VIP centre test; clearing it keeps that
        // config out of the next test.
        AppConfigs.configs = null;
        server.stop();
    }

    @Test
    public void goldPageBuysTheChosenProductAndStaysUnpaidUnderTheBillingStandIn() {
        ActivityNavigator.openPurchase(host, "a20001", 6);
        PurchaseActivity page = next(host);
        RecyclerView grid = page.findViewById(R.id.recyclerView);
        assertEquals(4, grid.getAdapter().getItemCount());
        // The third tile, index 2, is the 1200-gold product at ₹999; it is recorded below as order
        // gem_1200.
        assertEquals("1200", text(grid.getChildAt(2), R.id.tv_amount));
        assertEquals("₹999", text(grid.getChildAt(2), R.id.tv_price));
        // A newly logged-in user starts with no gold.
        assertEquals("0", text(page, R.id.tv_balance));

        // a tap on a product opens its pay dialog; confirm buys the chosen one too
        click(grid.getChildAt(2));
        Dialog first = ShadowDialog.getLatestDialog();
        assertEquals("1200", text(first, R.id.tv_buy_bean));
        // Dismissing the first dialog lets the check below tell that confirm opens a new dialog
        // (dialog != first).
        first.dismiss();
        click(page.findViewById(R.id.tv_confirm));
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog != first && dialog.isShowing());
        assertEquals("1200", text(dialog, R.id.tv_buy_bean));

        payWithGooglePlay(dialog);
        // Without PaidStore's shadow the billing client does not connect, so the server keeps an
        // unpaid order and no gold is added.
        waitFor(() -> "google service not connect".equals(ShadowToast.getTextOfLatestToast()));
        // The order the server recorded for this user when the pay dialog was confirmed.
        JsonObject order = me.getAsJsonArray("orders").get(0).getAsJsonObject();
        assertEquals("gem_1200", order.get("productId").getAsString());
        assertFalse(order.get("paid").getAsBoolean());
        assertEquals(0, Store.number(me, "gold"));

        click(page.findViewById(R.id.iv_back));
        assertTrue(page.isFinishing());
    }

    @Test
    @Config(shadows = PaidStore.ShadowBuilder.class, instrumentedPackages = PAID)
    public void aPaidGoldPurchaseIsConsumedAndShowsTheNewBalanceOnThePage() {
        awaitStore();
        // The IM connection is required here; without it the pay message that refreshes the
        // balance would not arrive.
        connectIm();
        ActivityNavigator.openPurchase(host, "", 0);
        PurchaseActivity page = next(host);
        // The second tile is the 500-gold product, matching the balance checked below.
        click(((RecyclerView) page.findViewById(R.id.recyclerView)).getChildAt(1));
        payWithGooglePlay(ShadowDialog.getLatestDialog());
        // verified, then the server's IM pay message has the app refresh the account
        waitFor(() -> "500".equals(text(page, R.id.tv_balance)));
        assertEquals(500, Store.number(me, "gold"));
        // The stored login is updated too, not only the page, so later reads of userInfo.gold see
        // 500.
        assertEquals(500, UserManager.loadRegisterBean(app).userInfo.gold);
        // An empty held list means the gold purchase was consumed.
        waitFor(PaidStore.last.held::isEmpty);
        assertTrue(ShadowToast.showedToast("Purchase success"));
    }

    @Test
    @Config(shadows = PaidStore.ShadowBuilder.class, instrumentedPackages = PAID)
    public void vipPageSubscribesAndTheUserBecomesVip() {
        awaitStore();
        connectIm();
        ActivityNavigator.openVipFrom(host, 9);
        VipActivity page = next(host);
        RecyclerView products = page.findViewById(R.id.recyclerView);
        // the offer (showType 1) is not on the page
        assertEquals(3, products.getAdapter().getItemCount());
        // iv_confirm buys the product already selected on the page, shown in the dialog as Monthly
        // VIP.
        click(page.findViewById(R.id.iv_confirm));
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertEquals("Monthly VIP", text(dialog, R.id.tv_confirm_product_name));

        payWithGooglePlay(dialog);
        // isVip reads the stored login, so this waits for the account refresh that follows the
        // server's verification.
        waitFor(UserManager::isVip);
        assertEquals(1, Store.number(me, "vipStatus"));
        waitFor(() -> ShadowDialog.getLatestDialog() instanceof CongratulationsDialog);
        // Unlike gold, the subscription stays in held and is acknowledged rather than consumed.
        waitFor(() -> PaidStore.last.held.get(0).isAcknowledged());
        assertTrue(ShadowToast.showedToast("Subscribe success"));
    }

    @Test
    public void vipClubOpensByIntentAndShowsTheMembership() {
        me.addProperty("vipStatus", 1);
        me.addProperty("vipExpire", "2031-05-20 10:00:00");
        // storeLogin copies the edited record into the app's login before the club is started.
        storeLogin(me);
        VipClubActivity club = start(VipClubActivity.class, new Intent(app, VipClubActivity.class));
        assertEquals(me.get("nickname").getAsString(), text(club, R.id.tv_name_vipclub));
        // The due date shows the date part of vipExpire followed by a space, with the time
        // dropped; hence endsWith("2031-05-20 ").
        waitFor(() -> text(club, R.id.tv_due_date_vipclub).endsWith("2031-05-20 "));

        click(club.findViewById(R.id.iv_renew_vipclub));
        // Renew opens the VIP page and match-instantly opens the gold page; nextName takes each
        // started intent in turn.
        assertEquals(VipActivity.class.getName(), nextName(club));
        click(club.findViewById(R.id.tv_match_instantly_vipclub));
        assertEquals(PurchaseActivity.class.getName(), nextName(club));
    }

    @Test
    public void vipCentreShowsTheLevelAndItsProgress() {
        // With level 2 and 130 exp, the centre shows 30/200 EXP, which is progress counted within
        // the level rather than the raw total.
        me.addProperty("level", 2);
        me.addProperty("exp", 130);
        me.addProperty("vipExpire", "2031-05-20 10:00:00");
        // the server config, as the home screen keeps it
        HomeRequests.fetchServerConfig(new RetrofitCallback<List<ConfigBean<String>>>() {
            @Override
            public void onSuccess(List<ConfigBean<String>> list) {
                AppConfigs.configs = list;
            }
        });
        // The centre is opened only after the config has arrived.
        waitFor(() -> AppConfigs.configs != null);
        // openVipCenter is called without an activity, yet next(host) still finds the intent it
        // started.
        ActivityNavigator.openVipCenter();
        VipCenterActivity centre = next(host);
        waitFor(() -> "30/200 EXP".equals(text(centre, R.id.tv_exp)));
        // The current-level icon is level 2's, while the next icon and the label below name level
        // 3.
        assertEquals(R.drawable.icon_level_2, image(centre.findViewById(R.id.iv_level)));
        assertEquals(R.drawable.icon_level_3, image(centre.findViewById(R.id.iv_level_2)));
        assertEquals("Reach Lv.3", text(centre, R.id.tv_reach_lv));
        waitFor(() -> text(centre, R.id.tv_due_date_vipcenter).endsWith("2031-05-20 "));

        click(centre.findViewById(R.id.tv_renew_vipcenter));
        assertEquals(VipActivity.class.getName(), nextName(centre));
    }

    @Test
    public void photoListShowsLockedSecretsAndTheViewerUnlocksAPhotoWithGold() {
        // 80 gold covers the 50-gold photo and leaves 30 after the unlock.
        me.addProperty("gold", 80);
        ArrayList<MiloSecretPicBean> secrets = lockedSecrets("a20001");
        ActivityNavigator.openPhotoList(host, secrets, "Secrets", "milo", "a20001", "1", "Aisha", "home", "20001");
        PhotoListActivity list = next(host);
        RecyclerView grid = list.findViewById(R.id.recyclerView);
        assertEquals(2, grid.getAdapter().getItemCount());
        // Only the video tile (type 1) shows a play mark.
        assertEquals(View.GONE, grid.getChildAt(0).findViewById(R.id.iv_play).getVisibility());
        assertEquals(View.VISIBLE, grid.getChildAt(1).findViewById(R.id.iv_play).getVisibility());

        click(grid.getChildAt(0));
        SecretPicturePagerActivity viewer = next(list);
        View page = page(viewer, "50");
        assertEquals("50 Diamonds Unlock", text(page, R.id.tv_unlock));
        assertEquals(View.VISIBLE, page.findViewById(R.id.rl_unlock).getVisibility());
        unlock(page);
        waitFor(() -> page(viewer, "50").findViewById(R.id.rl_unlock).getVisibility() == View.GONE);
        assertEquals(30, Store.number(me, "gold"));
        // The server records the unlocked secret by its id, which is the anchor plus "-1".
        assertEquals("[\"a20001-1\"]", me.get("unlockedSecrets").toString());
    }

    @Test
    public void unlockErrorsLeadToTheVipPageTheGoldSheetOrAMessage() {
        me.addProperty("gold", 30);
        // Opened at position 1, the 100-gold video; 30 gold is too little for it.
        SecretPicturePagerActivity viewer = viewer("a20002", 1);
        // a video needs VIP
        click(page(viewer, "100"));
        unlockDialog();
        // Without VIP, unlocking a video starts the VIP page with from set to 5 and spends no
        // gold.
        waitFor(() -> shadowOf(viewer).peekNextStartedActivity() != null);
        Intent vip = shadowOf(viewer).getNextStartedActivity();
        assertEquals(VipActivity.class.getName(), vip.getComponent().getClassName());
        assertEquals(5, vip.getIntExtra("from", 0));

        // VIP, but not enough gold: the gold sheet, with the products to buy
        me.addProperty("vipStatus", 1);
        click(page(viewer, "100"));
        unlockDialog();
        // The gold sheet is a fragment added into the viewer's fl_content.
        waitFor(() -> viewer.getSupportFragmentManager().findFragmentById(R.id.fl_content) != null);
        Fragment sheet = viewer.getSupportFragmentManager().findFragmentById(R.id.fl_content);
        // A further idle lets the sheet lay out its product list before its children are read.
        idle();
        RecyclerView grid = sheet.getView().findViewById(R.id.rv_pop_purchase);
        assertEquals(4, grid.getAdapter().getItemCount());
        // The fourth product is 2600 gold; confirm opens its pay dialog.
        click(grid.getChildAt(3));
        click(sheet.getView().findViewById(R.id.tv_confirm));
        assertEquals("2600", text(ShadowDialog.getLatestDialog(), R.id.tv_buy_bean));
        ShadowDialog.getLatestDialog().dismiss();
        click(sheet.getView().findViewById(R.id.iv_close));
        // The close button removes the sheet fragment again.
        assertNull(viewer.getSupportFragmentManager().findFragmentById(R.id.fl_content));

        // a secret the anchor has taken away: the server's message
        server.store.user("a20002").getAsJsonArray("secrets").remove(1);
        // The viewer's list still holds the removed secret, so the unlock reaches the server and
        // is refused with the toast below.
        click(page(viewer, "100"));
        unlockDialog();
        waitFor(() -> "This secret is no longer available".equals(ShadowToast.getTextOfLatestToast()));
    }

    @Test
    public void anUnlockedSecretVideoOpensThePlayer() {
        // The video needs both VIP and enough gold, and both are given here.
        me.addProperty("gold", 100);
        me.addProperty("vipStatus", 1);
        SecretPicturePagerActivity viewer = viewer("a20003", 1);
        click(page(viewer, "100"));
        unlockDialog();
        waitFor(() -> page(viewer, "100").findViewById(R.id.rl_unlock).getVisibility() == View.GONE);
        // Once unlocked, a tap on the video page starts the player with the secret's video address
        // instead of the unlock dialog.
        click(page(viewer, "100"));
        Intent player = shadowOf(viewer).getNextStartedActivity();
        assertEquals(PlayerActivity.class.getName(), player.getComponent().getClassName());
        assertEquals(server.baseUrl() + "media/video.mp4", player.getStringExtra("videoUrl"));
    }

    @Test
    public void closingTheVipPageOffersTheLuckyBoxThenTheLimitedVipOffer() {
        // frames only as the clock moves on: the opened box's glow turns without end
        ShadowChoreographer.setPaused(true);
        // Built by hand because the test destroys the page itself; it is still added to started,
        // so tearDown closes it if the test fails before that point.
        ActivityController<VipActivity> vip = Robolectric.buildActivity(VipActivity.class,
                new Intent(app, VipActivity.class)).setup();
        started.add(vip);
        click(vip.get().findViewById(R.id.iv_back_white));
        // The lucky box shows only after the page is destroyed and 300 ms pass on the paused
        // clock.
        vip.pause().stop().destroy();
        pass(300);
        Dialog box = ShadowDialog.getLatestDialog();
        assertTrue(box instanceof LuckBoxDialog && box.isShowing());

        // Box 1 is chosen, and after 4000 ms the offer dialog has replaced the box.
        click(box.findViewById(R.id.iv_luck_box_open_1));
        pass(4000);
        Dialog offer = ShadowDialog.getLatestDialog();
        assertTrue(offer instanceof LuckBuyVipDialog && offer.isShowing());
        // the box chosen is kept and shown on the offer
        assertEquals(R.drawable.iv_baotop_1, image(offer.findViewById(R.id.iv_top)));
        assertEquals("VIP limited offer", text(offer, R.id.tv_vip_name));
        assertEquals("₹99", text(offer, R.id.tv_price));
        assertEquals(View.VISIBLE, offer.findViewById(R.id.tv_time).getVisibility());

        // Buying from the offer opens the pay dialog for the offer's product.
        click(offer.findViewById(R.id.view_buy));
        pass(300);
        assertEquals("VIP limited offer", text(ShadowDialog.getLatestDialog(), R.id.tv_confirm_product_name));
    }

    @Test
    public void coinDialogBuysATappedProductAndTheVipDialogsOpenTheVipPage() {
        MiloService milo = ServiceRouter.getService(MiloService.class);
        // The coin dialog is created through MiloService, reached through the router.
        Dialog coins = milo.createCoinDialog();
        coins.show();
        idle();
        assertEquals("0", text(coins, R.id.tv_diamonds_num));
        RecyclerView products = coins.findViewById(R.id.recyclerView);
        // view_bg is the tap target of a coin tile; the second tile is the 500-gold product.
        click(products.getChildAt(1).findViewById(R.id.view_bg));
        assertEquals("500", text(ShadowDialog.getLatestDialog(), R.id.tv_buy_bean));

        // Both dialogs send tv_ensure to the VIP page; nextName consumes each launch, so the
        // second check sees only its own.
        for (Dialog vip : new Dialog[]{milo.createVipDialog(), new VipBoxDialog(host)}) {
            vip.show();
            click(vip.findViewById(R.id.tv_ensure));
            assertEquals(VipActivity.class.getName(), nextName(host));
        }
    }

    // ---------------------------------------------------------------------------------------------

    /**
     * The anchor's secrets (a photo for 50 and a video for 100) as its profile page hands them on to a viewer who has
     * unlocked none.
     */
    private ArrayList<MiloSecretPicBean> lockedSecrets(String anchor) {
        // Writes the secrets into the server's record of the anchor, so the server prices and
        // checks unlocks against the same list the viewer receives.
        JsonObject user = server.store.user(anchor);
        user.add("secrets", JsonParser.parseString("[{id:'" + anchor + "-1', url:'" + server.baseUrl()
                + "media/avatar.png', price:'50', type:0}, {id:'" + anchor + "-2', url:'" + server.baseUrl()
                + "media/avatar.png', videoAddress:'" + server.baseUrl() + "media/video.mp4', price:'100', type:1}]"));
        ArrayList<MiloSecretPicBean> list = new ArrayList<>();
        for (JsonElement e : user.getAsJsonArray("secrets")) {
            // Copied before unlock 0 is added, so the server's list is left without that flag.
            JsonObject item = e.getAsJsonObject().deepCopy();
            item.addProperty("unlock", 0);
            list.add(new Gson().fromJson(item, MiloSecretPicBean.class));
        }
        return list;
    }

    /** The viewer opened on the anchor's secret at position, as the photo list opens it. */
    private SecretPicturePagerActivity viewer(String anchor, int position) {
        ActivityNavigator.openSecretPicturePager(host, lockedSecrets(anchor), position, "Secrets", "milo", anchor, "1",
                "Anchor", "home", "");
        return next(host);
    }

    /** A page of the viewer (shown or next to it) with the secret of that price. */
    private static View page(SecretPicturePagerActivity viewer, String price) {
        ViewPager pager = viewer.findViewById(R.id.bannerViewPager);
        // A ViewPager holds as children only the pages it has created, the shown one and its
        // neighbours, so a secret farther away would not be found.
        for (int i = 0; i < pager.getChildCount(); i++) {
            // Matching on the unlock label keeps working after the pager scrolls, where a child
            // index would not.
            if (text(pager.getChildAt(i), R.id.tv_unlock).equals(price + " Diamonds Unlock")) {
                return pager.getChildAt(i);
            }
        }
        throw new AssertionError("no page of " + price);
    }

    private void unlock(View page) {
        click(page.findViewById(R.id.tv_unlock));
        unlockDialog();
    }

    /** Confirms the viewer's "spend N diamonds" dialog. */
    private void unlockDialog() {
        Dialog dialog = ShadowDialog.getLatestDialog();
        // The unlock button is found by the str_unlock string rather than by an id.
        click(withText(dialog.getWindow().getDecorView(), app.getString(R.string.str_unlock)));
    }

    private static View withText(View view, String text) {
        // contentEquals compares with the CharSequence directly; the search is depth-first and
        // returns the first match.
        if (view instanceof TextView && text.contentEquals(((TextView) view).getText())) {
            return view;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                View found = withText(((ViewGroup) view).getChildAt(i), text);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    private void payWithGooglePlay(Dialog dialog) {
        ((RecyclerView) dialog.findViewById(R.id.recyclerView)).getChildAt(0).performClick();
        click(dialog.findViewById(R.id.tv_confirm));
    }

    private void awaitStore() {
        // Waits until PaidStore.last is set and its query count reaches 2 before a purchase
        // starts.
        waitFor(() -> PaidStore.last != null && PaidStore.last.queries == 2);
    }

    private <T extends Activity> T start(Class<T> type, Intent intent) {
        // setup runs create, start, post-create, resume and visible, so the activity returned is
        // on screen.
        ActivityController<T> controller = Robolectric.buildActivity(type, intent).setup();
        started.add(controller);
        return controller.get();
    }

    @SuppressWarnings("unchecked")
    private <T extends Activity> T next(Activity from) {
        // getNextStartedActivity removes the intent it returns, so each launch can be taken only
        // once; a missing launch fails here.
        Intent intent = shadowOf(from).getNextStartedActivity();
        assertNotNull(intent);
        try {
            return start((Class<T>) Class.forName(intent.getComponent().getClassName()), intent);
        } catch (ClassNotFoundException e) {
            throw new AssertionError(e);
        }
    }

    private static void click(View view) {
        // past the double-tap guards
        ShadowSystemClock.advanceBy(Duration.ofSeconds(1));
        view.performClick();
        // Idling after the tap runs what the click posted, such as showing a dialog.
        idle();
    }

    /** Lets time pass in small steps (a paused choreographer's pending frame stops idleFor from stepping). */
    private static void pass(long ms) {
        // Runs in steps of 50 ms, so 300 gives 6 steps and 4000 gives 80; a value that is not a
        // multiple of 50 rounds up to the next step.
        for (long t = 0; t < ms; t += 50) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
        }
    }

    private static String nextName(Activity from) {
        // Consumes the started intent as next does, but builds no activity.
        return shadowOf(from).getNextStartedActivity().getComponent().getClassName();
    }

    private static int image(View view) {
        // Returns the resource id the image view's drawable was made from, to compare with
        // R.drawable ids.
        return shadowOf(((ImageView) view).getDrawable()).getCreatedFromResId();
    }

    private static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }
}
