/*
 * Holds the process-wide Google Play billing state: the connection flag, the SkuDetails fetched
 * from Play, and the server product lists that supply the product ids. loadProducts or
 * fetchProducts fetch the in-app list and then the subscription list from the server, and pass
 * both to init. init starts BillingManager with their config ids; when setup succeeds, the flag is
 * set and SKU details for both types are queried and cached. launchPurchase turns a cached
 * SkuDetails into a PayParam for the PaymentClient that init builds, and fetchPaySwitch separately
 * loads the two server flags read by isDocSwitchOn and isPaySwitchOn.
 */
package com.ixronia.pay;

import android.content.Context;
import android.util.Log;

import com.android.billingclient.api.BillingResult;
import com.android.billingclient.api.SkuDetails;
import com.android.billingclient.api.SkuDetailsResponseListener;
import com.google.gson.Gson;
import com.ixronia.pay.billing.BillingManager;
import com.ixronia.pay.billing.BillingPayment;
import com.ixronia.pay.billing.ProductIdProvider;
import com.ixronia.pay.requestAo.PayProductAo;
import com.miterix.milo.common.user.AppConfig;
import com.miterix.milo.common.user.UserManager;
import com.miterix.milo.common.user.UserSession;
import com.miterix.service.pay.LiveProductItem;
import com.dordeno.xiaoying.vivaiap.common.LifecycleListener;
import com.dordeno.xiaoying.vivaiap.payment.PayListener;
import com.dordeno.xiaoying.vivaiap.payment.PayParam;
import com.dordeno.xiaoying.vivaiap.payment.PayResult;
import com.dordeno.xiaoying.vivaiap.payment.PayResultListener;
import com.dordeno.xiaoying.vivaiap.payment.Payment;
import com.dordeno.xiaoying.vivaiap.payment.PaymentClient;
import com.dordeno.xiaoying.vivaiap.payment.PaymentFactory;
import com.vidstatus.mobile.common.service.RetrofitCallback;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class PayManager {
    public static String TAG = "PayManager";

    /**
     * Volatile, so the double-checked creation in getInstance publishes a fully built object to
     * other threads.
     */
    private static volatile PayManager instance;

    /**
     * Null until a pay-switch fetch succeeds with data, then set to an empty string so
     * fetchPaySwitch stops asking. A failed fetch leaves it null, and the next call retries.
     */
    public String configRequested = null;
    /**
     * Defaults used until fetchPaySwitch succeeds: the doc switch reads as on (1) and the pay
     * switch as off (0).
     */
    private Integer docSwitch = 1;
    private Integer paySwitch = 0;

    private Context mContext;
    /**
     * Set by the connection listener registered in init: true after a successful setup, false
     * after a failed setup or a disconnect. launchPurchase and PayHelper.createOrder both check
     * it.
     */
    private boolean connected = false;
    /**
     * Replaced wholesale by the SKU detail queries and may become null; the getters return a copy
     * or an empty list.
     */
    private List<SkuDetails> skuList = new ArrayList<>();
    private List<SkuDetails> subsSkuList = new ArrayList<>();
    /**
     * Server product lists from the last init; the subs list keeps its previous value when init
     * receives null for it.
     */
    private List<LiveProductItem> inAppItems = new ArrayList<>();
    private List<LiveProductItem> subsItems = new ArrayList<>();

    private PaymentClient paymentClient;


    /**
     * Private constructor to ensure singleton instance
     */
    private PayManager() {
    }

    public static PayManager getInstance() {
        if(instance == null) {
            synchronized (PayManager.class) {
                if(instance == null) {
                    instance = new PayManager();
                }
            }
        }
        return instance;
    }

    /**
     * Can be called again to reload. Each call replaces the stored lists, re-initialises
     * BillingManager with new id providers and a new connection listener, and builds a new
     * PaymentClient. Only the application context is kept, so no Activity is held here.
     */
    public void init(Context context, List<LiveProductItem> inAppItems, List<LiveProductItem> subsItems) {
        mContext = context.getApplicationContext();
        this.inAppItems = inAppItems != null ? inAppItems : new ArrayList<LiveProductItem>();
        if(subsItems != null) {
            this.subsItems = subsItems;
        }

        // In-app ids come from the argument, while subscription ids come from the field, so a null
        // subsItems argument reuses the ids of the previously stored list.
        final List<String> inAppIds = new ArrayList<>();
        if(inAppItems != null && inAppItems.size() > 0) {
            for(LiveProductItem item: inAppItems) {
                inAppIds.add(item.getConfigId());
            }
        }

        final List<String> subIds = new ArrayList<>();
        if(this.subsItems != null && this.subsItems.size() > 0) {
            for(LiveProductItem item: this.subsItems) {
                subIds.add(item.getConfigId());
            }
        }

        // The provider hands BillingManager the id lists built for this call; a later init builds
        // new lists and does not change these.
        BillingManager.getInstance().init(context, new ProductIdProvider() {
            @Override
            public List<String> getInAppIds() {
                return inAppIds;
            }

            @Override
            public List<String> getSubsIds() {
                Log.e(TAG, "subIds  "+ new Gson().toJson(subIds));
                return subIds;
            }
        }, new BillingManager.BillingConnectionListener() {
            @Override
            public void onSetupFinished(boolean success, String msg) {
                // Only a successful setup triggers the SKU detail queries; a failed one just
                // clears the connection flag.
                if(success) {
                    PayManager.this.connected = true;
                    querySkuDetails();
                } else {
                    PayManager.this.connected = false;
                }
            }

            @Override
            public void onBillingEvent() {
            }

            @Override
            public void onDisconnected() {
                PayManager.this.connected = false;
            }
        });
        initPaymentClient();
    }

    /**
     * The two queries run independently, and each replaces its cached list when its response
     * arrives, even with null; the billing result code is not checked.
     */
    private void querySkuDetails() {
        BillingManager.getInstance().queryInAppSkuDetails(new SkuDetailsResponseListener() {
            @Override
            public void onSkuDetailsResponse(BillingResult billingResult, List<SkuDetails> skuDetailsList) {
                PayManager.this.skuList = skuDetailsList;
                if (skuDetailsList == null) {
                    Log.e(TAG, "GoodsForInApp is null");
                }
            }
        });
        BillingManager.getInstance().querySubsSkuDetails(new SkuDetailsResponseListener() {
            @Override
            public void onSkuDetailsResponse(BillingResult billingResult, List<SkuDetails> skuDetailsList) {
                PayManager.this.subsSkuList = skuDetailsList;
                if (skuDetailsList == null) {
                    Log.e(TAG, "GoodsForSub is null");
                }
            }
        });
    }

    /**
     * Skips the request once an earlier one has succeeded. A response map missing a key stores
     * null for that switch.
     */
    public void fetchPaySwitch() {
        if(configRequested != null) return;

        PayApi.getPaySwitch(new RetrofitCallback<Map<String,Integer>>() {
            @Override
            public void onSuccess(Map<String, Integer> data) {
                if(data != null) {
                    configRequested = "";
                    docSwitch = data.get("docSwitch");
                    paySwitch = data.get("paySwitch");
                }
            }

            @Override
            public void onError(int err, String msg) {
                super.onError(err, msg);
            }
        });
    }

    /**
     * Builds the PaymentClient that launchPurchase uses. The factory returns a BillingPayment for
     * any type string, and the lifecycle and result listeners are empty, so outcomes reach callers
     * only through the PayListener passed to pay.
     */
    private void initPaymentClient() {
        PaymentFactory mPayFactory = new PaymentFactory() {
            @Override
            public Payment create(String s) {
                return new BillingPayment(s);
            }
        };

        LifecycleListener mGoogleLifeCycleListener = new LifecycleListener() {
            @Override
            public void onStart() {

            }

            @Override
            public void onStop() {

            }
        };

        PayResultListener mPayManager = new PayResultListener() {
            @Override
            public void onPayResult(PayResult payResult) {

            }
        };

        paymentClient = new PaymentClient.Builder(mPayFactory).setLifecycleListener(mGoogleLifeCycleListener).setPayResultListener(mPayManager).build();
    }

    public boolean isConnected() {
        return connected;
    }

    /**
     * Returns without notifying payListener when billing is not connected or skuDetails is null,
     * and sends nothing when payListener or the client is missing. The PayParam extras carry the
     * subscription flag, a JSON payload, the SKU's original JSON and AutoConsume false.
     */
    public void launchPurchase(boolean isSubs, SkuDetails skuDetails, String recordId, String userId,
                               PayListener payListener,
                               String oldSkuId, Integer subUpgrade, final String oldPurchaseToken) {
        if(!connected || skuDetails == null) return;

        PayParam payParam = new PayParam.Builder("google", skuDetails.getSku()).build();
        payParam.getExtra().putBoolean("SkuTypeSubs", isSubs);

        // The payload records recordId as orderId, plus the currency, the price in micros, the app
        // id and the user id. A JSONException is only printed, so any fields after the failing put
        // are left out.
        JSONObject payload = new JSONObject();
        try {
            payload.put("orderId", recordId);
            payload.put("currency", skuDetails.getPriceCurrencyCode());
            payload.put("revenue", skuDetails.getPriceAmountMicros());
            payload.put("appId", AppConfig.getAppId());
            payload.put("userId", userId);
        } catch (JSONException e) {
            e.printStackTrace();
        }

        payParam.getExtra().putString("SkuPayload", payload.toString());
        payParam.getExtra().putString("jsonSkuDetails", skuDetails.getOriginalJson());

        payParam.getExtra().putBoolean("AutoConsume", false);
        // Subscriptions pass the old SKU id and purchase token for replacement, and subUpGrade is
        // added only when subUpgrade is non-null; in-app purchases carry none of these.
        if(isSubs) {
            payParam.getExtra().putString("goodsId_to_replace", oldSkuId);
            payParam.getExtra().putString("OldSkuPurchaseToken", oldPurchaseToken);


            if(subUpgrade != null) {
                payParam.getExtra().putInt("subUpGrade", subUpgrade);
            }
        }
        if(paymentClient != null && payListener != null) {
            paymentClient.pay(mContext, payParam, payListener);
        }
    }

    /**
     * In-app shortcut: an empty old SKU id, and no upgrade mode or old token.
     */
    public void purchaseInApp(SkuDetails skuDetails, String recordId, String userId,
                                  PayListener payListener) {
        launchPurchase(false, skuDetails, recordId, userId, payListener, "", null, null);
    }

    /**
     * Returns a copy so callers can't change the cache; a null cache, as after a query that
     * returned null, reads as an empty list.
     */
    public List<SkuDetails> getInAppSkuDetails() {
        if(skuList == null) {
            return new ArrayList<>();
        }
        return new ArrayList<>(skuList);
    }
    public List<SkuDetails> getSubsSkuDetails() {
        if(subsSkuList == null) {
            return new ArrayList<>();
        }
        return new ArrayList<>(subsSkuList);
    }

    public List<LiveProductItem> getInAppItems() {
        return new ArrayList<>(inAppItems);
    }
    public List<LiveProductItem> getSubsItems() {
        return new ArrayList<>(subsItems);
    }

    /**
     * Reloads both product lists and re-inits billing with no callback; PayHelper.createOrder uses
     * it when a Google order has no SKU yet.
     */
    public void reloadProducts(Context context) {
        loadProducts(context, null);
    }

    /**
     * The subscription list is requested only after the in-app list arrives. If either request fails,
     * init is skipped and callback is never called. On success the callback receives the in-app
     * list.
     */
    public void loadProducts(final Context context, final RetrofitCallback callback) {
        PayProductAo inAppAo = new PayProductAo();
        inAppAo.channel = 0;
        inAppAo.itemType = 1;
        inAppAo.type = 0;
        // Requires a registered user with userInfo; its primary key goes only on the in-app
        // request, not the subscription one.
        inAppAo.userPrimaryKey = UserManager.loadRegisterBean(context).userInfo.id;

        PayApi.getProductList(inAppAo, new RetrofitCallback<List<LiveProductItem>>() {
            @Override
            public void onFinish() {
                super.onFinish();
            }

            @Override
            public void onError(int err, String msg) {
                super.onError(err, msg);
            }

            @Override
            public void onSuccess(List<LiveProductItem> inAppLst) {
                PayProductAo subsAo = new PayProductAo();
                subsAo.channel = 0;
                subsAo.type = 2;
                subsAo.itemType = 3;
                PayApi.getProductList(subsAo, new RetrofitCallback<List<LiveProductItem>>() {
                    @Override
                    public void onSuccess(List<LiveProductItem> subsLst) {
                        // Billing is re-initialised with both fresh lists before the callback
                        // runs, but SKU details arrive later and asynchronously, so the callback
                        // can run before the new details are cached.
                        PayManager.getInstance().init(context, inAppLst, subsLst);
                        if(callback != null) {
                            callback.onSuccess(inAppLst);
                        }
                    }
                });
            }
        });

    }
    /**
     * The same two-step fetch and init as loadProducts, but with no user primary key on the in-app
     * request, and the callback receives the subscription list instead. An error from either
     * request ends the chain, and the callback is not called.
     */
    public void fetchProducts(final Context context, final RetrofitCallback<List<LiveProductItem>> callback) {
        PayProductAo inAppAo = new PayProductAo();
        inAppAo.channel = 0;
        inAppAo.itemType = 1;
        inAppAo.type = 0;

        PayApi.getProductList(inAppAo, new RetrofitCallback<List<LiveProductItem>>() {
            @Override
            public void onFinish() {
                super.onFinish();
            }

            @Override
            public void onError(int err, String msg) {
                super.onError(err, msg);
            }

            @Override
            public void onSuccess(List<LiveProductItem> inAppLst) {
                PayProductAo subsAo = new PayProductAo();
                subsAo.channel = 0;
                subsAo.type = 2;
                subsAo.itemType = 3;
                PayApi.getProductList(subsAo, new RetrofitCallback<List<LiveProductItem>>() {
                    @Override
                    public void onSuccess(List<LiveProductItem> subsLst) {
                        PayManager.getInstance().init(context, inAppLst, subsLst);
                        if(callback != null) {
                            callback.onSuccess(subsLst);
                        }
                    }
                });
            }
        });

    }


    /**
     * doc switch turned on?
     */
    public boolean isDocSwitchOn() {
        // True only when the server value is exactly 1.
        return docSwitch == 1;
    }

    /**
     * payment switch turned on?
     */
    public boolean isPaySwitchOn() {
        // Off when the server value is 0 or when UserSession.notifyEnabled is set; otherwise on
        // only for exactly 1, so a value such as 2 reads as off.
        if(paySwitch == 0) return false;

        if(UserSession.notifyEnabled) {
            return false;
        }
        return paySwitch == 1;
    }
}
