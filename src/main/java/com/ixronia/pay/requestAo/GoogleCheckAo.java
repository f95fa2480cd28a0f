/*
 * Purchase-check request with package, product, token, receipt and subscription fields.
 */
package com.ixronia.pay.requestAo;

import com.miterix.milo.common.user.BaseAo;

public class GoogleCheckAo extends BaseAo {
    //包名
    public String packageName;
    //商品id
    public String payProductId;
    //秘钥
    public String sign;
    //给谷歌返回的玩家凭证
    public String payToken;
    public String receipt;
    //订阅id
    public String subscriptionId;

    public String extra;

    //baseAo中已经有该字段 此处置为null
    {
        this.productId = null;
        this.appKey = null;
    }
}
