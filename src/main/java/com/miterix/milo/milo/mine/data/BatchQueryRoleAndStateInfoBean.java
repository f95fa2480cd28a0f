package com.miterix.milo.milo.mine.data;

import java.io.Serializable;

/**
 * Holds one result per queried id. Role and state arrive as strings.
 */
public class BatchQueryRoleAndStateInfoBean implements Serializable {

    public String id; //userId
    /** 角色的类型，普通用户 ：0，主播：1 */
    public String role;
    /** state:| 用户状态 0在线 1忙 2离线 |*/
    public String state;

    public int grade;
    public String affinity;
    public String timeStr;
}
