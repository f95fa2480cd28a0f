/*
 * Static helpers that build a server order for a product, hand the created order to a listener,
 * and open the Paytm app for orders that pay through it. createOrder fills a CreateOrderNewAo from
 * the registered user, either a SkuDetails or a LiveProductItem, and a JSON extra. It posts the
 * request through PayApi and, on success, passes the request and the returned Order to an
 * OrderCreateListener. launchPaytm reads the Order's JSON extra and starts the Paytm app, falling
 * back to the recharge web page when that fails. Google orders rely on PayManager's shared
 * connection flag and cached SKU details, which findSkuDetails searches.
 */
package com.ixronia.pay;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;

import com.android.billingclient.api.SkuDetails;
import com.google.gson.Gson;
import com.ixronia.pay.requestAo.CreateOrderNewAo;
import com.ixronia.pay.requestAo.OrderExtra;
import com.ixronia.pay.response.Order;
import com.ixronia.pay.response.OrderResponseExtra;
import com.miterix.milo.common.prefs.PrefKeys;
import com.miterix.milo.common.stats.BehaviorTracker;
import com.miterix.milo.common.user.UserInfoBean;
import com.miterix.milo.common.user.UserManager;
import com.miterix.milo.common.widget.LoadingDialog;
import com.miterix.service.milo.MiloService;
import com.miterix.service.pay.LiveProductItem;
import com.miterix.service.pay.PayConstants;
import com.miterix.service.router.ServiceRouter;
import com.dynamicload.framework.util.AppContextHolder;
import com.dordeno.vivashow.library.commonutils.NetworkUtils;
import com.dordeno.vivashow.library.commonutils.SpUtils;
import com.dordeno.vivashow.library.commonutils.ToastUtils;
import com.vidstatus.mobile.common.service.RetrofitCallback;

import java.util.HashMap;
import java.util.List;

public class PayHelper {
    /**
     * PAYWAY_GOOGLE is the payWay that makes createOrder's success path require a connected
     * billing client and a SkuDetails; any other payWay skips both checks.
     */
    public static final int PAYWAY_GOOGLE = 0;
    public static final int PAY_MODE_WALLET = 4;
    public static final int PAY_MODE_UPI = 6;
    public static final int PAY_MODE_CARD = 7;

    /**
     * isSubscriptionType accepts only BUY_TYPE_SUBSCRIPTION; every other int, including
     * BUY_TYPE_IN_APP, counts as not a subscription.
     */
    public static final int BUY_TYPE_IN_APP = 0;
    public static final int BUY_TYPE_SUBSCRIPTION = 1;

    public static boolean isSubscriptionType(int type) {
        return type == BUY_TYPE_SUBSCRIPTION;
    }   

    /**
     * Hides the shared loading dialog, parses order.getExtra() as OrderResponseExtra and tries to
     * open Paytm. On ActivityNotFoundException, or any other exception, the user goes to the
     * recharge page at order.thirdPayUrl instead. That includes the ClassCastException raised when
     * context is not an Activity, and the failure after Gson returns null for a null or empty
     * extra.
     */
    public static void launchPaytm(Context context, Order order) {
        LoadingDialog.getInstance(context).hide();
        OrderResponseExtra orderResponseExtra = new Gson().fromJson(order.getExtra(), OrderResponseExtra.class);
        try {
            operatePaytm(context, order, orderResponseExtra);
        } catch (ActivityNotFoundException asNotFoundException) {
            ServiceRouter.getService(MiloService.class).jumpToRecharge(context, order.thirdPayUrl, "NO_TITLE");
        } catch (Exception e) {
            e.printStackTrace();
            ServiceRouter.getService(MiloService.class).jumpToRecharge(context, order.thirdPayUrl, "NO_TITLE");

        }
    }

    // Opens the Paytm app with the order's token, or the web pay page when no token was returned
    private static void operatePaytm(final Context context, Order mMiloOrder, OrderResponseExtra mMiloOrderResponseExtra) {
        Intent mainIntent = new Intent();
        Bundle bundle = new Bundle();
        // Without a txnToken nothing is handed to the app: the user goes to the web page from the
        // extra's own thirdPayUrl, not the Order's, and no activity is started.
        if(mMiloOrderResponseExtra.txnToken == null) {
            if(mMiloOrderResponseExtra!=null) {
                ServiceRouter.getService(MiloService.class).jumpToRecharge(context, mMiloOrderResponseExtra.thirdPayUrl, "NO_TITLE");
            }
            return;
        }
        // The bill bundle copies amount, third-party order id, txnToken and mid from the extra
        // unchanged.
        bundle.putDouble("nativeSdkForMerchantAmount", mMiloOrderResponseExtra.thirdAmount);
        bundle.putString("orderid", mMiloOrderResponseExtra.thirdOrderId);
        bundle.putString("txnToken", mMiloOrderResponseExtra.txnToken);
        bundle.putString("mid", mMiloOrderResponseExtra.mid);
        // An explicit component targets one activity in the Paytm package, so a missing package or
        // activity makes startActivityForResult throw ActivityNotFoundException, which launchPaytm
        // catches. The result returns to the calling Activity's onActivityResult with request code
        // 999.
        mainIntent.setComponent(new ComponentName("net.one97.paytm", "net.one97.paytm.AJRJarvisSplash"));
        mainIntent.putExtra("paymentmode", 2);
        mainIntent.putExtra("bill", bundle);
        ((Activity) context).startActivityForResult(mainIntent, 999);
    }

    /**
     * True when the installed Paytm version is at least 8.6.0. getPaytmVersion yields null for a
     * missing package and compareVersion returns 1 for an empty side, so a missing app also counts
     * as supported.
     */
    private static boolean isPaytmVersionSupported(Context context) {
        String currentPaytmVersion = getPaytmVersion(context);
        int compareResult = compareVersion(currentPaytmVersion, "8.6.0");
        return compareResult >= 0;
    }

    /**
     * Returns the installed package's versionName, or null when NameNotFoundException shows the
     * package is absent.
     */
    private static String getPaytmVersion(Context context) {
        PackageManager pm = context.getPackageManager();
        String currentVersion = null;
        try {
            PackageInfo pInfo = pm.getPackageInfo("net.one97.paytm", 1);
            currentVersion = pInfo.versionName;
        } catch (PackageManager.NameNotFoundException e) {
        }
        return currentVersion;
    }

    /**
     * Compares dot-separated versions and returns -1, 0 or 1. Leading segments equal as strings
     * are skipped, and the first differing pair is compared as integers: 8.10.1 against 8.6.0
     * stops at 10 and 6 and returns 1. Segments equal only in value, such as 06 and 6, end the
     * scan and return 0 without checking later segments. A differing segment that isn't an integer
     * makes Integer.valueOf throw NumberFormatException.
     */
    private static int compareVersion(String version1, String version2) {
        // A null or empty version on either side returns 1 without any comparison.
        if (TextUtils.isEmpty(version1) || TextUtils.isEmpty(version2)) {
            return 1;
        } else {
            int idx = 0;
            String[] v1List = version1.split("\\.");
            String[] v2List = version2.split("\\.");
            while (idx < v1List.length && idx < v2List.length && v1List[idx].equalsIgnoreCase(v2List[idx])) {
                idx++;
            }
            if (idx < v1List.length && idx < v2List.length) {
                int diff = Integer.valueOf(v1List[idx]).compareTo(Integer.valueOf(v2List[idx]));
                return Integer.signum(diff);
            } else {
                // When one version is a prefix of the other, the longer one wins: 8.6 against
                // 8.6.0 gives signum(2 - 3) = -1, and equal lengths give 0.
                return Integer.signum(v1List.length - v2List.length);
            }
        }
    }


    /**
     * Called only on createOrder's success path, with the request that was sent and the server's
     * Order. It is not called on a network error, when userInfo is missing, or when the Google
     * checks in onSuccess fail.
     */
    public interface OrderCreateListener {
        void onOrderCreated(CreateOrderNewAo ao, Order order);
    }

    /**
     * Nothing is sent and no callback runs when the registered user has no userInfo. With sku
     * null, the price comes from mLiveProductItem, the currency is fixed to INR and configId is
     * the goods code; with a sku, all three come from the Play listing. mLiveProductItem is read
     * for the extra in both cases, so it must be non-null.
     */
    public static void createOrder(final Context mContext,
                                   final SkuDetails sku,
                                   final String configId,
                                   final int payWay,
                                   final LiveProductItem mLiveProductItem,
                                   final int buyGoodsType,
                                   final int payMode,
                                   final String payChannel,
                                   OrderCreateListener createOrderListener) {
        UserInfoBean userInfo = UserManager.loadRegisterBean(mContext).userInfo;
        if (userInfo != null) {
            CreateOrderNewAo ao = new CreateOrderNewAo();
            ao.userId = userInfo.userId;
            ao.channel = "googleplay";
            ao.payWay = payWay;
            // getPriceAmountMicros is divided as a long, so the fraction is dropped before the
            // float conversion: 1,990,000 micros becomes 1.0.
            ao.payPrice = sku == null
                    ? (float) mLiveProductItem.getPrice()
                    : Float.valueOf(sku.getPriceAmountMicros() / 1000000L).floatValue();
            ao.currency = sku == null
                    ? "INR"
                    : sku.getPriceCurrencyCode();
            ao.goodsUniqueCode = sku == null
                    ? configId
                    : sku.getSku();
            ao.buyGoodsType = buyGoodsType;
            ao.payMode = payMode;
            ao.payChannel = payChannel;
            // pmId is set only when the Paytm package is installed and stays unset otherwise.
            if (isPackageInstalled(mContext, "net.one97.paytm")) {
                ao.pmId = "paytm.invoke";
            }
            // The extra is a nested JSON string holding the ad id, IP and OS, the product's
            // channel, itemType and type, and robot fields copied from PayConstants. A missing
            // stored ad id becomes an empty string.
            OrderExtra orderExtra = new OrderExtra();
            orderExtra.branch = new OrderExtra.BranchBean();
            orderExtra.branch.aaid = SpUtils.getString(mContext, PrefKeys.googleAdIdKey, "");
            orderExtra.branch.ip = NetworkUtils.getIpAddress();
            orderExtra.branch.os = "Android";
            orderExtra.msQuery = new OrderExtra.MsQueryBean();
            orderExtra.msQuery.channel = mLiveProductItem.getChannel();
            orderExtra.msQuery.itemType = mLiveProductItem.getItemType();
            orderExtra.msQuery.type = mLiveProductItem.type;
            orderExtra.robot = new OrderExtra.RobotBean();
            orderExtra.robot.robotNickName = PayConstants.robotNickName;
            orderExtra.robot.robotUid = PayConstants.robotUid;
            orderExtra.robot.payFrom = PayConstants.payFrom;
            orderExtra.anchorNickName = PayConstants.robotNickName;
            String jsonOrder = new Gson().toJson(orderExtra);
            ao.extra = jsonOrder;
            PayApi.createOrder(ao, new RetrofitCallback<Order>() {
                @Override
                public void onSuccess(Order order) {
                    // Hidden before the checks, so the dialog closes even when onSuccess returns
                    // early.
                    LoadingDialog.getInstance(mContext).hide();
                    // For Google orders the listener runs only when billing is connected and a
                    // SkuDetails was supplied. With no sku, the product lists are reloaded, the
                    // user is asked to wait, and this order is not passed on.
                    if (payWay == PAYWAY_GOOGLE) {
                        if (!PayManager.getInstance().isConnected()) {
                            ToastUtils.showToast(mContext, "google service not connect", 0);
                            return;
                        }
                        if (sku == null) {
                            PayManager.getInstance().reloadProducts(mContext);
                            ToastUtils.showToast(mContext, "Please Wait", 0);
                            return;
                        }
                    }
                    // Exceptions thrown by the listener are caught and dropped, so they never
                    // reach the network callback.
                    if (createOrderListener != null) {
                        try {
                            createOrderListener.onOrderCreated(ao, order);
                        } catch (Exception e) {

                        }
                    }
                }

                @Override
                public void onError(int code, String message) {
                    super.onError(code, message);
                    Log.e("OkHttpResult", "errorMessage  "+message);
                    LoadingDialog.getInstance(mContext).hide();
                    HashMap<String, String> values = new HashMap<>();
                    values.put("errorMessage",message);
                    BehaviorTracker.getInstance().onKVEvent(AppContextHolder.getContext(), "Milo_recharge_Error",values);
                    ToastUtils.show(R.string.str_create_order_failed);
                }
            });
        }
    }

    /**
     * Looks up ApplicationInfo with GET_UNINSTALLED_PACKAGES; a found package gives true, while an
     * empty name or NameNotFoundException gives false.
     */
    public static boolean isPackageInstalled(Context context, String packageName) {
        if (TextUtils.isEmpty(packageName))
            return false;
        try {
            ApplicationInfo appInfo = context.getPackageManager().getApplicationInfo(packageName, PackageManager.GET_UNINSTALLED_PACKAGES);
            return true;
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }

    /**
     * Searches PayManager's copy of the subscription or in-app SKU list for an exact,
     * case-sensitive match of configId. It returns the first match, or null when the list is
     * empty, nothing matches or configId is null.
     */
    public static SkuDetails findSkuDetails(boolean isSubs, String configId) {
        List<SkuDetails> list;
        Log.e("PayManager", "configId  "+configId);
        if (isSubs) {
            list = PayManager.getInstance().getSubsSkuDetails();
        } else {
            list = PayManager.getInstance().getInAppSkuDetails();
        }
        if(list != null && list.size() > 0) {
            for(SkuDetails item: list) {
                if(item.getSku().equals(configId)) {
                    return item;
                }
            }
        }
        return null;
    }

}
