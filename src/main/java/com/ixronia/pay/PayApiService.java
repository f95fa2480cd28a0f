/*
 * Retrofit implements this interface. Each method posts its BusinessAo body and returns a Flowable
 * of the server's MiddleBaseDataWrapper around the typed result. Each method adds three fixed
 * headers, appId, method and module.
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
import com.miterix.service.pay.LiveProductItem;
import com.vivalab.vivalite.retrofit.entity.base.MiddleBaseDataWrapper;

import java.util.List;
import java.util.Map;

import io.reactivex.Flowable;
import retrofit2.http.Body;
import retrofit2.http.Headers;
import retrofit2.http.POST;

/**
 * The pay operations of the API; like every call, they post to "/" and are told apart by their appId.
 */
public interface PayApiService {

    /**
     * This is the only call in module vivalive-ms; every other one goes to vivalive-order.
     */
    @Headers({"appId:v.ms.moneyConfig", "method:query4VcmServer", "module:vivalive-ms"})
    @POST("/")
    Flowable<MiddleBaseDataWrapper<List<LiveProductItem>>> queryProducts(@Body BusinessAo<PayProductAo> ao);

    /**
     * The map holds switch names to int values; PayApi.getPaySwitch names the docSwitch and
     * paySwitch keys.
     */
    @Headers({"appId:v.o.queryPaySwitch", "method:queryPaySwitch", "module:vivalive-order"})
    @POST("/")
    Flowable<MiddleBaseDataWrapper<Map<String, Integer>>> queryPaySwitch(@Body BusinessAo<ConfigAo> ao);

    @Headers({"appId:v.o.queryPayWay", "method:queryPayWay", "module:vivalive-order"})
    @POST("/")
    Flowable<MiddleBaseDataWrapper<List<PayWayResponse>>> queryPayWays(@Body BusinessAo<UserBaseAo> ao);

    @Headers({"appId:v.o.createOrderNew", "method:createOrderNew", "module:vivalive-order"})
    @POST("/")
    Flowable<MiddleBaseDataWrapper<Order>> createOrder(@Body BusinessAo<CreateOrderNewAo> ao);

    /**
     * This and verifySubscription take the same GoogleCheckAo body and differ only in their
     * headers.
     */
    @Headers({"appId:v.o.googleInAppCheck", "method:googleInAppCheck", "module:vivalive-order"})
    @POST("/")
    Flowable<MiddleBaseDataWrapper<Object>> verifyInAppPurchase(@Body BusinessAo<GoogleCheckAo> ao);

    @Headers({"appId:v.o.googleSubscriptionCheck", "method:googleSubscriptionCheck", "module:vivalive-order"})
    @POST("/")
    Flowable<MiddleBaseDataWrapper<Object>> verifySubscription(@Body BusinessAo<GoogleCheckAo> ao);

    /**
     * The body is an untyped Object, and PayServiceImpl acts only on the call succeeding.
     */
    @Headers({"appId:v.o.queryOrderStatus", "method:queryOrderStatus", "module:vivalive-order"})
    @POST("/")
    Flowable<MiddleBaseDataWrapper<Object>> queryOrderStatus(@Body BusinessAo<OrderStatusAo> ao);
}
