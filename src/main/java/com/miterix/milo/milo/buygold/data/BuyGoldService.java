package com.miterix.milo.milo.buygold.data;

import com.miterix.milo.common.user.BusinessAo;
import com.miterix.service.pay.LiveProductItem;
import com.vivalab.vivalite.retrofit.entity.base.MiddleBaseDataWrapper;

import io.reactivex.i;

import java.util.List;
import java.util.Map;

import retrofit2.b.k;
import retrofit2.b.o;

/**
 * Every method posts to the same path "/", so the appId, method and module strings are the only
 * thing telling the calls apart. Changing any of them sends the request to a different backend
 * operation.
 */
public interface BuyGoldService {

  //根绝条件获取用户可以购买到商品
  @k({"appId:v.ms.moneyConfig",
      "method:query4VcmServer",
      "module:vivalive-ms"})
  @o("/")
  i<MiddleBaseDataWrapper<List<LiveProductItem>>> queryProducts(
      @retrofit2.b.a BusinessAo<PayProductAo> packet);

  @k({"appId:v.ac.getUserAccountDetail", "method:getUserAccountDetail",
      "module:vivalive-account"})
  @o("/")
  i<MiddleBaseDataWrapper<AccountDetail>> fetchAccountDetail(
      @retrofit2.b.a BusinessAo<AccountAo> packet);


  //关闭机器人服务
  @k({
      "appId:v.acti.userCloseCharge", "method:userCloseCharge",
      "module:vivalive-activity"
  })
  @o("/")
  i<MiddleBaseDataWrapper<Object>> closeRobotPayRequest(
      @retrofit2.b.a BusinessAo<CloseRobotPayAo> ao);

  @k({"appId:v.o.lookAnchorPrivateData", "method:lookAnchorPrivateData",
      "module:vivalive-order"})
  @o("/")
  i<MiddleBaseDataWrapper<Map<String, Integer>>> fetchSecretPics(
      @retrofit2.b.a BusinessAo<SecretPicAO> packet);
}
