/*
 * Order-status query on top of BaseAo that identifies the order by platform and third-party ids.
 */
package com.ixronia.pay.requestAo;

import com.miterix.milo.common.user.BaseAo;

public class OrderStatusAo extends BaseAo {

    public String bizOrderId;//平台订单id

    public String checkSum;//校验码

    public String channel;//渠道

    public String userId;//用户Id

    public String thirdOrderId;


}
