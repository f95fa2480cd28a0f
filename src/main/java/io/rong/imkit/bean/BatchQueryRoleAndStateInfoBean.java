package io.rong.imkit.bean;

/**
 * A user's online state ("0" online, "1" busy, "2" offline, "3" gone). The same reply as the profile screens'
 * BatchQueryRoleAndStateInfoBean.
 */
public class BatchQueryRoleAndStateInfoBean extends com.miterix.milo.milo.mine.data.BatchQueryRoleAndStateInfoBean {
}
