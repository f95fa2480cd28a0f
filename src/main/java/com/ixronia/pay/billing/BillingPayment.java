/*
 * pay turns the PayParam's extras into Play flow parameters, picks an activity and launches the
 * flow through the BillingManager singleton. Its listener gets an immediate failure when the
 * extras do not parse, when no activity is found or when the launch does not return OK. After a
 * launch that returns OK, it instead gets the result that resultOf builds from the next purchase
 * update.
 */
package com.ixronia.pay.billing;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;

import com.android.billingclient.api.BillingClient;
import com.android.billingclient.api.BillingFlowParams;
import com.android.billingclient.api.BillingResult;
import com.android.billingclient.api.Purchase;
import com.android.billingclient.api.SkuDetails;
import com.dordeno.xiaoying.vivaiap.payment.PayListener;
import com.dordeno.xiaoying.vivaiap.payment.PayParam;
import com.dordeno.xiaoying.vivaiap.payment.PayResult;
import com.dordeno.xiaoying.vivaiap.payment.Payment;
import com.miterix.milo.common.ActivityManagerHelper;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.List;

/**
 * The Google Play channel: Play's purchase flow for the PayParam's product (extras jsonSkuDetails, SkuPayload
 * with the order and user, and for a subscription change OldSkuPurchaseToken and subUpGrade), on the activity in
 * front. It succeeds when Play reports the product purchased.
 */
public class BillingPayment implements Payment {

    /** @param channel the pay channel this payment serves (PayParam's channel) */
    public BillingPayment(String channel) {
    }

    @Override
    public void pay(Context context, PayParam param, PayListener listener) {
        Bundle extra = param.getExtra();
        BillingFlowParams.Builder flow = BillingFlowParams.newBuilder();
        try {
            // optString gives an empty string when userId or orderId is absent; these become the
            // flow's account and profile ids.
            JSONObject payload = new JSONObject(extra.getString("SkuPayload"));
            flow.setSkuDetails(new SkuDetails(extra.getString("jsonSkuDetails")))
                    .setObfuscatedAccountId(payload.optString("userId"))
                    .setObfuscatedProfileId(payload.optString("orderId"));
        } catch (JSONException | RuntimeException e) {
            // Reached when SkuPayload is not JSON or when SkuDetails cannot parse jsonSkuDetails;
            // both cases are reported as DEVELOPER_ERROR and nothing is launched.
            listener.onPayResult(new PayResult(false, BillingClient.BillingResponseCode.DEVELOPER_ERROR, e.getMessage()));
            return;
        }
        // A subscription change is set only when SkuTypeSubs is true and the old token is
        // non-empty; a missing subUpGrade reads as 0.
        String oldToken = extra.getString("OldSkuPurchaseToken");
        if (extra.getBoolean("SkuTypeSubs") && !TextUtils.isEmpty(oldToken)) {
            flow.setSubscriptionUpdateParams(BillingFlowParams.SubscriptionUpdateParams.newBuilder()
                    .setOldSkuPurchaseToken(oldToken).setReplaceSkusProrationMode(extra.getInt("subUpGrade")).build());
        }
        // A context that is not an activity falls back to the activity ActivityManagerHelper
        // reports as started.
        Activity activity = context instanceof Activity
                ? (Activity) context : ActivityManagerHelper.getInstance().getStartedActivity();
        if (activity == null) {
            listener.onPayResult(new PayResult(false, BillingClient.BillingResponseCode.ERROR, "no activity"));
            return;
        }
        BillingResult launched = BillingManager.getInstance().launchBillingFlow(activity, flow.build(),
                (result, purchases) -> listener.onPayResult(resultOf(param.getGoodsId(), result, purchases)));
        // An OK launch reports nothing here; its result comes later through the lambda above.
        if (launched.getResponseCode() != BillingClient.BillingResponseCode.OK) {
            listener.onPayResult(new PayResult(false, launched.getResponseCode(), launched.getDebugMessage()));
        }
    }

    /**
     * Success needs an OK code, a non-null list and a purchase that lists the sku and is
     * PURCHASED. For example, an OK update whose only purchase of the sku is PENDING gives false
     * with code OK and "not purchased". A USER_CANCELED update gives false with that code and
     * Play's message.
     */
    private static PayResult resultOf(String sku, BillingResult result, List<Purchase> purchases) {
        if (result.getResponseCode() == BillingClient.BillingResponseCode.OK && purchases != null) {
            for (Purchase purchase : purchases) {
                if (purchase.getSkus().contains(sku) && purchase.getPurchaseState() == Purchase.PurchaseState.PURCHASED) {
                    return new PayResult(true, result.getResponseCode(), result.getDebugMessage());
                }
            }
            return new PayResult(false, result.getResponseCode(), "not purchased");
        }
        return new PayResult(false, result.getResponseCode(), result.getDebugMessage());
    }
}
