/*
 * Request body for batch-querying the role and online state of users whose ids are comma-separated
 * in ids.
 */
package com.miterix.milo.milo.mine.data;

import com.miterix.milo.common.user.BaseAo;

public class BatchQueryRoleAndStateInfoAo extends BaseAo {

    public String userId;
    /**
     * 时间戳
     * 默认为空
     */
    public String time;
    /**
     * 查询对象userId
     * 多个id用逗号隔开  id1,id2,id3 *
     */
    public String ids;
}
