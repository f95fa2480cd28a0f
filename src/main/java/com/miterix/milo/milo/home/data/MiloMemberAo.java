/*
 * Paging request body for the member-scoped room queries; AnchorPool keeps one instance and
 * advances its pageNo.
 */
package com.miterix.milo.milo.home.data;

import com.miterix.milo.common.user.BaseAo;

public class MiloMemberAo extends BaseAo {
    public String userId;
    public int pageNo;
    public int pageSize;
    public int querySign;
    public String roomId;
}
