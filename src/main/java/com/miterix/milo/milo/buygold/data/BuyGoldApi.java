/*
 * Static entry points that each wrap a request object in a BusinessAo envelope, get the Retrofit
 * service, and pass the resulting Flowable with the caller's callback to
 * BaseApiProxy.RequestBuilder, which runs it. Each method returns at once, and results arrive only
 * through the callback.
 */
package com.miterix.milo.milo.buygold.data;

import com.miterix.milo.common.user.BusinessAo;
import com.vidstatus.mobile.common.service.RetrofitCallback;
import com.vivalab.vivalite.retrofit.BaseApiProxy;
import com.vivalab.vivalite.retrofit.RetrofitClient;

import java.util.Map;

public class BuyGoldApi extends BaseApiProxy {

  /**
   * A new service proxy is built through RetrofitClient on every call; nothing is cached in this
   * class.
   */
  private static BuyGoldService getBuyGoldService() {
    return RetrofitClient.createService(BuyGoldService.class);
  }

  public static void getAccountDetail(AccountAo ao, RetrofitCallback<AccountDetail> callback) {
    BusinessAo<AccountAo> bo = new BusinessAo<>();
    bo.business = ao;
    BaseApiProxy.RequestBuilder.create(getBuyGoldService().fetchAccountDetail(bo), callback).execute();
  }

  public static void getSecretPics(SecretPicAO ao, RetrofitCallback<Map<String, Integer>> callback) {
    BusinessAo<SecretPicAO> bo = new BusinessAo<>();
    bo.business = ao;
    BaseApiProxy.RequestBuilder.create(getBuyGoldService().fetchSecretPics(bo), callback).execute();
  }

  //关闭机器人
  public static void closeRobotPay(CloseRobotPayAo ao, RetrofitCallback<Object> callback) {

    BusinessAo<CloseRobotPayAo> bo = new BusinessAo<>();
    bo.business = ao;
    BaseApiProxy.RequestBuilder.create(getBuyGoldService().closeRobotPayRequest(bo), callback).execute();
  }
}
