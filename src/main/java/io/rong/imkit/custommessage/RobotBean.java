package io.rong.imkit.custommessage;

/**
 * A robot call (the extra of IMRobotLinkMessage): the robot type, the anchor's private video or photo as
 * background, whether to call again on decline, and the robot message to mark read.
 */
public class RobotBean {
    public String robotType;
    public String extendType;
    public String privateVideoUrl;
    public String privatePhotoUrl;
    public String msgId;
    public String angleUserId;
    public boolean rejectNotify;
}
