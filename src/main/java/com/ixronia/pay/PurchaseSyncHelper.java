package com.ixronia.pay;

import com.android.billingclient.api.BillingClient;
import com.android.billingclient.api.Purchase;
import com.dynamicload.framework.util.AppContextHolder;
import com.google.gson.Gson;
import com.ixronia.pay.billing.BillingManager;
import com.ixronia.pay.requestAo.PayloadBean;
import com.ixronia.pay.response.GPTokenAndOrderId;
import com.miterix.milo.common.user.AppConfig;
import com.miterix.milo.common.user.UserManager;
import com.vidstatus.mobile.common.service.RetrofitCallback;

import java.util.Arrays;
import java.util.HashMap;
import java.util.List;

/**
 * Purchase Sync and Recovery Operations visible by client
 */
public class PurchaseSyncHelper {

    /**
     * Verifies an in-app purchase with the server and completes it on success.
     * @param purchase
     * @param callback
     */
    private static void verifyInAppPurchase(final Purchase purchase, final ResultCallback callback) {
        String orderId = purchase.getAccountIdentifiers().getObfuscatedProfileId();
        String packageName = purchase.getPackageName();
        String productId = purchase.getSkus().get(0);
        String token = purchase.getPurchaseToken();

        PayloadBean payloadBean = new PayloadBean();
        payloadBean.orderId = orderId;
        payloadBean.appId = AppConfig.getAppId();
        // Requires a registered user with userInfo at the time of the call.
        payloadBean.userId = UserManager.loadRegisterBean(AppContextHolder.getContext()).userInfo.userId;

        String payload = new Gson().toJson(payloadBean);

        HashMap<String, String> verifyParams = new HashMap<>();
        verifyParams.put("token", purchase.getPurchaseToken());
        // Success completes the purchase through BillingManager before calling back, and an error
        // passes the message as a Throwable. A transport exception reaches only the base class, so
        // the callback is not called for it.
        PayApi.verifyInAppPurchase(packageName, payload, productId, token, new RetrofitCallback() {

            @Override
            public void onSuccess(Object obj) {
                HashMap<String, String> verifyParams = new HashMap<>();
                verifyParams.put("token", purchase.getPurchaseToken());

                BillingManager.getInstance().completeInAppPurchases(Arrays.asList(purchase));
                if(callback != null) {
                    callback.onSuccess(obj);
                }
            }
            @Override
            public void onError(int err, String msg) {
                super.onError(err, msg);
                HashMap<String, String> verifyParams = new HashMap<>();
                verifyParams.put("token", purchase.getPurchaseToken());
                verifyParams.put("error", msg);
                if(callback != null) {
                    callback.onError(new Throwable(msg));
                }
            }

            @Override
            public void onException(Throwable e) {
                super.onException(e);
                HashMap<String, String> verifyParams = new HashMap<>();
                verifyParams.put("token", purchase.getPurchaseToken());
                verifyParams.put("error", e.getMessage());
            }
        });
    }

    /**
     * Queries in-app purchases and verifies each purchased one with the server.
     */
    public static void restoreInAppPurchases(final ResultCallback callback) {

        // Returns silently, with no callback, when BillingManager has no client yet.
        BillingClient mGoogleBillingClient = BillingManager.getInstance().getBillingClient();

        if(mGoogleBillingClient == null) {
            return;
        }

        Purchase.PurchasesResult skuQueryResult = mGoogleBillingClient.queryPurchases(BillingClient.SkuType.INAPP);
        List<Purchase> purchases = skuQueryResult.getPurchasesList();
        if (purchases != null && purchases.size() > 0) {
            for (int i = 0; i < purchases.size(); i++) {
                Purchase purchase = purchases.get(i);
                // Only PURCHASED purchases are verified, and pending ones are skipped. Each gets
                // its own server call, so the callback can fire once per purchase in any order, or
                // never when none qualify.
                if (purchase.getPurchaseState() == Purchase.PurchaseState.PURCHASED) {
                    verifyInAppPurchase(purchase, callback);
                }
            }
        }

    }

    /**
     * Queries subscription purchases and verifies each purchased one with the server.
     */
    public static void restoreSubsPurchases(final ResultCallback callback) {

        BillingClient mGoogleBillingClient = BillingManager.getInstance().getBillingClient();

        if(mGoogleBillingClient == null) {
            return;
        }

        // As with the in-app restore, each PURCHASED subscription is verified with its own server
        // call.
        Purchase.PurchasesResult skuQueryResult = mGoogleBillingClient.queryPurchases(BillingClient.SkuType.SUBS);
        List<Purchase> purchases = skuQueryResult.getPurchasesList();
        if (purchases != null && purchases.size() > 0) {
            for (int i = 0; i < purchases.size(); i++) {
                Purchase purchase = purchases.get(i);
                if (purchase.getPurchaseState() == Purchase.PurchaseState.PURCHASED) {
                    verifySubscription(purchase, callback);
                }
            }
        }
    }

    /**
     * Returns the first SKU of the first subscription that is both purchased and acknowledged, or
     * an empty string when there is none. Unlike the restore methods, it doesn't check for a
     * missing billing client.
     */
    public static String getCurrentId(){
        BillingClient mGoogleBillingClient = BillingManager.getInstance().getBillingClient();
        Purchase.PurchasesResult skuQueryResult = mGoogleBillingClient.queryPurchases(BillingClient.SkuType.SUBS);
        List<Purchase> purchases = skuQueryResult.getPurchasesList();
        if (purchases != null && purchases.size() > 0) {
            for (int i = 0; i < purchases.size(); i++) {
                Purchase purchase = purchases.get(i);
                if (purchase.getPurchaseState() == Purchase.PurchaseState.PURCHASED && purchase.isAcknowledged()) {
                   return purchase.getSkus().get(0);
                }
            }
        }

        return  "";
    }

    public static GPTokenAndOrderId getOldSubscriptionToken(){
        BillingClient mGoogleBillingClient = BillingManager.getInstance().getBillingClient();
        Purchase.PurchasesResult skuQueryResult = mGoogleBillingClient.queryPurchases(BillingClient.SkuType.SUBS);
        List<Purchase> purchases = skuQueryResult.getPurchasesList();
        if (purchases != null && purchases.size() > 0) {
            for (int i = 0; i < purchases.size(); i++) {
                Purchase purchase = purchases.get(i);
                if (purchase.getPurchaseState() == Purchase.PurchaseState.PURCHASED && purchase.isAcknowledged()) {
                    GPTokenAndOrderId obj = new GPTokenAndOrderId();
                    obj.oldOrdId = purchase.getAccountIdentifiers().getObfuscatedAccountId();
                    obj.oldPurchaseToken = purchase.getPurchaseToken();
                    return obj;
                }
            }
        }

        return null;
    }
    /**
     * Walks the current subscription purchases without acting on them.
     */
    public static void scanSubscriptions(final ResultCallback callback) {

        // Requires a non-null billing client; the callback is never invoked.
        BillingClient mGoogleBillingClient = BillingManager.getInstance().getBillingClient();
        Purchase.PurchasesResult skuQueryResult = mGoogleBillingClient.queryPurchases(BillingClient.SkuType.SUBS);
        List<Purchase> purchases = skuQueryResult.getPurchasesList();
        if (purchases != null && purchases.size() > 0) {
            for (int i = 0; i < purchases.size(); i++) {
                Purchase purchase = purchases.get(i);
            }
        }
    }

    /**
     * Verifies a subscription purchase with the server and completes it on success.
     * @param purchase
     * @param callback
     */
    private static void verifySubscription(final Purchase purchase, final ResultCallback callback) {

        // Same steps as verifyInAppPurchase, but it posts to the subscription endpoint and
        // completes through completeSubsPurchases. Only onSuccess and onError are overridden, so
        // an exception leaves the callback uncalled.
        final String purchaseOrderId = purchase.getAccountIdentifiers().getObfuscatedProfileId();
        String packageName = purchase.getPackageName();
        String productId = purchase.getSkus().get(0);
        String token = purchase.getPurchaseToken();

        PayloadBean payloadBean = new PayloadBean();
        payloadBean.orderId = purchaseOrderId;
        payloadBean.appId = AppConfig.getAppId();
        payloadBean.userId = UserManager.loadRegisterBean(AppContextHolder.getContext()).userInfo.userId;
        String payload = new Gson().toJson(payloadBean);

        HashMap<String, String> verifyParams = new HashMap<>();
        verifyParams.put("token", purchase.getPurchaseToken());
        PayApi.verifySubscription(packageName, payload, productId, token, new RetrofitCallback() {

            @Override
            public void onSuccess(Object obj) {
                HashMap<String, String> verifyParams = new HashMap<>();
                verifyParams.put("token", purchase.getPurchaseToken());

                BillingManager.getInstance().completeSubsPurchases(Arrays.asList(purchase));
                if(callback != null) {
                    callback.onSuccess(obj);
                }
            }
            @Override
            public void onError(int err, String msg) {
                super.onError(err, msg);

                HashMap<String, String> verifyParams = new HashMap<>();
                verifyParams.put("token", purchase.getPurchaseToken());
                verifyParams.put("error", msg);
                if(callback != null) {
                    callback.onError(new Throwable(msg));
                }
            }

        });
    }

}
