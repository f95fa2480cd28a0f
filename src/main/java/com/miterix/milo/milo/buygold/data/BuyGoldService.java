/*
 * Retrofit interface for the buy-gold calls. Every method posts its BusinessAo body to the root
 * path, so only the fixed appId, method and module headers tell the calls apart. Each one returns
 * a Flowable of MiddleBaseDataWrapper around its typed result: product items, account detail, the
 * close-robot-charge reply, or a string-to-integer map for anchor private data.
 */
package com.miterix.milo.milo.buygold.data;

import com.miterix.milo.common.user.BusinessAo;
import com.miterix.service.pay.LiveProductItem;
import com.vivalab.vivalite.retrofit.entity.base.MiddleBaseDataWrapper;

import io.reactivex.Flowable;

import java.util.List;
import java.util.Map;

import retrofit2.http.Body;
import retrofit2.http.Headers;
import retrofit2.http.POST;

public interface BuyGoldService {

  //根绝条件获取用户可以购买到商品
  @Headers({"appId:v.ms.moneyConfig",
      "method:query4VcmServer",
      "module:vivalive-ms"})
  @POST("/")
  Flowable<MiddleBaseDataWrapper<List<LiveProductItem>>> queryProducts(
      @Body BusinessAo<PayProductAo> packet);

  /**
   * Returns AccountDetail inside the wrapper; BuyGoldApi.getAccountDetail calls it.
   */
  @Headers({"appId:v.ac.getUserAccountDetail", "method:getUserAccountDetail",
      "module:vivalive-account"})
  @POST("/")
  Flowable<MiddleBaseDataWrapper<AccountDetail>> fetchAccountDetail(
      @Body BusinessAo<AccountAo> packet);


  //关闭机器人服务
  @Headers({
      "appId:v.acti.userCloseCharge", "method:userCloseCharge",
      "module:vivalive-activity"
  })
  @POST("/")
  Flowable<MiddleBaseDataWrapper<Object>> closeRobotPayRequest(
      @Body BusinessAo<CloseRobotPayAo> ao);

  @Headers({"appId:v.o.lookAnchorPrivateData", "method:lookAnchorPrivateData",
      "module:vivalive-order"})
  @POST("/")
  Flowable<MiddleBaseDataWrapper<Map<String, Integer>>> fetchSecretPics(
      @Body BusinessAo<SecretPicAO> packet);
}
