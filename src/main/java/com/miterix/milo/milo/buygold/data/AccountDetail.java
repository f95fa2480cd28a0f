/*
 * Serializable holder for the account figures that the account-detail call returns: gold balance,
 * levels, fan and follow counts, vigor and VIP state.
 */
package com.miterix.milo.milo.buygold.data;

import java.io.Serializable;

public class AccountDetail implements Serializable {

  public int    anchorLevel;
  public String appId;
  public int    cashOutVigor;
  public int    fans;
  public int    follows;
  /**
   * Both timestamps are typed as Object, so their JSON shape is left open.
   */
  public Object gmtCreate;
  public Object gmtModify;
  public long   gold;
  public int    hitSongCount;
  public int    id;
  public int    productId;
  public int    richLevel;
  public int    rideLevel;
  public int    score;
  public int    starLevel;
  public String userId;
  public int    vigor;
  public String vipExpire;
  public int    vipLevel;
  public int    vipStatus;
}
