/*
 * Request payload holding a user id, an optional integer biz and a key.
 */
package com.miterix.milo.milo.buygold.data;

import com.miterix.milo.common.user.BaseAo;

public class ConfigAo extends BaseAo {

  public String  userId;
  public Integer biz;
  public String  key;
}
