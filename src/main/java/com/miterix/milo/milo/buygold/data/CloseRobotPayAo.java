/*
 * Body for the close-robot-charge call, naming the user and the robot's user id and app id.
 */
package com.miterix.milo.milo.buygold.data;

import com.miterix.milo.common.user.BaseAo;

public class CloseRobotPayAo extends BaseAo {

  public String userId;
  public String robotUserId;
  public String robotAppId;
}
