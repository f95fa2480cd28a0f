/*
 * Request body for the anchor private-data lookup, naming the anchor, the viewer, the data type
 * and one secret item with its url.
 */
package com.miterix.milo.milo.buygold.data;

import com.miterix.milo.common.user.BaseAo;

public class SecretPicAO extends BaseAo {

  public String  anchorAppId;
  public String  anchorUserId;
  public Integer privateDataType;
  //隐私 ID
  public String  secretId;
  public String  userId;
  public String  secretUrl;
}
