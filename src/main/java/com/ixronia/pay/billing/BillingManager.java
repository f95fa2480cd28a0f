/*
 * A process-wide singleton holds one Play Billing client at a time and is that client's purchase
 * listener. init ends any earlier client, builds a new one and starts its connection. Setup and
 * disconnect callbacks reach the listener only while their client is still the current one.
 * Product queries read ids from the provider given to init, so init must run first.
 * launchBillingFlow records a one-shot listener; onPurchasesUpdated hands it the next update and
 * then clears it.
 */
package com.ixronia.pay.billing;

import android.app.Activity;
import android.content.Context;

import com.android.billingclient.api.AcknowledgePurchaseParams;
import com.android.billingclient.api.BillingClient;
import com.android.billingclient.api.BillingClientStateListener;
import com.android.billingclient.api.BillingFlowParams;
import com.android.billingclient.api.BillingResult;
import com.android.billingclient.api.ConsumeParams;
import com.android.billingclient.api.Purchase;
import com.android.billingclient.api.PurchasesUpdatedListener;
import com.android.billingclient.api.SkuDetailsParams;
import com.android.billingclient.api.SkuDetailsResponseListener;

import java.util.List;

/**
 * The Play Billing connection: one client, the products it queries, and the completion (consume or acknowledge)
 * of verified purchases. Purchase updates go to the purchase flow that is running (BillingPayment).
 */
public class BillingManager implements PurchasesUpdatedListener {

    private static final BillingManager INSTANCE = new BillingManager();

    /**
     * Null until the first init, which every method but launchBillingFlow needs to have run; each
     * later init replaces it.
     */
    private BillingClient billingClient;
    private ProductIdProvider productIdProvider;
    private BillingConnectionListener connectionListener;
    /**
     * Set only while a launched flow waits for its update; cleared by that update or by a launch
     * that does not return OK.
     */
    private PurchasesUpdatedListener flowListener;

    /**
     * onSetupFinished gets true only for an OK setup result; onBillingEvent fires on every
     * purchase update, before the flow listener hears of it.
     */
    public interface BillingConnectionListener {
        void onSetupFinished(boolean success, String msg);

        void onBillingEvent();

        void onDisconnected();
    }

    private BillingManager() {
    }

    public static BillingManager getInstance() {
        return INSTANCE;
    }

    /** Connects a new client (ending the one before) for the provider's products. */
    public void init(Context context, ProductIdProvider provider, BillingConnectionListener listener) {
        if (billingClient != null) {
            billingClient.endConnection();
        }
        productIdProvider = provider;
        connectionListener = listener;
        final BillingClient client = BillingClient.newBuilder(context.getApplicationContext())
                .setListener(this).enablePendingPurchases().build();
        // Stored before startConnection so that the identity checks in the callbacks see this
        // client as current.
        billingClient = client;
        client.startConnection(new BillingClientStateListener() {
            @Override
            public void onBillingSetupFinished(BillingResult result) {
                // If init ran again before this callback, billingClient is the newer client and
                // this result is dropped; the listener passed to this init is used, not the field.
                if (client == billingClient) {
                    listener.onSetupFinished(result.getResponseCode() == BillingClient.BillingResponseCode.OK,
                            result.getDebugMessage());
                }
            }

            @Override
            public void onBillingServiceDisconnected() {
                if (client == billingClient) {
                    listener.onDisconnected();
                }
            }
        });
    }

    public BillingClient getBillingClient() {
        return billingClient;
    }

    public void queryInAppSkuDetails(SkuDetailsResponseListener listener) {
        querySkuDetails(BillingClient.SkuType.INAPP, productIdProvider.getInAppIds(), listener);
    }

    public void querySubsSkuDetails(SkuDetailsResponseListener listener) {
        querySkuDetails(BillingClient.SkuType.SUBS, productIdProvider.getSubsIds(), listener);
    }

    private void querySkuDetails(String type, List<String> ids, SkuDetailsResponseListener listener) {
        billingClient.querySkuDetailsAsync(SkuDetailsParams.newBuilder().setType(type).setSkusList(ids).build(), listener);
    }

    /** Consumes verified in-app purchases, so that they can be bought again. */
    public void completeInAppPurchases(List<Purchase> purchases) {
        for (Purchase purchase : purchases) {
            billingClient.consumeAsync(ConsumeParams.newBuilder().setPurchaseToken(purchase.getPurchaseToken()).build(),
                    (result, token) -> {
                    });
        }
    }

    /** Acknowledges verified subscriptions not acknowledged yet. */
    public void completeSubsPurchases(List<Purchase> purchases) {
        for (Purchase purchase : purchases) {
            // Purchases already acknowledged are skipped, so passing the same list again only
            // requests the ones still unacknowledged.
            if (!purchase.isAcknowledged()) {
                billingClient.acknowledgePurchase(AcknowledgePurchaseParams.newBuilder()
                        .setPurchaseToken(purchase.getPurchaseToken()).build(), result -> {
                });
            }
        }
    }

    /** Opens Play's purchase screen; the purchase update that follows goes to listener. */
    BillingResult launchBillingFlow(Activity activity, BillingFlowParams params, PurchasesUpdatedListener listener) {
        // Before init nothing is launched and no listener is kept; the caller gets a
        // SERVICE_DISCONNECTED result.
        if (billingClient == null) {
            return BillingResult.newBuilder().setResponseCode(BillingClient.BillingResponseCode.SERVICE_DISCONNECTED)
                    .setDebugMessage("billing not set up").build();
        }
        // Set before launching so that an update arriving at once finds it; a second launch
        // replaces the first flow's listener.
        flowListener = listener;
        BillingResult result = billingClient.launchBillingFlow(activity, params);
        if (result.getResponseCode() != BillingClient.BillingResponseCode.OK) {
            flowListener = null;
        }
        return result;
    }

    @Override
    public void onPurchasesUpdated(BillingResult result, List<Purchase> purchases) {
        if (connectionListener != null) {
            connectionListener.onBillingEvent();
        }
        // Read and cleared before the call, so each flow listener gets at most one update; updates
        // with no flow running reach only the connection listener.
        PurchasesUpdatedListener listener = flowListener;
        flowListener = null;
        if (listener != null) {
            listener.onPurchasesUpdated(result, purchases);
        }
    }
}
