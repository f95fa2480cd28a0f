/*
 * Drives the pay service that ServiceRouter hands out, end to end under Robolectric, against a
 * BackendServer started for each test. setUp logs a user into the server's store, saves that login
 * for the app, opens the pay page and refreshes the balance. It then waits until the pay dialog's
 * ways are loaded and four products are listed. Tests read the server's answers through the
 * service or tap through the dialog's views. With the billing builder shadowed, the app instead
 * gets a PaidStore whose held purchases the test plants and watches. PaidStore.last is the static
 * hand-off from that builder to the test.
 */
package com.ixronia.pay;

import static com.miterix.milo.TestSupport.startSdks;
import static com.miterix.milo.TestSupport.storeLogin;
import static com.miterix.milo.TestSupport.text;
import static com.miterix.milo.TestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.android.billingclient.api.AcknowledgePurchaseParams;
import com.android.billingclient.api.AcknowledgePurchaseResponseListener;
import com.android.billingclient.api.BillingClient;
import com.android.billingclient.api.BillingClientStateListener;
import com.android.billingclient.api.BillingFlowParams;
import com.android.billingclient.api.BillingResult;
import com.android.billingclient.api.ConsumeParams;
import com.android.billingclient.api.ConsumeResponseListener;
import com.android.billingclient.api.PriceChangeConfirmationListener;
import com.android.billingclient.api.PriceChangeFlowParams;
import com.android.billingclient.api.Purchase;
import com.android.billingclient.api.PurchaseHistoryResponseListener;
import com.android.billingclient.api.PurchasesResponseListener;
import com.android.billingclient.api.PurchasesUpdatedListener;
import com.android.billingclient.api.SkuDetails;
import com.android.billingclient.api.SkuDetailsParams;
import com.android.billingclient.api.SkuDetailsResponseListener;
import com.google.gson.JsonObject;
import com.ixronia.pay.requestAo.CreateOrderNewAo;
import com.ixronia.pay.response.Order;
import com.miterix.milo.milo.widget.other.CommonWebPage;
import com.miterix.service.pay.IPayService;
import com.miterix.service.pay.LiveProductItem;
import com.miterix.service.router.ServiceRouter;
import com.vidstatus.mobile.common.service.RetrofitCallback;

import org.json.JSONException;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.RealObject;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowSystemClock;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;

import standin.backend.BackendServer;
import standin.backend.Store;

/**
 * Purchases through the pay service, against the backend stand-in: products, pay switch and ways in the pay
 * dialog, the Paytm order, restoring a pending purchase. A payment succeeds only with this test's Play store
 * (PaidStore); the buy screens' tests (BuyJobsTest) buy through it too.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class PayJobsTest {

    /** Only the builder is instrumented (PaidStore's shadow); the rest of the library does not instrument. */
    private static final String PAID = "com.android.billingclient.api.BillingClient$Builder";
    /**
     * Counts confirm taps. Each confirm moves the clock by the new value in seconds (1 s, then 2
     * s, and so on), so every move is well past the dialog's 500 ms tap guard.
     */
    private static int taps;

    /**
     * Started in setUp and stopped in tearDown, so each test has its own server.
     */
    private BackendServer server;
    /**
     * The account record the store returned at login. Tests read orders and gold back from this
     * same object after the app's calls, so they rely on the store updating it in place.
     */
    private JsonObject me;
    private Activity activity;
    private IPayService pay;

    @Before
    public void setUp() {
        startSdks();
        server = BackendServer.start();
        // storeLogin on the next line saves this account as the app's logged-in user before the
        // service is asked for anything.
        me = server.store.login("device-1", "milo");
        storeLogin(me);
        activity = Robolectric.setupActivity(Activity.class);
        // Cleared before the service is fetched, so awaitStore waits for a client built in this
        // test and not one left by an earlier test.
        PaidStore.last = null;
        pay = ServiceRouter.getService(IPayService.class);
        // what the home screen does at start
        pay.openPayPage(activity);
        pay.refreshBalance();
        // Blocks until both start-up answers are in: the static list of pay ways the dialog keeps,
        // and all four products. A dialog opened earlier would find no ways or products.
        waitFor(() -> PayDialog.gemPayWays != null && pay.getProductList().size() == 4);
    }

    @After
    public void tearDown() {
        server.stop();
    }

    @Test
    public void payDialogShowsTheProductWithTheServersPaySwitchAndWays() {
        // One-slot array lets the anonymous callback hand its result out to the test thread, which
        // polls it with waitFor.
        Object[] reply = new Object[1];
        pay.handlePayResult(new RetrofitCallback<Map<String, Integer>>() {
            @Override
            public void onSuccess(Map<String, Integer> data) {
                reply[0] = data;
            }
        });
        waitFor(() -> reply[0] != null);
        // The server's pay switch arrives as 1, and the manager then reports it as on.
        assertEquals(1, (int) ((Map<String, Integer>) reply[0]).get("paySwitch"));
        assertTrue(PayManager.getInstance().isPaySwitchOn());
        assertEquals(4, pay.getVipProductList().size());

        // Uses type 2, as the Paytm order test does. open shows the dialog and returns the latest
        // one once the main looper is idle.
        Dialog dialog = open(product(pay.getProductList(), "gem_100"), 2);
        assertEquals("100", text(dialog, R.id.tv_buy_bean));
        assertEquals("₹99", text(dialog, R.id.tv_confirm_price));
        RecyclerView ways = dialog.findViewById(R.id.recyclerView);
        assertEquals(View.VISIBLE, ways.getVisibility());
        // Row 0 is Google Play and row 1 is Paytm. confirm() depends on this order for its way
        // index.
        assertEquals("googleplay", text(ways.getChildAt(0), R.id.rb_pay_way));
        assertEquals("paytm", text(ways.getChildAt(1), R.id.rb_pay_way));
        // the paytm way gives 10 % more gems
        ways.getChildAt(1).performClick();
        // For the 100-gem product the bonus is 100 × 10 % = 10, shown as +10.
        assertEquals("+10", text(dialog, R.id.tv_off_bean));
        // Selection is exclusive: clicking row 1 marks it and clears row 0 in the static list.
        assertTrue(PayDialog.gemPayWays.get(1).isSelect && !PayDialog.gemPayWays.get(0).isSelect);
    }

    @Test
    public void aPaytmOrderWithoutTokenOpensTheRechargePage() {
        // gem_500 with type 2 and way 1 (Paytm). The confirm makes the app create a Paytm order on
        // the server.
        Dialog dialog = confirm(product(pay.getProductList(), "gem_500"), 2, 1);
        // The dialog closes once the order is made; the web page's start is checked only after
        // that.
        waitFor(() -> !dialog.isShowing());
        // Robolectric records the intent the activity started instead of launching it; this takes
        // the next one.
        Intent page = shadowOf(activity).getNextStartedActivity();
        assertEquals(CommonWebPage.class.getName(), page.getComponent().getClassName());
        // The server is fresh for each test, so the first order on the account is the one this
        // confirm created.
        JsonObject order = me.getAsJsonArray("orders").get(0).getAsJsonObject();
        assertEquals("paytm", order.get("payChannel").getAsString());
        // The page URL is the server base plus the recharge path and the order id. An order id of
        // 7 would give <base>media/recharge.html?orderId=7.
        assertEquals(server.baseUrl() + "media/recharge.html?orderId=" + order.get("orderId").getAsString(),
                page.getStringExtra("webview_url"));
    }

    /**
     * The shadow replaces BillingClient.Builder's setListener and build, so the app gets a
     * PaidStore. PAID instruments just that builder class so the shadow can take effect.
     */
    @Test
    @Config(shadows = PaidStore.ShadowBuilder.class, instrumentedPackages = PAID)
    public void restoreVerifiesAPendingPurchaseOnce() {
        // Returns the app's client only once it has answered two product queries, so the purchase
        // is planted after those queries.
        PaidStore store = awaitStore();
        // The order is created directly through PayApi, not through the dialog, so no purchase
        // flow runs and the purchase stays pending.
        CreateOrderNewAo ao = new CreateOrderNewAo();
        ao.userId = me.get("userId").getAsString();
        ao.goodsUniqueCode = "gem_500";
        Order[] order = new Order[1];
        PayApi.createOrder(ao, new RetrofitCallback<Order>() {
            @Override
            public void onSuccess(Order data) {
                order[0] = data;
            }
        });
        waitFor(() -> order[0] != null);
        // Plants an unconsumed in-app purchase in the store whose account is the user id and whose
        // profile is the order id. Nothing is sent to the app's listener, so only restorePurchase
        // can find it.
        Purchase pending = store.purchase(BillingClient.SkuType.INAPP, "gem_500", ao.userId, order[0].orderId);

        // restorePurchase queries the held purchases. The wait ends when the app consumes the
        // purchase, because consumeAsync removes it from held.
        pay.restorePurchase();
        waitFor(store.held::isEmpty);
        // gem_500 credits 500 gold exactly once.
        assertEquals(500, Store.number(me, "gold"));
        // the same purchase again (its consumption lost on the way): verified, consumed, not credited twice
        store.held.add(pending);
        pay.restorePurchase();
        waitFor(store.held::isEmpty);
        assertEquals(500, Store.number(me, "gold"));
    }

    /**
     * Starts the purchase for the item with the given type; the other arguments are fixed at 11,
     * two empty strings and null. Idling the main looper lets the dialog appear before the latest
     * dialog is taken.
     */
    private Dialog open(LiveProductItem item, int type) {
        pay.startPurchase(activity, item, 11, "", "", null, type);
        shadowOf(Looper.getMainLooper()).idle();
        return ShadowDialog.getLatestDialog();
    }

    /** Opens the pay dialog for the item, picks the pay way (0 Google Play, 1 Paytm) and confirms. */
    private Dialog confirm(LiveProductItem item, int type, int way) {
        Dialog dialog = open(item, type);
        ((RecyclerView) dialog.findViewById(R.id.recyclerView)).getChildAt(way).performClick();
        // the dialog ignores a tap within 500 ms of the one before
        ShadowSystemClock.advanceBy(Duration.ofSeconds(++taps));
        dialog.findViewById(R.id.tv_confirm).performClick();
        return dialog;
    }

    private PaidStore awaitStore() {
        // Waits for the client to exist and for two answered product queries. queries counts
        // answers posted on the main looper, not requests.
        waitFor(() -> PaidStore.last != null && PaidStore.last.queries == 2);
        return PaidStore.last;
    }

    /**
     * Linear search by config id. A missing id fails the test with that id as the message instead
     * of returning null.
     */
    private static LiveProductItem product(List<LiveProductItem> items, String configId) {
        for (LiveProductItem item : items) {
            if (item.getConfigId().equals(configId)) {
                return item;
            }
        }
        throw new AssertionError(configId);
    }

    /**
     * A Play store that sells: it connects, prices every product, and completes each purchase flow with the
     * product bought; it keeps the purchases until they are consumed. Billing.newBuilder(...).build() gives it.
     */
    public static class PaidStore extends BillingClient {
        /**
         * Set by ShadowBuilder.build() each time the app builds a client, so it holds the newest
         * one.
         */
        public static PaidStore last;
        /**
         * A synchronized list, because the test thread polls and refills it while the app's calls
         * change it.
         */
        public final List<Purchase> held = Collections.synchronizedList(new ArrayList<>());
        /**
         * Tokens of the purchases made as subscriptions. queryPurchases uses it to split the held
         * purchases by type.
         */
        final List<String> subs = new ArrayList<>();
        final PurchasesUpdatedListener listener;
        /**
         * Every answer to a listener is posted here, so replies arrive on the main looper after
         * the call returns, never inside it.
         */
        final Handler main = new Handler(Looper.getMainLooper());
        /**
         * Counts answered querySkuDetailsAsync calls. It is bumped on the main looper just before
         * each answer is delivered.
         */
        public int queries;

        PaidStore(PurchasesUpdatedListener listener) {
            this.listener = listener;
        }

        /**
         * setListener keeps the app's purchases listener and returns the real builder so chained
         * calls go on. build ignores every other builder setting and returns a new PaidStore with
         * that listener.
         */
        @Implements(BillingClient.Builder.class)
        public static class ShadowBuilder {
            @RealObject
            private BillingClient.Builder real;
            private PurchasesUpdatedListener listener;

            @Implementation
            protected BillingClient.Builder setListener(PurchasesUpdatedListener listener) {
                this.listener = listener;
                return real;
            }

            @Implementation
            protected BillingClient build() {
                return last = new PaidStore(listener);
            }
        }

        /**
         * Every answer reports OK; no failure path is simulated.
         */
        static BillingResult ok() {
            return BillingResult.newBuilder().setResponseCode(BillingResponseCode.OK).build();
        }

        /**
         * Builds a purchase with purchaseState 0 and the token "token-" plus the profile; profile
         * "o1" gives "token-o1". The empty string is the signature. Two purchases with the same
         * profile share a token, so one consume removes both.
         */
        Purchase purchase(String type, String sku, String account, String profile) {
            try {
                JSONObject json = new JSONObject().put("productId", sku).put("packageName", "com.miterix.milo")
                        .put("purchaseToken", "token-" + profile).put("purchaseState", 0)
                        .put("obfuscatedAccountId", account).put("obfuscatedProfileId", profile);
                Purchase purchase = new Purchase(json.toString(), "");
                held.add(purchase);
                // Only SUBS purchases go into subs; any other type counts as in-app.
                if (BillingClient.SkuType.SUBS.equals(type)) {
                    subs.add(purchase.getPurchaseToken());
                }
                return purchase;
            } catch (JSONException e) {
                throw new AssertionError(e);
            }
        }

        @Override
        public void startConnection(BillingClientStateListener listener) {
            // The connection always succeeds, and the answer is posted rather than given inside
            // the call.
            main.post(() -> listener.onBillingSetupFinished(ok()));
        }

        @Override
        public void querySkuDetailsAsync(SkuDetailsParams params, SkuDetailsResponseListener listener) {
            List<SkuDetails> details = new ArrayList<>();
            try {
                for (String sku : params.getSkusList()) {
                    // Every requested sku gets the same price, ₹99.00 (99 000 000 micros) in INR,
                    // with the query's type.
                    details.add(new SkuDetails(new JSONObject().put("productId", sku).put("type", params.getSkuType())
                            .put("price", "₹99.00").put("price_amount_micros", 99_000_000L)
                            .put("price_currency_code", "INR").toString()));
                }
            } catch (JSONException e) {
                throw new AssertionError(e);
            }
            main.post(() -> {
                // Incremented inside the posted task, so the count reflects answers delivered, not
                // requests made.
                queries++;
                listener.onSkuDetailsResponse(ok(), details);
            });
        }

        /** The served library's accessors of the flow: zzj the products, zzf the account id, zzg the profile id. */
        @Override
        public BillingResult launchBillingFlow(Activity activity, BillingFlowParams params) {
            // Only the first product of the flow is bought. It is held like any purchase and then
            // reported to the app's listener as a completed flow.
            SkuDetails sku = params.zzj().get(0);
            Purchase bought = purchase(sku.getType(), sku.getSku(), params.zzf(), params.zzg());
            main.post(() -> listener.onPurchasesUpdated(ok(), Collections.singletonList(bought)));
            return ok();
        }

        @Override
        public Purchase.PurchasesResult queryPurchases(String type) {
            List<Purchase> list = new ArrayList<>();
            for (Purchase p : held) {
                // Keeps a purchase when "token in subs" equals "type is SUBS". An in-app purchase
                // (false) under INAPP (false) is listed; under SUBS (true) it is not.
                if (subs.contains(p.getPurchaseToken()) == BillingClient.SkuType.SUBS.equals(type)) {
                    list.add(p);
                }
            }
            return new Purchase.PurchasesResult(ok(), list);
        }

        @Override
        public void consumeAsync(ConsumeParams params, ConsumeResponseListener listener) {
            // Removes every held purchase with the token before answering, so a test waiting for
            // held to empty sees the consumption.
            held.removeIf(p -> p.getPurchaseToken().equals(params.getPurchaseToken()));
            main.post(() -> listener.onConsumeResponse(ok(), params.getPurchaseToken()));
        }

        @Override
        public void acknowledgePurchase(AcknowledgePurchaseParams params, AcknowledgePurchaseResponseListener listener) {
            // Replaces each purchase with the token by a copy whose JSON has acknowledged set to
            // true, keeping its place in held.
            for (int i = 0; i < held.size(); i++) {
                if (held.get(i).getPurchaseToken().equals(params.getPurchaseToken())) {
                    try {
                        held.set(i, new Purchase(new JSONObject(held.get(i).getOriginalJson())
                                .put("acknowledged", true).toString(), ""));
                    } catch (JSONException e) {
                        throw new AssertionError(e);
                    }
                }
            }
            main.post(() -> listener.onAcknowledgePurchaseResponse(ok()));
        }

        @Override
        public boolean isReady() {
            // Always ready and always connected, so the app sees this client as connected
            // throughout.
            return true;
        }

        @Override
        public int getConnectionState() {
            return ConnectionState.CONNECTED;
        }

        @Override
        public void endConnection() {
        }

        @Override
        public BillingResult isFeatureSupported(String feature) {
            return ok();
        }

        @Override
        public void launchPriceChangeConfirmationFlow(Activity activity, PriceChangeFlowParams params,
                                                      PriceChangeConfirmationListener listener) {
            // These calls are not served; each throws UnsupportedOperationException if the app
            // calls it.
            throw new UnsupportedOperationException();
        }

        @Override
        public void queryPurchaseHistoryAsync(String type, PurchaseHistoryResponseListener listener) {
            throw new UnsupportedOperationException();
        }

        @Override
        public void queryPurchasesAsync(String type, PurchasesResponseListener listener) {
            throw new UnsupportedOperationException();
        }
    }
}
