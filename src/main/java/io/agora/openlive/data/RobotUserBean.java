/*
 * Holds appId and userId strings next to matching robotAppId and robotUserId.
 */
package io.agora.openlive.data;

public class RobotUserBean {

    public String appId;
    public String userId;
    public String robotAppId;
    public String robotUserId;
}
