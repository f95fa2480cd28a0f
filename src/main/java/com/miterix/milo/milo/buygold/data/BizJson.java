/*
 * Serializable device descriptor holding aaid, android_id and ip strings; os defaults to Android.
 */
package com.miterix.milo.milo.buygold.data;

import java.io.Serializable;

public class BizJson implements Serializable {

  public String aaid;
  public String android_id;
  public String ip;
  public String os = "Android";
}
