/*
 * Account lookup request keyed by userId; the constructor sets the inherited productId and appKey
 * to null.
 */
package com.miterix.milo.milo.buygold.data;

import com.miterix.milo.common.user.BaseAo;

public class AccountAo extends BaseAo {

  public String userId;

  public AccountAo() {
    productId = null;
    appKey = null;
  }
}
