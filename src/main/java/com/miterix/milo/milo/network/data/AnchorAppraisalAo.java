/*
 * Request payload pairing a user and an anchor, each with its user and app IDs, plus an integer
 * score and type, on top of the common fields in BaseAo.
 */
package com.miterix.milo.milo.network.data;

import com.miterix.milo.common.user.BaseAo;

public class AnchorAppraisalAo extends BaseAo {
    public String userUid;                  // 用户ID
    public String userAppId;                // 用户应用ID
    public String anchorUid;                // 主播ID
    public String anchorAppId;              // 主播应用ID
    public int score;                       // 分数
    public int type;                       // 类型
}
