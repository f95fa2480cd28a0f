package io.rong.imkit.bean;

/**
 * Request of the roles and online states of users; ids are joined with commas. The same request as the profile
 * screens' BatchQueryRoleAndStateInfoAo.
 */
public class BatchQueryRoleAndStateInfoAo extends com.miterix.milo.milo.mine.data.BatchQueryRoleAndStateInfoAo {
}
