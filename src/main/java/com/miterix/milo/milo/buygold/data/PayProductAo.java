/*
 * Product query filters for queryProducts; the Integer and Long wrappers let any filter stay null,
 * and the constructor sets the inherited productId and appKey to null.
 */
package com.miterix.milo.milo.buygold.data;

import com.miterix.milo.common.user.BaseAo;

public class PayProductAo extends BaseAo {

  public Integer  type;
  public Integer  channel;
  public Long     userPrimaryKey;
  public Integer  itemType;
  public String   configId;

  public PayProductAo() {
    productId = null;
    appKey = null;
  }
}
