package io.rong.imkit.bean;

/**
 * A user's online state ("0" online, "1" busy, "2" offline, "3" gone).
 */
public class BatchQueryRoleAndStateInfoBean {
    public String id;
    public String state;
}
