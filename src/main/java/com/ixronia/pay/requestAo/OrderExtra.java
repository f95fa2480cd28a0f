/*
 * Serializable extra data for an order, with optional nested robot, branch and query beans that
 * stay null unless set.
 */
package com.ixronia.pay.requestAo;

import java.io.Serializable;

public class OrderExtra implements Serializable{

    public String payFrom;
    public String pmId;
    public String anchorNickName;

    public RobotBean robot;

    public BranchBean branch;
    public MsQueryBean msQuery;

    /**
     * Has its own payFrom, separate from the outer payFrom, so the two can hold different values.
     */
    public static class RobotBean implements Serializable{
        public String robotUid;
        public String robotNickName;
        public String payFrom;
    }

    public static class MsQueryBean implements Serializable{

        public int type;
        public int channel;
        public int itemType;
    }

    public static class BranchBean implements Serializable{

        public String ip;
        public String os;
        public String aaid;
    }
}
