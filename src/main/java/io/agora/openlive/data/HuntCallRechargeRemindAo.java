/*
 * Filled by FreeCallController and passed to LiveApiCalls.huntCallRechargeRemind, holding the
 * anchor's app, uid and user ids and the user's app and user ids.
 */
package io.agora.openlive.data;

import com.miterix.milo.common.user.BaseAo;

public class HuntCallRechargeRemindAo extends BaseAo {
    public String anchorAppId;
    public String anchorUid;
    public String anchorUserId;
    public String userAppId;
    public String userUserId;
}
