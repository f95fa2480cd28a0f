package io.rong.imkit.bean;

/**
 * Request of the roles and online states of users; ids are joined with commas.
 */
public class BatchQueryRoleAndStateInfoAo {
    public String time;
    public String userId;
    public String ids;
}
