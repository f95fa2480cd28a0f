/*
 * Request whose channel is googleplay unless the caller replaces it.
 */
package com.ixronia.pay.requestAo;

import com.miterix.milo.common.user.BaseAo;

public class PayWayAo extends BaseAo {

    //渠道  三方唯一标识
    public String channel = "googleplay";
}
