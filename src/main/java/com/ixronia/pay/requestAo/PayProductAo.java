/*
 * Product-list request on top of BaseAo.
 */
package com.ixronia.pay.requestAo;

import com.dynamicload.framework.context.ContextProvider;
import com.miterix.milo.common.user.BaseAo;
import com.miterix.milo.common.user.UserManager;

public class PayProductAo  extends BaseAo {

    //渠道
    public Integer channel;
    //类型
    public Integer type;
    //币种类型
    public Integer itemType;
    //版本
    public int bizVersion = 1;
    //配置Id
    public String configId;

    /**
     * Evaluated once for each new object from the stored register bean, so later changes to the
     * stored user do not update an existing instance.
     */
    public Long userPrimaryKey = UserManager.loadRegisterBean(ContextProvider.getContext()).userInfo.id;//用户PrimaryKey

    //baseAo中已经有该字段 此处置为null
    {
        this.productId = null;
        this.appKey = null;
    }
}
