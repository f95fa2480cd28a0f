package io.rong.imkit.bean;

/**
 * A robot ("angel") message: which anchor's robot sent it to which user, and its robot type. Carried as the
 * message extra; sent back to mark the message read.
 */
public class RobotMessageBean {
    public String angleAppId;
    public String angleUserId;
    public String msgId;
    public String appId;
    public String userId;
    public String robotType;
    public String extendType;
}
