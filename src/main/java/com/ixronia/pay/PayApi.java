/*
 * Client for the pay endpoints. Each static method fills a request object, wraps it with business
 * and gets the Retrofit interface through service. It then passes the resulting Flowable and the
 * caller's RetrofitCallback to RequestBuilder, whose execute runs the call. Results are seen only
 * through the callback, and nothing is returned.
 */
package com.ixronia.pay;

import com.ixronia.pay.requestAo.ConfigAo;
import com.ixronia.pay.requestAo.CreateOrderNewAo;
import com.ixronia.pay.requestAo.GoogleCheckAo;
import com.ixronia.pay.requestAo.OrderStatusAo;
import com.ixronia.pay.requestAo.PayProductAo;
import com.ixronia.pay.response.Order;
import com.ixronia.pay.response.PayWayResponse;
import com.miterix.milo.common.user.BusinessAo;
import com.miterix.milo.common.user.UserBaseAo;
import com.miterix.milo.common.user.UserManager;
import com.miterix.service.pay.LiveProductItem;
import com.vidstatus.mobile.common.service.RetrofitCallback;
import com.vivalab.vivalite.retrofit.BaseApiProxy;
import com.vivalab.vivalite.retrofit.RetrofitClient;

import java.util.List;
import java.util.Map;

/**
 * The pay requests: each wraps its body in BusinessAo and hands the result to the callback.
 */
public class PayApi extends BaseApiProxy {

    /**
     * The interface is requested from RetrofitClient on each call, and no instance is kept in this
     * class.
     */
    private static PayApiService service() {
        return RetrofitClient.createService(PayApiService.class);
    }

    /**
     * Every PayApiService method takes its body in this envelope, with the request object in the
     * business field.
     */
    private static <T> BusinessAo<T> business(T ao) {
        BusinessAo<T> bo = new BusinessAo<>();
        bo.business = ao;
        return bo;
    }

    public static void getProductList(PayProductAo ao, RetrofitCallback<List<LiveProductItem>> callback) {
        RequestBuilder.create(service().queryProducts(business(ao)), callback).execute();
    }

    /** {"docSwitch", "paySwitch"} for the logged-in user. */
    public static void getPaySwitch(RetrofitCallback<Map<String, Integer>> callback) {
        ConfigAo ao = new ConfigAo();
        // The user id is read when the request is built, so the answer is for whoever is logged in
        // at that moment.
        ao.userId = UserManager.getUserId();
        RequestBuilder.create(service().queryPaySwitch(business(ao)), callback).execute();
    }

    public static void getPayWays(UserBaseAo ao, RetrofitCallback<List<PayWayResponse>> callback) {
        RequestBuilder.create(service().queryPayWays(business(ao)), callback).execute();
    }

    public static void createOrder(CreateOrderNewAo ao, RetrofitCallback<Order> callback) {
        RequestBuilder.create(service().createOrder(business(ao)), callback).execute();
    }

    /** Has the server check a Play purchase (its token) against the order in payload and credit it. */
    public static void verifyInAppPurchase(String packageName, String payload, String productId, String token,
                                           RetrofitCallback<Object> callback) {
        GoogleCheckAo ao = new GoogleCheckAo();
        ao.packageName = packageName;
        // payProductId marks a one-time product. verifySubscription puts the same id in
        // subscriptionId instead, and both carry payload in extra.
        ao.payProductId = productId;
        ao.payToken = token;
        ao.extra = payload;
        RequestBuilder.create(service().verifyInAppPurchase(business(ao)), callback).execute();
    }

    public static void verifySubscription(String packageName, String payload, String productId, String token,
                                          RetrofitCallback<Object> callback) {
        GoogleCheckAo ao = new GoogleCheckAo();
        ao.packageName = packageName;
        ao.subscriptionId = productId;
        ao.payToken = token;
        ao.extra = payload;
        RequestBuilder.create(service().verifySubscription(business(ao)), callback).execute();
    }

    /**
     * PayServiceImpl calls this for the paytm channel with bizOrderId, thirdOrderId, checkSum,
     * channel and userId filled in.
     */
    public static void getOrderStatus(OrderStatusAo ao, RetrofitCallback<Object> callback) {
        RequestBuilder.create(service().queryOrderStatus(business(ao)), callback).execute();
    }
}
